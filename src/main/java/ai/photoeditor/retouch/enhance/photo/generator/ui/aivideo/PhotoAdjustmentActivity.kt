/*
 * Shows one picked image in a pannable preview and lets the user frame it. On confirm it saves the
 * framed area as a new image, either handing a list of URIs on or returning the saved URI to the
 * caller. onBindContent reads the selection from the launching intent, picks a tips layout and
 * starts a coroutine that loads the bitmap and then runs region detection. Each preview matrix
 * change maps the visible area into bitmap pixels and writes enabledState, whose collector styles
 * the confirm button and shows or clears a warning. onConfirm repeats the same mapping, crops with
 * rounded pixel bounds, checks the aspect ratio and saves.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import actions.UriListAction
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import app.AppContext as AppGlobals
import click.setOnSafeClickListener
import databinding.ActivityPhotoAdjustmentBinding
import detect.DetectedRegion
import detect.RegionDetector
import display.DisplayInfo
import display.DisplayInfoProvider
import extensions.applySystemBarPadding
import extensions.gone
import extensions.visible
import app.graphics.BitmapUtils
import imageio.OutputType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ktx.collectIn
import ktx.toHighlightSpan
import app.graphics.BitmapUtils as BitmapLoader
import listeners.MatrixChangeListener as OnMatrixChangeListener
import message.MessageUtils
import immersive.ImmersiveMode as NavigationBarStyler
import photoadjust.AdjustResultCallback
import model.SelectParams as AdjustSession
import photoadjust.ConfirmFlow
import photoadjust.EditStore
import model.GalleryArgs as ImageSelection
import effects.TrackerX.Companion as PageTracker
import photoadjust.RegionFocusTask
import photoadjust.StartupErrorHandler as SelectionErrorHandler
import photoadjust.SelectionTask
import photoadjust.StartupErrorHandler
import photoadjust.StartupTask
import photoadjust.TipsLayoutListener
import popup.IconMessage
import popup.TipPopup
import views.WindowHelper as StatusBarStyler
import strings.StringDecoder
import kotlin.math.roundToInt

/**
 * Registered itself as the preview's matrix listener so that panning or zooming drives
 * onMatrixChanged; the listener is removed again in onDestroy.
 */
class PhotoAdjustmentActivity : ViewBindingActivity<ActivityPhotoAdjustmentBinding>(), OnMatrixChangeListener {
    companion object {
        /**
         * Extra key under which onConfirm puts the saved URI in the result intent.
         */
        val EXTRA_RESULT_URI: String = StringDecoder.decode("", "")
    }

    /**
     * Receives selectionFlag under the selection's key, only on the confirm path that builds a URI
     * list.
     */
    val editStore = EditStore()
    /**
     * Filled from the launching intent in onBindContent before anything reads its uris or
     * imageCount.
     */
    val imageSelection = ImageSelection()
    /**
     * Null when findSession finds nothing; mode 0 silences the enabled-state collector and mode 2
     * forces the set-result path in onConfirm.
     */
    var session: AdjustSession? = null

    /**
     * Position in the selection's uris that the saved crop replaces when several images are
     * confirmed together.
     */
    var imageIndex = 0
    /**
     * 0 selects the solo tips with the crop frame and 1 the general tips; it stays 0 when there is
     * no session.
     */
    var layoutMode = 0
    /**
     * Null until the loader coroutine finishes; onConfirm and onMatrixChanged return early while
     * it is null.
     */
    var sourceBitmap: Bitmap? = null
    var resultUri: Uri? = null
    var resultLauncher: ActivityResultLauncher<Intent>? = null

    val semiboldTypeface = ResourcesCompat.getFont(AppGlobals.context, R.font.inter_semibold)

    /**
     * Bitmap-space bounds from RegionDetector; stays null until detection has run, which turns off
     * the overlap check.
     */
    var regions: List<DetectedRegion>? = null

    /**
     * Kept so the warning shown on a false enabledState can be dismissed when the value turns true
     * again.
     */
    var warningMessage: IconMessage? = null
    /**
     * Written to editStore on confirm only when it is non-null.
     */
    var selectionFlag: Boolean? = null
    var tipPopup: TipPopup? = null
    var displayInfo: DisplayInfo? = null

    /**
     * Starts true so confirm is usable before any region check. As a StateFlow it emits only when
     * the value changes, so repeated equal results do not re-run the collector.
     */
    val enabledState = MutableStateFlow(true)

