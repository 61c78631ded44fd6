package settings

/** The premium card at the top of the settings list. */
class HeaderItem
