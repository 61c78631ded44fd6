/*
 * Shows a toast with a decoded message, then runs the given block.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import strings.StringDecoder
import toast.ToastHelper

private val TrackedInvokeLambda = { block: () -> Unit ->
    ToastHelper.show(StringDecoder.decode("", ""))
    block()
}
