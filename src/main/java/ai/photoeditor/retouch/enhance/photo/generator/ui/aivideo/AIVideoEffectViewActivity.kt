/*
 * Shows the result of a video effect. A serialized VideoItem is read from the intent, its video
 * plays on a loop in a texture view, and the effect catalog is loaded to set the toolbar title.
 * The save button runs an export on the IO dispatcher and keeps the resulting Uri in savedUri. The
 * share and report buttons pass their clicks to callback objects. The fields item, isSaving,
 * savedUri and needsCleanup are shared across these steps, and onDestroy uses the last two to
 * decide whether to wipe the working directory.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import actions.ActionObserver
import actions.ClickObserver
import actions.SaveErrorCallback
import actions.SaveSuccessCallback

import listeners.BackPressedCallback
import listeners.PlayerInitializer
import listeners.PreviewCallback
import listeners.ReportListener

import strings.StringDecoder

import effects.Catalog
import effects.EffectSession
import effects.LayoutListener
import effects.TrackerX

import model.VideoItem

import views.WindowHelper as SystemBars
import util.ViewUtils as InsetsSetup
import prefs.PrefsStore as KeyValueStore
import app.AppContext
import drawable.LoadingDrawable
import view.ViewClicks as ClickHelper
import utils.FileCleaner
import files.Storage
import exporter.Exporter
import exporter.ExportParams
import exporter.ExportVideoBlock
import databinding.ActivityAiVideoEffectViewBinding

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.report.ReportBtnView
import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView

import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.google.android.material.card.MaterialCardView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIVideoEffectViewActivity : ViewBindingActivity<ActivityAiVideoEffectViewBinding>() {

    var item: VideoItem? = null
    /**
     * Set before an export starts so that a second tap does nothing. Nothing in this class sets it
     * back to false.
     */
    var isSaving: Boolean = false
    /**
     * Holds the Uri returned by the export block. A non-null value makes onDestroy delete
     * Storage.workDir.
     */
    var savedUri: Uri? = null
    var needsCleanup: Boolean = false
    
    /**
     * The player is created only when value is first read, which happens in attachPlayer or, at
     * the latest, in onDestroy.
     */
    val playerLazy = lazy(PlayerInitializer(this, 13))
    val tracker = TrackerX()
    val aspectRatio: Float = 0.75f

    override fun createBinding(): ActivityAiVideoEffectViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_video_effect_view, null, false)
        // Each child view is looked up in turn; the id of the first missing one is reported.
        var id = R.id.btn_report
        val btnReport = ViewBindings.findChildViewById<ReportBtnView>(view, R.id.btn_report)
        if (btnReport != null) {
            id = R.id.fl_save
            val flSave = ViewBindings.findChildViewById<LinearLayout>(view, R.id.fl_save)
            if (flSave != null) {
                id = R.id.fl_share
                val flShare = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_share)
                if (flShare != null) {
                    id = R.id.fl_toolbar
                    val flToolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_toolbar)
                    if (flToolbar != null) {
                        id = R.id.iv_loading
                        val ivLoading = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_loading)
                        if (ivLoading != null) {
                            id = R.id.mcv_preview
                            val mcvPreview = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.mcv_preview)
                            if (mcvPreview != null) {
                                id = R.id.t_video
                                val tVideo = ViewBindings.findChildViewById<VideoTextureView>(view, R.id.t_video)
                                if (tVideo != null) {
                                    id = R.id.toolbar
                                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                                    if (toolbar != null) {
                                        // The inflated root must be a ConstraintLayout, or this
                                        // cast throws a ClassCastException.
                                        return ActivityAiVideoEffectViewBinding(
                                            view as ConstraintLayout, btnReport, flSave, flShare, flToolbar,
                                            ivLoading, mcvPreview, tVideo, toolbar
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last id that was tried, so the message names the first view the
        // layout is missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun onBindContent(inState: Bundle?) {
        SystemBars.setup(this)
        InsetsSetup.install(this)

        binding.toolbar.setup()

        val TAG = StringDecoder.decode("", "")
        
        KeyValueStore.putBoolean(KeyValueStore.getInstance(AppContext.context), TAG, true)
        // Clears any current effect session before this screen sets up its own state.
        EffectSession.setCurrent(null)
        EffectSession.clear()
        
        binding.ivLoading.scaleType = ImageView.ScaleType.MATRIX
        binding.ivLoading.setImageDrawable(LoadingDrawable(null).apply { start() })

        onBackPressedDispatcher.addCallback(onBackPressed = BackPressedCallback(this, 4))

        // If the extra is missing, item stays null. The title, the preview and the tracking steps
        // are then all skipped, but the click handlers are still attached.
        val switchId = intent.getStringExtra(EXTRA_DATA)
        item = switchId?.let { 
            VideoItem().apply { parse(it) } 
        }
        
        // The coroutine runs on lifecycleScope, so it is cancelled with the activity. The title is
        // set only if the catalog load finishes and it contains the item's effectId.
        lifecycleScope.launch {
            Catalog.instance.load()
            item?.effectId?.let { effectId ->
                Catalog.instance.findById(effectId)?.name?.let { name ->
                    binding.toolbar.setTitle(name)
                }
            }
        }

        item?.videoUri?.let { path ->
            runCatching {
                binding.tVideo.setVideoUri(path, null)
                binding.tVideo.setLooper(true)
                // This is where playerLazy is first read, so the player is created here when an
                // item has a video.
                binding.tVideo.attachPlayer(playerLazy.value, PreviewCallback(4, this, path))
            }
        }

        // Both buttons go through ClickHelper.setSafeClick rather than plain click listeners.
        ClickHelper.setSafeClick(binding.flSave, ClickObserver(this, 11))
        ClickHelper.setSafeClick(binding.flShare, ActionObserver(this, 6))

        binding.mcvPreview.getViewTreeObserver().addOnGlobalLayoutListener(LayoutListener(this))

        // Tracking needs both an item and its effectId. A missing generatorId falls back to a
        // decoded default, not null.
        item?.let { videoItem ->
            videoItem.effectId?.let { classificationId ->
                val generatorId = videoItem.generatorId ?: StringDecoder.decode("", "")
                // For generatorId g1 and effectId e2, the entry is a decoded prefix followed by
                // g1_e2.
                tracker.append(StringDecoder.decode("", "") + generatorId + '_' + classificationId)
                tracker.append(StringDecoder.decode("", "") + generatorId + StringDecoder.decode("", ""))
                tracker.append(StringDecoder.decode("", "") + classificationId)
                tracker.append(StringDecoder.decode("", ""))
            }
        }

        // Shows the report button, which uses supportFragmentManager to show its UI.
        binding.btnReport.showReport(supportFragmentManager, ReportListener(this, 1))
    }

    fun saveToGallery() {
        // Returns at once while an export is in progress.
        if (isSaving) return
        isSaving = true
        // The data block runs inside Exporter. The export itself is done by ExportVideoBlock on
        // Dispatchers.IO, and its result becomes savedUri before the success callback can read it.
        Exporter.launch(
            activity = this,
            data = {
                val uri = item?.videoUri
                val destDir = StringDecoder.decode("", "") + Storage.nameStamp() + StringDecoder.decode("", "")
                val params = ExportParams(destDir, null)
                savedUri = withContext(Dispatchers.IO, ExportVideoBlock(uri, params, null))
            },
            onExportSuccess = SaveSuccessCallback(this, 10),
            onSaveError = SaveErrorCallback(this, 7)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The working directory is deleted if cleanup was requested or a save produced a Uri.
        // Failures while deleting are ignored.
        if (needsCleanup || savedUri != null) {
            runCatching { FileCleaner.delete(Storage.workDir) }
        }
        // Reading value here creates a player just to release it, if none was made earlier.
        playerLazy.value.release()
    }

    companion object {
        /**
         * The key under which callers must put the serialized VideoItem that onBindContent reads.
         */
        val EXTRA_DATA = StringDecoder.decode("", "")
    }
}
