/*
 * Builds an AdSelectDialogFragment for the enhance function, with a preview image and a callback
 * that shows a toast. It shows the dialog with no fragment tag.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ad.select.dialog.AdSelectDialogFragment
import strings.StringDecoder
import toast.ToastHelper

// Launched from DebugUIActivity.initView: shows the enhance selection dialog.
private fun ShowEnhanceDialogCoroutine(activity: DebugUIActivity) {
    // The apply block sets every property before show is called.
    AdSelectDialogFragment().apply {
        functionType = "enhanceselect"
        previewImage = R.drawable.waitpreview
        functionName = "Enhance"
        onAdCompletedCallback = {
            ToastHelper.show(StringDecoder.decode("", ""))
        }
    }.show(activity.supportFragmentManager, null)
}
