package screen

/** Marks an activity as a full screen of the app. */
interface ScreenMarker
