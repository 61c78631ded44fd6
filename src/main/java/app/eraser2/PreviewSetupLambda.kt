/*
 * Runs the set-up of the eraser's edit panel. It creates the panel, registers it for preview
 * matrix changes and attaches it to the controller. It also launches preview initialization from
 * the saved Bundle and, last, a preview refresh. Touch on the edit panel is re-enabled only when a
 * secondary panel exists. If the guide-shown preference is already set, this happens at once;
 * otherwise it happens after a delayed guide dialog.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.EraserEditPanel
import android.os.Bundle
import app.eraser.EraserFlags
import app.AppContext
import prefs.PreferenceStore
import app.eraser.ui.EraserGuideDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PreviewSetupLambda(
    private val viewModel: EraserMenuGroupController,
    private val bundle: Bundle?,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // Must come first, because the lines below read editPanel with !!.
        viewModel.editPanel = EraserEditPanel(viewModel.activity, viewModel)
        viewModel.scope.launch { viewModel.initPreview(bundle) }
        viewModel.previewView.addMatrixChangeListener(viewModel.editPanel!!)
        viewModel.attachEditPanel(false, viewModel.editPanel!!)

        val secondaryPanel = viewModel.secondaryPanel
        if (secondaryPanel != null) {
            // A missing key counts as not shown. Nothing in this block writes the flag.
            val guideShown = PreferenceStore.getInstance(AppContext.context)
                .getBoolean(EraserFlags.KEY_GUIDE_SHOWN, false)
            val panelViewModel = secondaryPanel.viewModel
            if (!guideShown) {
                // Shows the eraser guide once, then re-enables touch on the edit panel.
                panelViewModel.scope.launch(Dispatchers.Main) {
                    // Waits 500 ms on the main dispatcher, where the fragment manager must be
                    // used, before showing the dialog with a null tag.
                    delay(500L)
                    val dialog = EraserGuideDialog()
                    val supportFragmentManager = secondaryPanel.viewModel.activity.supportFragmentManager
                    dialog.show(supportFragmentManager, null)
                    // Touch is re-enabled right after show() is called, not when the dialog is
                    // dismissed, since show() only commits the fragment transaction.
                    secondaryPanel.viewModel.editPanel?.setDisableTouch(false)
                }
            } else {
                panelViewModel.editPanel?.setDisableTouch(false)
            }
        }

        // Launched separately, so it runs concurrently with initPreview rather than waiting for it
        // to finish.
        viewModel.scope.launch { viewModel.refreshPreview() }
    }
}
