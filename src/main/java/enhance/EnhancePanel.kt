package enhance

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import java.io.File
import kotlinx.coroutines.launch
import panel.MenuPanel
import storage.ImageFiles
import strings.StringDecoder

/**
 * Studio's Enhance tool: hands the picture to the AI enhancer and, when the enhancer comes back
 * with its result, applies the enhanced picture as a step of the edit history.
 */
class EnhancePanel : MenuPanel() {
    override val menuId = 0
    override val titleRes = R.string.menu_enhance
    override val iconRes = R.drawable.ic_studio_menu

    private var launcher: ActivityResultLauncher<Intent>? = null

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_enhance_panel, primaryActionPanel, false)
        view.findViewById<View>(R.id.tv_enhance).setOnClickListener { enhance() }
        view.findViewById<BottomPanelBottomBar>(R.id.bottom_bar).apply {
            setTitle(R.string.menu_enhance)
            setOnCloseClickListener { activity.selectPanel(0) }
            setOnSaveClickListener { activity.selectPanel(0) }
        }
        primaryActionPanel.addView(view)
    }

    /** Opens the enhancer on the history's current picture. */
    fun enhance() {
        val scope = scope ?: return
        scope.launch {
            val bitmap = OperationTask.getCurBitmapAtCursor() ?: return@launch
            val photo = ImageFiles.save(bitmap)
            val launcher = launcher ?: activity.activityResultRegistry
                .register(RESULT_KEY, ActivityResultContracts.StartActivityForResult()) { onEnhanced(it) }
                .also { launcher = it }
            // The enhancer reads the photo under its (hidden) extra key.
            launcher.launch(Intent(activity, EnhancerActivity::class.java).putExtra(StringDecoder.decode("", ""), photo.toString()))
        }
    }

    /** The enhancer's answer: its result file becomes a step of the history. */
    private fun onEnhanced(result: ActivityResult) {
        val path = result.data?.getStringExtra(RESULT_FILE_PATH)
        if (result.resultCode != Activity.RESULT_OK || path == null) return
        activity.lifecycleScope.launch {
            OperationTask.applyCmd(UriBitmapLoader(Uri.fromFile(File(path)), 4), false)
        }
    }

    override fun onDestroy() {
        launcher?.unregister()
        super.onDestroy()
    }

    companion object {
        private const val RESULT_KEY = "studio_enhance"

        /** The extra in which the enhancer hands back its result (app.enhancer.BackToEditContinuation). */
        const val RESULT_FILE_PATH = "enhancer_result_file_path"
    }
}
