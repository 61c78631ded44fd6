package helpers

/** The history screen's tab helper; the screen holds a reference and calls no member of it. */
class TabHelper