    // Detects regions on the loaded bitmap and hands the first one to the main thread.
    suspend fun detectRegions() {
        // Without a loaded bitmap nothing is detected and regions keeps its previous value.
        val bitmap = sourceBitmap ?: return
        regions = RegionDetector.detect(bitmap)
        // firstOrNull yields null when nothing was found, so RegionFocusTask can receive a null
        // rectangle.
        val faceRect = regions?.firstOrNull()?.bounds
        withContext(Dispatchers.Main, RegionFocusTask(faceRect, this, null))
    }

    override fun createBinding(): ActivityPhotoAdjustmentBinding {
        val inflate = ActivityPhotoAdjustmentBinding.inflate(layoutInflater)
        return inflate
    }

    override fun onBindContent(bundle: Bundle?) {
        StatusBarStyler.apply(this)
        NavigationBarStyler.apply(this)
        binding.root.applySystemBarPadding()

        val lifecycleScope = lifecycleScope
        val handlerKey = CoroutineExceptionHandler.Key
        lifecycleScope.launch(
            StartupErrorHandler(handlerKey),
            block = StartupTask(this, null),
        )
        // Registered during onBindContent because activity-result launchers must be registered
        // before the activity is started.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            AdjustResultCallback(this),
        )

        val intent = getIntent()
        val imageSelection = imageSelection
        // Must run before findSession and before the loader coroutine reads the uris.
        imageSelection.readFrom(intent)

        lifecycleScope.launch(
            SelectionErrorHandler(handlerKey),
            block = SelectionTask(this, null),
        )

        session = imageSelection.findSession()
        // 0 shows the solo tips, 1 the general tips
        session?.let { session ->
            layoutMode = if (session.mode != 2) {
                // Mode 1 gives 0 and any mode other than 1 or 2 gives 1; in mode 2 two images give
                // 0 and any other count gives 1.
                if (session.mode != 1) 1 else 0
            } else {
                if (imageSelection.imageCount != 2) 1 else 0
            }
        }

