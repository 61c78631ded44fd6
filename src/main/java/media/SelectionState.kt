package media

/** The gallery's pick result of one screen. */
class SelectionState
