package logging

/** Notes a panel's user steps (when [enabled]) and writes them to the debug log. */
class LogBuffer(private val enabled: Boolean) {
    var value: String? = null
        private set

    fun append(step: String) {
        if (enabled) value = (value ?: "") + step
    }

    fun log(message: String) = Logger.getInstance().log(message)
}
