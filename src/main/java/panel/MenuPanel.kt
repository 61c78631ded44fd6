package panel

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.editor.BaseImageCmd
import app.editor.OperationTask
import databinding.ActivityStudioBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One tool of Studio's menu. Studio hands it its containers, selects it (it then fills them and
 * works in [scope]) and deselects it (Studio empties the containers and cancels [scope]).
 */
abstract class MenuPanel {
    lateinit var activity: StudioActivity
    lateinit var previewView: PicturePreviewView
    lateinit var editPanel: FrameLayout
    lateinit var editPanelTop: FrameLayout
    lateinit var stickerPanel: FrameLayout
    lateinit var primaryActionPanel: FrameLayout
    lateinit var secondaryActionPanel: FrameLayout
    lateinit var maskLayer: FrameLayout
    lateinit var divider: View

    var isSelected = false

    /** Menu id that StudioArgs.menuId selects and the saved state keeps: the tool numbering of Home's entries. */
    abstract val menuId: Int

    /** Title and icon of the menu entry. */
    abstract val titleRes: Int
    abstract val iconRes: Int

    open val showCompare = true
    open val showStickerPanel = false

    /** Lives while the panel is selected. */
    var scope: CoroutineScope? = null

    private var previewJob: Job? = null

    /** Shows the history's current picture through [command], not yet a step of the history. */
    fun showPreview(command: BaseImageCmd) {
        previewJob?.cancel()
        previewJob = scope?.launch {
            val base = OperationTask.getCurBaseBitmap(OperationTask.cursor) ?: return@launch
            val shown = command.process(base)
            previewView.setBitmap(shown, shown.hasAlpha())
        }
    }

    /** Stops the live preview; with [restore], the history's picture shows again. */
    fun endPreview(restore: Boolean) {
        previewJob?.cancel()
        if (restore) activity.viewModel.bitmapFlow.value?.let { previewView.setBitmap(it, it.hasAlpha()) }
    }

    /** Called once, after Studio has set the containers. */
    open fun setup() {}

    /** The preview that a panel with a full-screen edit panel hides. */
    fun contentView(): View = activity.binding.let { it as ActivityStudioBinding }.flEditPreview

    /** The flexible container above the action panels. */
    fun extraContainer(): ViewGroup = activity.binding.let { it as ActivityStudioBinding }.flFlexiblePanel

    /** Selects the panel: [args] come from Studio's start, [bundle] is a restored state. */
    open fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        isSelected = true
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    open fun onDeselected() {}

    /** True when the panel handled the back press. */
    open fun onBackPressed(): Boolean = false

    open fun onSaveState(bundle: Bundle) {}

    open fun onDestroy() {
        scope?.cancel()
    }
}
