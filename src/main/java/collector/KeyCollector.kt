package collector

import accumulator.StringAccumulator
import java.util.Locale

/** Collects the keys that a screen asks for, in order. */
class KeyCollector : StringAccumulator {
    val keys = mutableListOf<String>()

    override fun record(value: String) {
        keys.add(value)
    }

    companion object {
        /** The language of the current locale, like "en". */
        fun languageCode(): String = Locale.getDefault().language
    }
}
