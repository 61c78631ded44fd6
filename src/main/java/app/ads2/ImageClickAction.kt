/*
 * Hands the toolbar's menu icon view to the supplied click handler each time this action is
 * invoked.
 */
package app.ads2

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import android.view.View

class ImageClickAction(
    private val onClick: (View) -> Unit,
    private val toolbar: Toolbar
) : () -> Unit {
    override fun invoke() {
        onClick(toolbar.viewBinding.ivMenu)
    }

}