        // Defaults to 0, the first image, when the extra is absent.
        imageIndex = getIntent().getIntExtra(
            StringDecoder.decode("", ""),
            0,
        )
        when (layoutMode) {
            0 -> {
                binding.llSoloTips.visible()
                binding.llGeneralTips.gone()
                binding.ivCropFrame.visible()
            }

            1 -> {
                binding.llSoloTips.gone()
                binding.llGeneralTips.visible()
                binding.ivCropFrame.gone()
            }
        }

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // DisplayInfo is taken on the main thread before the bitmap is loaded.
                displayInfo = DisplayInfoProvider.from(this@PhotoAdjustmentActivity)
            }
            val selection = this@PhotoAdjustmentActivity.imageSelection
            // With several images the index comes from the intent. For example, with three uris
            // and an index of 5 the result is null and nothing is loaded; a single stored uri is
            // used whatever the index.
            val uri: Uri? = if (selection.imageCount > 1) {
                val index = getIntent().getIntExtra(StringDecoder.decode("", ""), 0)
                if (selection.uris.size == 1) {
                    selection.uris.firstOrNull()
                } else if (index >= 0 && index < selection.uris.size) {
                    selection.uris[index]
                } else {
                    null
                }
            } else {
                selection.uris.firstOrNull()
            }
            if (uri == null) {
                return@launch
            }
            // The result stays in sourceBitmap even when it is null, which keeps confirm and the
            // overlap check inert.
            sourceBitmap = BitmapLoader.load(uri)
            val loadedBitmap = sourceBitmap
            if (loadedBitmap != null) {
                // The transparency result is passed to the preview together with the bitmap.
                val hasTransparency = BitmapUtils.hasTransparency(loadedBitmap)
                binding.ivPreview.showCenterMask = true
                binding.ivPreview.setBitmap(loadedBitmap, hasTransparency)
                // Detection runs only after sourceBitmap is set, so the region bounds use this
                // bitmap's pixel coordinates.
                detectRegions()
            }
        }

        val resources = resources
        // Each tip string is turned into a span that uses the semibold font and a highlight
        // colour; the second solo tip uses a red tone instead of green.
        var string = resources.getString(R.string.str_photo_adjust_solo_tip_1_text)
        var color = resources.getColor(R.color.color_6cff9d, null)
        val typeface = semiboldTypeface
        var spannableText =
            string.toHighlightSpan(
                color,
                typeface,
            )
        binding.tvSoloTip1.setText(spannableText)
        string = resources.getString(R.string.str_photo_adjust_solo_tip_2_text_multi_no_hand)
        val color3 = resources.getColor(R.color.color_ff697d, null)
        val spanMidTips =
            string.toHighlightSpan(
                color3,
                typeface,
            )
        val textView = binding.tvSoloTip2
        textView.setText(spanMidTips)
        string = resources.getString(R.string.str_photo_adjust_general_tip_2_text)
        color = resources.getColor(R.color.color_6cff9d, null)
        spannableText =
            string.toHighlightSpan(
                color,
                typeface,
            )
        binding.tvGeneralTip2.setText(spannableText)
        binding.ivBack.setOnSafeClickListener {
            finish()
        }
        binding.flConfirm.setOnSafeClickListener {
            onConfirm()
        }
        enabledState.collectIn(lifecycleScope) { enabled ->
            val currentSession = session
            // In mode 0 the whole update is skipped, so neither the warning nor the button's look
            // changes.
            if (currentSession != null && currentSession.mode == 0) {
                return@collectIn
            }
            if (!enabled) {
                val warning = getString(2131886444)
                warningMessage = MessageUtils.showIconMessage(
                    this@PhotoAdjustmentActivity,
                    warning,
                    R.drawable.ic_exclamation_point,
                    null,
                    null,
                )
            } else {
                warningMessage?.dismiss()
                warningMessage = null
            }
            // The button's enabled flag, background and text colour follow the flow's current
            // value.
            binding.flConfirm.isEnabled = enabledState.value
            if (enabledState.value) {
                binding.flConfirm.setBackgroundResource(R.drawable.bg_primary_button)
                binding.tvConfirm.setTextColor(resources.getColor(R.color.black, null))
            } else {
                binding.flConfirm.setBackgroundResource(R.drawable.bg_primary_button_disabled)
                binding.tvConfirm.setTextColor(resources.getColor(R.color.color_white_20p, null))
            }
        }
        // Only the visible tips container gets the layout listener.
        val listContainer = if (layoutMode == 0) binding.llSoloTips else binding.llGeneralTips
        listContainer.viewTreeObserver.addOnGlobalLayoutListener(TipsLayoutListener(this, listContainer))
    }

    fun onConfirm() {
        // The spinner is shown first, and every early return below switches it back off.
        setConfirmLoading(true)
        // The image's drawn bounds are in view coordinates and may extend beyond the view when
        // zoomed or panned.
        val rectF = binding.ivPreview.getBitmapRenderingRectF()
        val bitmap = sourceBitmap ?: return setConfirmLoading(false)
        var croppedBitmap: Bitmap?
        val viewWidth = binding.ivPreview.width
        val viewHeight = binding.ivPreview.height
        val imageRectLeft = rectF.left
        val imageRectTop = rectF.top
        val imageRectRight = rectF.right
        val imageRectBottom = rectF.bottom
        val imageRectWidth = imageRectRight - imageRectLeft
        val imageRectHeight = imageRectBottom - imageRectTop
        // Crop the part of the bitmap that is visible inside the view
        if (imageRectWidth <= 0.0f || imageRectHeight <= 0.0f || bitmap.width <= 0 || bitmap.height <= 0) {
            croppedBitmap = null
        } else {
            val viewRect = RectF(0.0f, 0.0f, viewWidth.toFloat(), viewHeight.toFloat())
            val intersectedRect = RectF(imageRectLeft, imageRectTop, imageRectRight, imageRectBottom)
            // intersect shrinks intersectedRect to the on-screen part and returns false when the
            // image is entirely off-screen.
            if (!intersectedRect.intersect(viewRect)) {
                croppedBitmap = null
            } else {
                // Example: a 2000 px wide bitmap drawn 1000 px wide from x = -200 in an 800 px
                // view gives a scale of 2, cropX = 400 and cropWidth = 1600, which ends exactly at
                // 2000.
                val scaleToBitmapWidth = bitmap.width / imageRectWidth
                val scaleToBitmapHeight = bitmap.height / imageRectHeight
                val cropX = ((intersectedRect.left - imageRectLeft) * scaleToBitmapWidth).roundToInt()
                val cropY = ((intersectedRect.top - imageRectTop) * scaleToBitmapHeight).roundToInt()
                val cropWidth = (intersectedRect.width() * scaleToBitmapWidth).roundToInt()
                val cropHeight = (intersectedRect.height() * scaleToBitmapHeight).roundToInt()
                // Rounding can push the crop past the bitmap edge; Bitmap.createBitmap throws on
                // such bounds, so the crop is dropped instead.
                if (cropX < 0 || cropY < 0 || cropWidth <= 0 || cropHeight <= 0 || cropX + cropWidth > bitmap.width || cropY + cropHeight > bitmap.height) {
                    croppedBitmap = null
                } else {
                    croppedBitmap = Bitmap.createBitmap(
                        bitmap,
                        cropX,
                        cropY,
                        cropWidth,
                        cropHeight,
                    )
                }
            }
        }

        // Without fit-center the crop is trimmed around its centre to a 3:4 width to height ratio.
        if (!binding.ivPreview.useFitCenter) {
            val cropSource = croppedBitmap ?: return setConfirmLoading(false)
            val originalCropWidth = cropSource.width
            val originalCropHeight = cropSource.height
            val cropRatio = originalCropWidth.toFloat() / originalCropHeight.toFloat()

            val targetCropWidth: Int
            val targetCropHeight: Int
            val cropStartX: Int
            val cropStartY: Int
            val targetAspectRatio = 0.75f

            when {
                cropRatio > targetAspectRatio -> {
                    // 裁剪宽度
                    targetCropWidth = (originalCropHeight * targetAspectRatio).roundToInt()
                    targetCropHeight = originalCropHeight
                    // Example: a 1600x1600 crop becomes 1200x1600 starting at x = 200.
                    cropStartX = (originalCropWidth - targetCropWidth) / 2
                    cropStartY = 0
                }
                cropRatio < targetAspectRatio -> {
                    // 裁剪高度
                    targetCropWidth = originalCropWidth
                    targetCropHeight = (originalCropWidth / targetAspectRatio).roundToInt()
                    cropStartX = 0
                    // Example: a 900x1600 crop becomes 900x1200 starting at y = 200.
                    cropStartY = (originalCropHeight - targetCropHeight) / 2
                }
                else -> {
                    // 已经是目标比例，不需要裁剪
                    targetCropWidth = originalCropWidth
                    targetCropHeight = originalCropHeight
                    cropStartX = 0
                    cropStartY = 0
                }
            }

            croppedBitmap = if (targetCropWidth > 0 && targetCropHeight > 0) {
                Bitmap.createBitmap(cropSource, cropStartX, cropStartY, targetCropWidth, targetCropHeight)
            } else {
                null
            }
        }

        // Ratios outside 0.4 to 2.5 are rejected with a message; a 3:4 result (0.75) always
        // passes, so in practice only fit-center crops can fail here.
        val bitmap2 = croppedBitmap ?: return setConfirmLoading(false)
        val ratio = bitmap2.width.toFloat() / bitmap2.height
        if (ratio < 0.4f || ratio > 2.5f) {
            setConfirmLoading(false)
            MessageUtils.showMessage(
                this,
                R.string.str_photo_adjust_invalid_ratio_tip,
            )
            return
        }
        // Saving and either branch that follows run on the main dispatcher, and on both branches
        // the activity finishes or hands off without resetting the spinner.
        lifecycleScope.launch(Dispatchers.Main) {
            resultUri = BitmapUtils.saveBitmap(
                croppedBitmap,
                StringDecoder.decode("", ""),
                OutputType.CROP,
            )
            val selection = imageSelection
            // The URI-list path needs every selected image to have a uri and a session that is
            // absent or not in mode 2; anything else returns the single saved URI.
            if (selection.uris.size == selection.imageCount) {
                val currentSession = session
                if (currentSession == null || currentSession.mode != 2) {
                    val savedUri = resultUri!!
                    val uris = ArrayList<Uri>()
                    if (selection.imageCount == 1) {
                        uris.add(savedUri)
                    } else {
                        // Replace the adjusted image at its position, keep the others
                        selection.uris.forEachIndexed { index, uri ->
                            if (index == imageIndex) {
                                uris.add(savedUri)
                            } else {
                                uris.add(uri)
                            }
                        }
                    }
                    val flag = selectionFlag
                    if (flag != null) {
                        editStore.putFlag(selection.key, flag)
                    }
                    ConfirmFlow.proceed(UriListAction(1, this@PhotoAdjustmentActivity, uris))
                    return@launch
                }
            }
            val intent = Intent()
            intent.putExtra(EXTRA_RESULT_URI, resultUri)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Swaps the confirm label for the loading row and back.
     */
    fun setConfirmLoading(visible: Boolean) {
        if (visible) {
            binding.tvConfirm.gone()
            binding.llLoading.visible()
        } else {
            binding.tvConfirm.visible()
            binding.llLoading.gone()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the preview from calling back into this activity after it is destroyed.
        binding.ivPreview.matrixChangeListeners.remove(this)
    }

    override fun onResume() {
        super.onResume()
        PageTracker.trackResume()
    }

    /**
     * Returns early unless the bitmap is loaded and at least one region has been detected.
     */
    override fun onMatrixChanged(matrix: Matrix) {
        val regions = regions ?: return
        val bitmap = sourceBitmap ?: return
        if (regions.isEmpty()) {
            return
        }

        val imageRectF = binding.ivPreview.getBitmapRenderingRectF()
        val viewWidth = binding.ivPreview.width
        val viewHeight = binding.ivPreview.height
        val imageRectWidth = imageRectF.width()
        val imageRectHeight = imageRectF.height()
        val cropRectInBitmap: RectF?
        if (imageRectWidth <= 0.0f || imageRectHeight <= 0.0f) {
            cropRectInBitmap = null
        } else {
            val viewRect = RectF(0.0f, 0.0f, viewWidth.toFloat(), viewHeight.toFloat())
            // A copy is intersected so that imageRectF keeps the full drawn bounds that the
            // offsets are measured from.
            val cropRectInView = RectF(imageRectF)
            if (cropRectInView.intersect(viewRect)) {
                // This uses the same view-to-bitmap mapping as onConfirm, but without rounding.
                val scaleToBitmapWidth: Float = bitmap.width / imageRectWidth
                val scaleToBitmapHeight: Float = bitmap.height / imageRectHeight

                var normalizedLeft = (cropRectInView.left - imageRectF.left) * scaleToBitmapWidth
                var normalizedTop = (cropRectInView.top - imageRectF.top) * scaleToBitmapHeight

                var normalizedWidth = cropRectInView.width() * scaleToBitmapWidth
                var normalizedHeight = cropRectInView.height() * scaleToBitmapHeight
                val normalizedRatio = normalizedWidth / normalizedHeight
                // The same centred 3:4 trim as in onConfirm, so the region check matches the area
                // that would be saved.
                if (!binding.ivPreview.useFitCenter) {
                    val targetRatio: Float = 0.75f
                    if (normalizedRatio > targetRatio) {
                        // Example: a 1600x1600 area becomes 1200 wide, with its left edge moved
                        // 200 to the right.
                        val newWidth = targetRatio * normalizedHeight
                        val widthDiff = normalizedWidth - newWidth
                        normalizedLeft += widthDiff / 2
                        normalizedWidth = newWidth
                    } else if (normalizedRatio < targetRatio) {
                        val newHeight = normalizedWidth / targetRatio
                        val heightDiff = normalizedHeight - newHeight
                        normalizedTop += heightDiff / 2
                        normalizedHeight = newHeight
                    }
                }
                cropRectInBitmap = RectF(
                    normalizedLeft,
                    normalizedTop,
                    normalizedWidth + normalizedLeft,
                    normalizedHeight + normalizedTop,
                )
            } else {
                cropRectInBitmap = null
            }
        }

        if (cropRectInBitmap != null) {
            // Enabled when some region lies mostly inside the crop
            var hasAreaLimitWarning = false
            if (regions.isNotEmpty()) {
                for (region in regions) {
                    val regionRectF: RectF = RectF(region.bounds)
                    val regionInCrop: RectF = RectF(regionRectF)
                    var overlapRatio = 0.0f
                    // The overlap is measured against the region's own area, not the crop's.
                    if (regionInCrop.intersect(cropRectInBitmap)) {
                        val regionArea: Float = regionRectF.height() * regionRectF.width()
                        val intersectionArea: Float = regionInCrop.height() * regionInCrop.width()
                        if (regionArea > 0.0f) {
                            overlapRatio = intersectionArea / regionArea
                        }
                    }

                    // Example: a 100x100 region with an 80x100 overlap gives 0.8, which enables
                    // confirm; 0.6 would not.
                    if (overlapRatio >= 0.7f) {
                        hasAreaLimitWarning = true
                        break
                    }
                }
            }
            // When the image is fully off-screen, cropRectInBitmap is null and the previous
            // enabled value is kept.
            enabledState.value = hasAreaLimitWarning
        }
    }
}
