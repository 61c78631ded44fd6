/*
 * Supplies footer text, decoded through StringDecoder on every call.
 */
package app.studio.secondary

import strings.StringDecoder

internal object FooterTextSupplier : Function0<String> {
    override fun invoke(): String {
        return StringDecoder.decode("", "")
    }
}
