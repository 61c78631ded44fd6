package app.onboarding

/** The "still need help" row at the end of the FAQ. */
class StillNeedHelpItem
