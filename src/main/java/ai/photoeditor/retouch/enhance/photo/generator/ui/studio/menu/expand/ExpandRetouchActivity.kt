/*
 * Screen that takes a source image Uri and an ExpandTask from its intent, shows the image and asks
 * ExpandRetouchViewModel to generate an expanded result. onBindContent reads the extras and wires
 * the back handling and the buttons. It then starts coroutines: one decodes the bitmap and calls
 * runExpandTask, and two others collect the progress and result flows. runExpandTask runs
 * expandBitmap only while viewModel.sourceImage is null, so the rescale-and-save step happens once
 * per view model. That step writes the updated task to sourceImage and savedState.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand

import strings.StringDecoder

import util.ViewUtils

import app.AppContext

import view.ViewClicks

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import views.WindowHelper as ActivitySetup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import android.graphics.BitmapFactory
import android.view.View

import databinding.ActivityExpandRetouchBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import processing.ImageProcessor

import logging.Logger
import retouch.ExpandTask

import integrity.IntegrityChecker as SignatureGuard

import storage.ImageFiles

import image.ImageSizes

import java.util.Arrays

import kotlin.math.roundToInt

class ExpandRetouchActivity : ViewBindingActivity<ActivityExpandRetouchBinding>() {
    lateinit var viewModel: ExpandRetouchViewModel
    
    /**
     * Must be non-null for the screen to proceed; the loader coroutine force-unwraps it, relying
     * on the finish() branch below.
     */
    var bitmapSource: Uri? = null
    
    /**
     * Mutated in place by expandBitmap with the scaled size, saved Uri and recomputed padding.
     */
    var expandTask: ExpandTask? = null
    
    val resultSender = Logger.getInstance()

    override fun onBindContent(bundle: Bundle?) {
        ActivitySetup.setup(this)

        // Integrity check: compares part of the app signature with the expected bytes, aborts on mismatch
        try {
            // A signature shorter than this fixed range makes substring throw, which the catch
            // below turns into fail().
            val signature = SignatureGuard.signature(this).substring(1538, 1569)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // Time parity picks one of two comparisons on each run: a random-length prefix check
            // or a full array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt throws when actual.size / 2 is 0, and an index past either array also
                // throws; both end in the catch.
                val checkLength = SignatureGuard.random.nextInt(0, actual.size / 2)
                var index = 0
                var state = 0
                while (true) {
                    if (index > checkLength) {
                        // 134217728 equals 0x8000000, so the xor below is zero only on this path.
                        // A mismatch leaves state 16, and 16 xor 0x8000000 = 134217744, which
                        // calls fail().
                        state = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        state = 16
                        break
                    }
                    index++
                }
                if ((state xor 0x8000000) != 0) {
                    SignatureGuard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureGuard.fail()
        }
        
        bitmapSource = intent.getParcelableExtra<Uri>(bitmapExtraKey)
        expandTask = intent.getParcelableExtra<ExpandTask>(taskExtraKey)
        val task = expandTask
        
        // finish() does not return, so the else branch is what keeps the rest of setup from
        // running.
        if (bitmapSource == null || task == null) {
            finish()
        } else {
            // Activity-scoped, so generateJob, sourceImage and progress survive recreation, which
            // the job check in the loader depends on.
            viewModel = ViewModelProvider(this@ExpandRetouchActivity)[ExpandRetouchViewModel::class.java]
            val statusView = (binding as ActivityExpandRetouchBinding).root
            ViewUtils.applyInsets(statusView)
            
            // Cancels any running generation and releases the processor before finishing.
            onBackPressedDispatcher.addCallback(this@ExpandRetouchActivity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val activityRef = this@ExpandRetouchActivity
                    val currentVM = activityRef.viewModel
                    val job = currentVM.generateJob
                    if (job != null) {
                        job.cancel()
                    }
                    (currentVM.configLazy.value as ImageProcessor).release()
                    val state = StringDecoder.decode("", "")
                    activityRef.resultSender.log(state)
                    activityRef.finish()
                }
            })
            
            // Also serves as the retry path; the result collector shows this button when the
            // result is null.
            ViewClicks.setOnClick((binding as ActivityExpandRetouchBinding).actionButton) { viewModel.generate() }
            
            val progBar = (binding as ActivityExpandRetouchBinding).controlView
            val scope = lifecycleScope
            val key = StringDecoder.decode("", "")
            val listener = { resultSender.log(key) }
            progBar.bind(scope, key, listener)
            
            (binding as ActivityExpandRetouchBinding).resultPanel.setVisibility(8)
            viewModel.progressHolder.update(false)
            
            val retouchView = (binding as ActivityExpandRetouchBinding).retouchingView.getRetouchingTipView()
            // 0 is View.VISIBLE.
            retouchView.setVisibility(0)
            
            val scope2 = lifecycleScope
            scope2.launch {
                // Loads the source bitmap and starts the expansion
                launch(Dispatchers.Main.immediate) {
                    val source = bitmapSource!!
                    // The decode runs on IO; a stream that cannot be opened or decoded yields
                    // null, and then no generation starts.
                    val bitmap = withContext(Dispatchers.IO) { contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) } }
                    if (bitmap != null) {
                        (binding as ActivityExpandRetouchBinding).previewView.setBitmap(bitmap)
                        val job = viewModel.generateJob
                        // Skips starting a second generation when the activity is recreated while
                        // the previous job is still active.
                        if (job == null || !job.isActive) {
                            runExpandTask(this@ExpandRetouchActivity, bitmap)
                        }
                    }
                }
                // Shows the progress percentage and the matching tip
                launch {
                    viewModel.progressHolder.progress.collect { progress ->
                        (binding as ActivityExpandRetouchBinding).progressText.setText("$progress%")
                        val tipBinding = binding as ActivityExpandRetouchBinding
                        val string = AppContext.context.getString(
                            if (progress <= 39) 2131886847 else if (progress <= 74) 2131886156 else 2131886848
                        )
                        tipBinding.retouchingView.setProgressTipText(string)
                    }
                }
                // Reacts to the generation result
                launch {
                    viewModel.resultFlow.collect { result ->
                        if (result == null) {
                            // withResumed suspends until the activity is resumed, so UI changes
                            // are not applied while it is in the background.
                            lifecycle.withResumed { (binding as ActivityExpandRetouchBinding).actionButton.visibility = View.VISIBLE }
                        } else {
                            // Only the first output path is decoded; it is read on IO before the
                            // UI update.
                            val resultBitmap = withContext(Dispatchers.IO) { java.io.File(result.paths[0]).inputStream().use { BitmapFactory.decodeStream(it) } }
                            lifecycle.withResumed { (binding as ActivityExpandRetouchBinding).resultPanel.visibility = View.VISIBLE; resultBitmap?.let { (binding as ActivityExpandRetouchBinding).previewView.setBitmap(it) } }
                        }
                    }
                }
            }
            
            // A null bundle means first creation rather than a restore, so this logs once per
            // fresh launch.
            if (bundle == null) {
                val state2 = StringDecoder.decode("", "")
                resultSender.log(state2)
            }
        }
    }

    override fun createBinding(): ActivityExpandRetouchBinding = ActivityExpandRetouchBinding.inflate(layoutInflater)

    companion object {
        init {
            StringDecoder.decode("", "")
        }
        
        // Callers must put the ExpandTask under this key; onBindContent reads it back with the
        // same key.
        @JvmField
        val taskExtraKey: String = StringDecoder.decode("", "")
        
        @JvmField
        val bitmapExtraKey: String = StringDecoder.decode("", "")

        // Expansion happens only while the view model has no sourceImage; generate() is called
        // either way.
        suspend fun runExpandTask(activity: ExpandRetouchActivity, bitmap: Bitmap) {
            if (activity.viewModel.sourceImage == null) {
                activity.expandBitmap(bitmap)
            }
            activity.viewModel.generate()
        }
    }

    /**
     * Returns early without setting sourceImage when there is no task or every padding is ≤ 0, so
     * a later runExpandTask call will try again. Example: a 1000x800 bitmap with 250 left/right
     * and 100 top/bottom padding gives 1500x1000. If fitMaxSize returns 750x500, the bitmap is
     * scaled to 1000/1500*750 = 500 by 800/1000*500 = 400.
     */
    suspend fun expandBitmap(bitmap: Bitmap) {
        val task = expandTask ?: return
        val rect = task.computePadding(bitmap.width, bitmap.height)
        
        if (rect.left <= 0 && rect.top <= 0 && rect.right <= 0 && rect.bottom <= 0) {
            return
        }
        
        val totalWidth = rect.left + bitmap.width + rect.right
        val topAdj = rect.top
        val totalHeight = topAdj + bitmap.height + rect.bottom
        
        val maxSize = ImageSizes.fitMaxSize(totalWidth, totalHeight)
        val maxW = maxSize.first
        val maxH = maxSize.second
        
        val expandedBitmap = if (maxW != totalWidth || maxH != totalHeight) {
            val ratioW = bitmap.width.toDouble() / totalWidth * maxW
            val ratioH = bitmap.height.toDouble() / totalHeight * maxH
            Bitmap.createScaledBitmap(bitmap, ratioW.roundToInt(), ratioH.roundToInt(), true)
        } else {
            bitmap
        }
        
        val finalWidth = expandedBitmap.width
        val finalHeight = expandedBitmap.height
        
        val tempIdent = StringDecoder.decode("", "")
        val compressFormat = Bitmap.CompressFormat.JPEG
        // Only the scaled source is saved; the padding is carried as numbers on the task, not
        // drawn into the bitmap.
        val resultUri = ImageFiles.saveBitmap(expandedBitmap, tempIdent)
        
        task.width = finalWidth
        task.height = finalHeight
        task.uri = resultUri
        // Padding is recomputed for the scaled size so that it matches the saved image.
        task.padding = task.computePadding(finalWidth, finalHeight)
        
        val currentVm = viewModel
        // Setting sourceImage makes later runExpandTask calls skip expansion; the task is also
        // stored under TASK_KEY in savedState.
        currentVm.sourceImage = task
        currentVm.savedState[ExpandRetouchViewModel.TASK_KEY] = task
    }
}
