/*
 * Builds output file names from a base name and hands them to the inherited addName and register
 * methods. In addNameVariants, AnalyticsHelper.flag selects which text and key pair is decoded
 * into the variant. suffixFor supplies the extension, and a null extension stops the method before
 * any name is added. The two prefix methods register one decoded prefix joined to the name.
 */
package removebg2

import app.iap.AnalyticsHelper
import config.AdConfig
import config.suffixFor
import decoder.StringDecoder

class OutputNameBuilder : AdConfig(StringDecoder.decode("", ""), 0) {

    var useLocale: Boolean = false
    var useLocaleFlag: Boolean = false

    companion object {
        init {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }
    }

    fun addNameVariants(name: String, enabled: Boolean) {
        // A null suffix for this enabled value means nothing is registered.
        val extension = suffixFor(enabled) ?: return

        val text: String
        val key: String

        if (AnalyticsHelper.flag.get()) {
            text = ""
            key =
                ""
        } else {
            text = ""
            key = ""
        }

        val variant = StringDecoder.decode(text, key)

        // Four names are added, each pairing the name with or without the variant and extension.
        addName("${name}_${variant}_$extension")
        addName("$name${StringDecoder.decode("", "")}$extension")
        addName("${name}_$variant${StringDecoder.decode("", "")}")
        addName("$name${StringDecoder.decode("", "")}")
    }


    fun addPrefixedName(name: String) {
        register("${StringDecoder.decode("", "")}$name")
    }


    fun addPrefixedAlias(name: String) {
        register("${StringDecoder.decode("", "")}$name")
    }
}
