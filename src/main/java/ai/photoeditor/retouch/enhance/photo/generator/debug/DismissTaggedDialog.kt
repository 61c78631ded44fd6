/*
 * Looks up the fragment under a decoded tag and dismisses it only if it is a DialogFragment,
 * allowing state loss. A missing or non-dialog fragment does nothing.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import androidx.fragment.app.DialogFragment
import strings.StringDecoder

private class DismissTaggedDialog(private val activity: DebugUIActivity) : () -> Unit {
    override fun invoke() {
        activity.supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
            ?.takeIf { it is DialogFragment }
            ?.let { (it as DialogFragment).dismissAllowingStateLoss() }
    }
}
