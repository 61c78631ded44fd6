package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand

import A1.R0_2

import Lc.o_2

import util.IntentUtils
import util.ViewUtils

import app.AppContext

import ext.ViewClicks

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope

import base.ActivityContract

import common.LifecycleTasks

import databinding.ActivityExpandRetouchBinding

import image.ImageSizes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import model.ImageItem

import processing.ImageProcessor

import retouch.EventLogger
import retouch.ExpandTask

import security.SignatureGuard

import setup.ActivitySetup

import storage.BitmapSaver
import storage.SaveFolder

import java.util.Arrays

import kotlin.math.roundToInt

class ExpandRetouchActivity : ViewBindingActivity<ActivityExpandRetouchBinding>(), ActivityContract {
    lateinit var viewModel: ExpandRetouchViewModel
    
    var bitmapSource: ImageItem? = null
    
    var expandTask: ExpandTask? = null
    
    val resultSender = EventLogger()

    override fun onBindContent(bundle: Bundle?) {
        ActivitySetup.init(this)

        // Integrity check: compares part of the app signature with the expected bytes, aborts on mismatch
        try {
            val signature = SignatureGuard.getSignature(this).substring(1538, 1569)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkLength = SignatureGuard.random.nextInt(0, actual.size / 2)
                var index = 0
                var state = 0
                while (true) {
                    if (index > checkLength) {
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
        
        bitmapSource = IntentUtils.getParcelableExtra(intent, bitmapExtraKey, ImageItem::class.java)
        expandTask = IntentUtils.getParcelableExtra(intent, taskExtraKey, ExpandTask::class.java)
        val task = expandTask
        
        if (bitmapSource == null || task == null) {
            finish()
        } else {
            viewModel = Oc.s_2.h(this@ExpandRetouchActivity, ExpandRetouchViewModel::class)
            val statusView = (binding as ActivityExpandRetouchBinding).root
            ViewUtils.setupRoot(statusView)
            
            onBackPressedDispatcher.addCallback(this@ExpandRetouchActivity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val activityRef = this@ExpandRetouchActivity
                    val currentVM = activityRef.viewModel
                    val job = currentVM.generateJob
                    if (job != null) {
                        job.cancel(null)
                    }
                    (currentVM.configLazy.value as ImageProcessor).release()
                    val state = o_2.e("", "")
                    activityRef.resultSender.log(state)
                    activityRef.finish()
                }
            })
            
            ViewClicks.setOnClick((binding as ActivityExpandRetouchBinding).actionButton, R0_2(this@ExpandRetouchActivity, 11))
            
            val progBar = (binding as ActivityExpandRetouchBinding).controlView
            val scope = lifecycleScope
            val key = o_2.e("", "")
            val listener = A0.s_2(this@ExpandRetouchActivity, 13)
            progBar.bind(scope, key, listener)
            
            (binding as ActivityExpandRetouchBinding).resultPanel.setVisibility(8)
            viewModel.progressHolder.update(false)
            
            val retouchView = (binding as ActivityExpandRetouchBinding).retouchingView.getRetouchingTipView()
            retouchView.setVisibility(0)
            
            val scope2 = lifecycleScope
            scope2.launch {
                // Loads the source bitmap and starts the expansion
                launch(Dispatchers.Main.immediate) {
                    val source = bitmapSource!!
                    val bitmap = source.loadBitmap(source.location)
                    if (bitmap != null) {
                        (binding as ActivityExpandRetouchBinding).previewView.setBitmap(bitmap)
                        val job = viewModel.generateJob
                        if (job == null || !job.isActive) {
                            runExpandTask(this@ExpandRetouchActivity, bitmap)
                        }
                    }
                }
                // Shows the progress percentage and the matching tip
                launch {
                    viewModel.progress.collect { progress ->
                        (binding as ActivityExpandRetouchBinding).progressText.setText(ViewClicks.formatPercent(progress))
                        val tipBinding = binding as ActivityExpandRetouchBinding
                        val string = AppContext.context.getString(
                            if (progress <= 39) 2131886847 else if (progress <= 74) 2131886156 else 2131886848
                        )
                        tipBinding.retouchingView.setProgressTipText(string)
                    }
                }
                // Reacts to the generation result
                launch {
                    viewModel.resultState.collect { result ->
                        if (result == null) {
                            LifecycleTasks.launchWithLifecycle(h1.z_2(this@ExpandRetouchActivity, null), lifecycle, null)
                        } else {
                            LifecycleTasks.launchWithLifecycle(h1.y_2(this@ExpandRetouchActivity, result, null), lifecycle, null)
                        }
                    }
                }
            }
            
            if (bundle == null) {
                val state2 = o_2.e("", "")
                resultSender.log(state2)
            }
        }
    }

    override fun createBinding(): ActivityExpandRetouchBinding = ActivityExpandRetouchBinding.inflate(layoutInflater)

    companion object {
        init {
            o_2.e("", "")
        }
        
        @JvmField
        val taskExtraKey: String = o_2.e("", "")
        
        @JvmField
        val bitmapExtraKey: String = o_2.e("", "")

        suspend fun runExpandTask(activity: ExpandRetouchActivity, bitmap: Bitmap) {
            if (activity.viewModel.sourceImage == null) {
                activity.expandBitmap(bitmap)
            }
            activity.viewModel.generate()
        }
    }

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
        
        val tempIdent = o_2.e("", "")
        val compressFormat = Bitmap.CompressFormat.JPEG
        val resultUri = BitmapSaver.save(expandedBitmap, tempIdent, SaveFolder.TEMP, compressFormat) as Uri
        
        task.width = finalWidth
        task.height = finalHeight
        task.uri = resultUri
        task.padding = task.computePadding(finalWidth, finalHeight)
        
        val currentVm = viewModel
        currentVm.sourceImage = task
        currentVm.savedState.save(task, ExpandRetouchViewModel.TASK_KEY)
    }
}
