package entrance

import strings.StringDecoder

/** The animation file of the animated IAP entrance (its name is hidden). */
class EntranceAnimation {
    val name: String = StringDecoder.decode("", "")
    var source: String? = null
        private set

    fun setSource(source: String) {
        this.source = source
    }
}
