package callbacks

/** Screens that take the results of the AI jobs they start. */
object ResultCallbacks {
    interface Listener
}
