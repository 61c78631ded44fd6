/*
 * Runs a guide screen for an AI video effect: it finds a template from the intent's gallery
 * arguments, shows the template's localized title and description, and lets the user pick a video
 * whose preview is sized to fit a 3:4 frame. onBindContent sets up the views and result launchers,
 * and starts a coroutine that loads Catalog before looking up the template and logging tracking
 * events. A pick comes back through an activity result callback into selectMedia, which stores the
 * URI and calls updateMediaLayout. onResume refreshes the generation quota every time the screen
 * comes back, and onDestroy releases the player holder. The companion start method builds the
 * intent that onBindContent later reads.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import strings.e

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView
import ai.photoeditor.retouch.enhance.photo.generator.widget.AspectRatioFrameLayout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import views.WindowHelper as StatusBarUtils

import databinding.ActivityAiVideoEffectGuideBinding

import drawable.LoadingDrawable

import extensions.clickWithTrigger
import extensions.mediaAspectRatio

import i18n.LocalizedText

import integrity.IntegrityChecker as AppIntegrity

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import player.PlayerHolder

import util.TextIconUtils
import util.ViewUtils

import model.GalleryArgs
import model.GalleryArgsExtras
import videoeffect.getTemplate
import videoeffect.GenerationQuota
import effects.Catalog
import effects.TrackerX as GuideEventTracker
import videoeffect.VideoEffectTemplate
import videoeffect.VideoEffectWarmUp

import dialog.VideoEffectGuideDialog

class AIVideoEffectGuideActivity : ViewBindingActivity<ActivityAiVideoEffectGuideBinding>() {
    /**
     * Restored from the saved state and written back in onSaveInstanceState; no other code here
     * assigns it.
     */
    var templateId: String? = null
    /**
     * Filled from the launching intent in onBindContent, then used to find the template and handed
     * to the guide dialog.
     */
    val intentParser = GalleryArgs()
    lateinit var imagePickLauncher: ActivityResultLauncher<Intent>
    lateinit var videoPickLauncher: ActivityResultLauncher<Intent>
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Set together with sourceUri in selectMedia, so both hold the same picked URI, or null when
     * the result carried no data.
     */
    var mediaUri: Uri? = null
    var sourceUri: Uri? = null

    var templateInfo: VideoEffectTemplate? = null

    /**
     * Lazy, so the PlayerHolder is only built the first time its value is read.
     */
    val playerHolder: Lazy<PlayerHolder> = lazy { PlayerHolder(this) }

    val eventTracker = GuideEventTracker()

    override fun onBindContent(savedInstanceState: Bundle?) {
        StatusBarUtils.setImmersive(this)

        // Signature check: randomly compares either a leading part or the whole value
        try {
            val signature = AppIntegrity.signatureOf(this).substring(2542, 2573)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = AppIntegrity.random.nextInt(0, actual.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > end) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // result is 0x8000000 only when every byte from index 0 through end matched; the
                // mismatch value 16 makes the xor nonzero, which calls fail.
                if ((result xor 0x8000000) != 0) {
                    AppIntegrity.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                AppIntegrity.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.fail()
        }

        //允许从被回收的状态中恢复模板id
        if (savedInstanceState != null && savedInstanceState.containsKey(savedStateKey)) {
            this.templateId = savedInstanceState.getString(savedStateKey)
        }
        // The framework only accepts registerForActivityResult before the activity is started, so
        // all three launchers are registered here during setup.
        imagePickLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onPickImageFinished(result) }
        videoPickLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onPickVideoFinished(result) }
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> this.onIntentFinished(result) }

        val cornerRadiusTopStart = resources.getDimension(R.dimen.dp_30)
        val cornerRadiusTopEnd = resources.getDimension(R.dimen.dp_30)
        // Only the bottom corners get the dp_30 radius and the top corners stay square, whatever
        // the local variable names say.
        binding.flLoading.topLeftRadius = 0f.coerceAtLeast(0f)
        binding.flLoading.topRightRadius = 0f.coerceAtLeast(0f)
        binding.flLoading.bottomLeftRadius = cornerRadiusTopStart.coerceAtLeast(0f)
        binding.flLoading.bottomRightRadius = cornerRadiusTopEnd.coerceAtLeast(0f)
        binding.flLoading.invalidate()
        // Width over height, so a 300 px wide frame is 400 px tall.
        binding.flLoading.aspectRatio = 3f / 4
        binding.ivLoading.setScaleType(ImageView.ScaleType.MATRIX)
        val drawable = LoadingDrawable(null)
        drawable.start()
        binding.ivLoading.setImageDrawable(drawable)

        ViewUtils.mirrorForRtl(binding.ivBack)
        ViewUtils.fitStatusBar(binding.clStatusBar)
        intentParser.readFrom(intent)

        // getTemplate runs only after Catalog.instance.load() returns, so the template lookup
        // happens after loading is done.
        lifecycleScope.launch {
            Catalog.instance.load()
            intentParser.getTemplate()?.let { template ->
                templateInfo = template

                // The title is set only when the template has an id and a localized title exists.
                // The description below is set whenever a template is found.
                if (template.id != null) {
                    LocalizedText.get(template.titleKey)?.let {
                        TextIconUtils.setTextWithIcon(
                            resources.getDimensionPixelSize(R.dimen.dp_38),
                            binding.tvTitle, template.getExtra("".e("")), it
                        )
                    }

                    lifecycleScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
                    }
                }

                binding.tvDesc.text = LocalizedText.get(template.descriptionKey)
            }

            // The four tracking events are logged only once a template with a non-null id has been
            // found. preTid is the source tag that start put into the intent.
            val trackedId = templateInfo?.id
            if (trackedId != null) {
                val preTid = TemplateListActivity.getTagExtra(intent)
                eventTracker.log("${"".e("")}${preTid}_$trackedId")
                eventTracker.log("${"".e("")}$preTid${"".e("")}")
                eventTracker.log("${"".e("")}$trackedId")
                eventTracker.log("".e(""))
            }
        }

        binding.ivBack.clickWithTrigger {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.flGetVideo.clickWithTrigger {
            requestPickMedia()
        }
        ViewUtils.mirrorForRtl(binding.ivNext)
        // Waits for the first layout pass so flLoading has a real width and height, then removes
        // itself so the sizing runs only once.
        binding.tvDesc.viewTreeObserver.addOnGlobalLayoutListener(object :
            OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                updateMediaLayout(true)
                binding.tvDesc.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        GuideEventTracker().loggedEvents.clear()
    }

    override fun createBinding(): ActivityAiVideoEffectGuideBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_video_effect_guide, null, false)
        // Binds each child view; the first missing id is reported
        var id = R.id.cl_status_bar
        val clStatusBar = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
        if (clStatusBar != null) {
            id = R.id.fl_get_video
            val flGetVideo = ViewBindings.findChildViewById<FrameLayout>(view, id)
            if (flGetVideo != null) {
                id = R.id.fl_loading
                val flLoading = ViewBindings.findChildViewById<AspectRatioFrameLayout>(view, id)
                if (flLoading != null) {
                    id = R.id.iv_back
                    val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                    if (ivBack != null) {
                        id = R.id.iv_loading
                        val ivLoading = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                        if (ivLoading != null) {
                            id = R.id.iv_next
                            val ivNext = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                            if (ivNext != null) {
                                id = R.id.t_video
                                val tVideo = ViewBindings.findChildViewById<VideoTextureView>(view, id)
                                if (tVideo != null) {
                                    id = R.id.tv_desc
                                    val tvDesc = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                                    if (tvDesc != null) {
                                        id = R.id.tv_remain_generation_chances
                                        val tvRemainGenerationChances =
                                            ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                                        if (tvRemainGenerationChances != null) {
                                            id = R.id.tv_title
                                            val tvTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                                            if (tvTitle != null) {
                                                return ActivityAiVideoEffectGuideBinding(
                                                    view as ConstraintLayout, clStatusBar, flGetVideo, flLoading,
                                                    ivBack, ivLoading, ivNext, tVideo, tvDesc,
                                                    tvRemainGenerationChances, tvTitle
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("".e("") + resourceName)
    }

    /**
     * Sizes the preview view from the picked media's aspect ratio and flLoading's measured size.
     * If sourceUri is still null, as on the first layout pass before any pick, or mediaAspectRatio
     * returns null, no sizing happens.
     */
    fun updateMediaLayout(isVideo: Boolean) {
        //调整视图显示大小
        sourceUri?.let { uri ->
            mediaAspectRatio(this, uri)?.toFloat()?.let { sourceAspectRatio ->
                val targetWidth = binding.flLoading.width
                val targetHeight = binding.flLoading.height
                // Float division, so a zero height gives Infinity (or NaN when the width is also
                // zero), and either value sends the code to the else branch.
                val targetAspectRatio: Float = targetWidth / targetHeight.toFloat()
                val view = if (isVideo) binding.tVideo else binding.ivLoading
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                //限制ImageView和VideoView的大小
                if (sourceAspectRatio > targetAspectRatio) {
                    layoutParams.width = (targetHeight * sourceAspectRatio).toInt()
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.gravity = Gravity.TOP
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = (targetWidth / sourceAspectRatio).toInt()
                    layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
                view.layoutParams = layoutParams
            }
        }
        // For an image pick the loading image is hidden and tVideo is made fully opaque.
        if (!isVideo) {
            ViewUtils.invisible(binding.ivLoading)
            binding.tVideo.alpha = 1f
        }
    }

    /**
     * Opens the system content picker filtered to video MIME types. Its result arrives in
     * onPickVideoFinished.
     */
    private fun requestPickMedia() {
        videoPickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"))
    }

    /**
     * The dialog gets the same gallery arguments, and confirming it opens the video picker.
     */
    fun showGuideDialog() {
        val dialog = VideoEffectGuideDialog().also {
            it.galleryArgs = intentParser
            it.onConfirm = Runnable { requestPickMedia() }
        }
        dialog.show(supportFragmentManager, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading value builds the PlayerHolder if it was never used, then releases it.
        playerHolder.value.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the remaining count follows changes made elsewhere.
        // VideoEffectWarmUp.start is called only after the quota has been handled in this
        // coroutine.
        lifecycleScope.launch {
            GenerationQuota.refresh()

            // With a null quota the label keeps its current state. For example, total 5 and
            // remaining 0 hides it, and total 5 and remaining 2 shows 2.
            GenerationQuota.quota?.let {
                if (it.total > 0 && it.remaining > 0) {
                    binding.tvRemainGenerationChances.text =
                        resources.getString(R.string.remain_generation_chances, it.remaining.toString())
                    ViewUtils.visible(binding.tvRemainGenerationChances)
                } else {
                    ViewUtils.gone(binding.tvRemainGenerationChances)
                }
            }
            VideoEffectWarmUp.start()
        }
    }

    /**
     * Cancelled or failed picks are ignored, and the current selection stays as it is.
     */
    private fun onPickImageFinished(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            selectMedia(result.data?.data, false)
        }
    }

    private fun onPickVideoFinished(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            selectMedia(result.data?.data, true)
        }
    }

    private fun selectMedia(selected: Uri?, isVideo: Boolean) {
        mediaUri = selected
        sourceUri = selected
        updateMediaLayout(isVideo)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when an id exists, which matches the containsKey check done on restore.
        templateId?.let {
            outState.putString(savedStateKey, it)
        }
    }

    /**
     * A null result or any code other than RESULT_OK leaves the screen open. Success closes it.
     */
    private fun onIntentFinished(result: ActivityResult?) {
        result?.let {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Bundle key under which templateId survives the activity being recreated.
         */
        val savedStateKey = "".e("")

        fun start(context: Context, templateId: String, source: String?) {
            val intent = Intent(context, AIVideoEffectGuideActivity::class.java)
            // Packs the template id and source with an empty list and 0 into GalleryArgs, which
            // onBindContent reads back through intentParser.readFrom.
            val args = GalleryArgs(templateId, emptyList(), 0, source)
            GalleryArgsExtras.put(intent, args)
            // The source is stored a second time as a tag extra, which onBindContent reads with
            // getTagExtra for the tracking events.
            TemplateListActivity.putTagExtra(intent, source)
            context.startActivity(intent)
        }
    }
}
