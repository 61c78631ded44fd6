package panel

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import databinding.ActivityStudioBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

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
