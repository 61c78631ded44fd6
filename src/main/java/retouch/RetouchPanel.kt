package retouch

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import beautify.BeautifyMaskLayer
import beautify.BeautifyMenuGroupController
import beautify.BeautifySecondaryActionPanel
import beautify.BeautifyView
import app.editor.OperationTask
import kotlinx.coroutines.launch
import l1.onSelectCheckExit
import panel.MenuPanel

/**
 * Studio's Retouch tool: the beautify sheet. Its render view lies over the preview and follows its
 * matrix, the slider sits over the picture, the four options and the bottom bar below it.
 */
class RetouchPanel : MenuPanel() {
    override val menuId = 13
    override val titleRes = R.string.menu_retouch
    override val iconRes = R.drawable.ic_studio_menu

    var controller: BeautifyMenuGroupController? = null
        private set

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        val controller = BeautifyMenuGroupController(this).also { this.controller = it }
        val view = BeautifyView(activity, controller, false)
        editPanel.addView(view)
        editPanel.visibility = View.VISIBLE
        controller.maskLayer = BeautifyMaskLayer(activity, controller, false).also { maskLayer.addView(it) }
        secondaryActionPanel.addView(BeautifySecondaryActionPanel(activity, controller, false))
        controller.start(view)
        // Without a face the tool shows the no-face tip and closes.
        scope?.launch { controller.onSelectCheckExit(OperationTask.getCurBitmapAtCursor()) }
        previewView.addMatrixChangeListener(view)
    }

    override fun onDeselected() {
        val controller = controller ?: return
        previewView.removeMatrixChangeListener(controller.beautifyView)
        controller.maskLayer?.let { maskLayer.removeView(it) }
        this.controller = null
    }
}
