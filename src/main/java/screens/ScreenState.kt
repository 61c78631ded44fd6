package screens

/** Whether the credits screens are open (set false when the last one finishes). */
object ScreenState {
    var active = false
        private set

    fun setActive(value: Boolean) {
        active = value
    }
}
