/*
 * Drives one enhance run through EnhancerViewModel. onBindContent reads the photo URI and mode
 * from the extras and collects the progress, server-failure and result flows. On a fresh start it
 * also shows a LoadingDialog and calls viewModel.start. Progress goes to the dialog found by
 * LOADING_DIALOG_TAG. A result dismisses that dialog, decodes the source and destination files
 * into the before and after images, and runs ShowEnhancerViewHandler. Save passes both paths to
 * BackToEditContinuation, and back goes to ExitEnhancerHandler.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer

import ad.select.dialog.ViewFinder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.enhancer.BackToEditContinuation
import app.enhancer.EnhancerViewModel
import app.enhancer.ExitEnhancerHandler
import app.enhancer.ShowEnhancerViewHandler
import app.enhancer.ShowNetworkErrorSuspend
import app.template.ClickBinder
import app.ui.binding.EnhancerBinding
import dialog.LoadingDialog
import flow.FlowCollector
import kotlinx.coroutines.launch
import status.StatusPresenter
import strings.StringDecoder
import tracking.AdConfig

/**
 * The enhancer: the photo named by its extra is uploaded, enhanced by the server and shown before
 * and after; Save hands both files back to the screen that opened it.
 */
class EnhancerActivity : Hilt_EnhancerActivity<EnhancerBinding>() {
    lateinit var viewModel: EnhancerViewModel
    var exitRequested = false
    val adConfig = AdConfig(StringDecoder.decode("", ""), 0)
    val presenter = StatusPresenter()

    /**
     * Views are looked up one by one in the inflated layout. The root of activity_enhancer must be
     * a ConstraintLayout, or the cast fails.
     */
    override fun createBinding(): EnhancerBinding {
        val view = layoutInflater.inflate(R.layout.activity_enhancer, null, false)
        val enhancerView = ViewFinder.find(R.id.enhancer_view, view) as LinearLayout
        val ivBefore = ViewFinder.find(R.id.iv_before, view) as AppCompatImageView
        val ivAfter = ViewFinder.find(R.id.iv_after, view) as AppCompatImageView
        val tvSave = ViewFinder.find(R.id.tv_save, view) as AppCompatTextView
        return EnhancerBinding(view as ConstraintLayout, enhancerView, ivBefore, ivAfter, tvSave)
    }

    fun viewBinding() = binding

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[EnhancerViewModel::class.java]
        // Without the photo extra the activity finishes before any flow is collected or any work
        // starts.
        val photo = intent.getStringExtra(StringDecoder.decode("", ""))?.let(Uri::parse) ?: return finish()
        viewModel.mode = intent.getIntExtra(StringDecoder.decode("", ""), 0)
        onBackPressedDispatcher.addCallback(this) { ExitEnhancerHandler(this@EnhancerActivity)(null) }
        // Negative values are shown as 0. When no dialog is found under the tag, the update is
        // dropped.
        FlowCollector.collectIn(viewModel.progressState().progressSnapshot, lifecycleScope) {
            (supportFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as? LoadingDialog)?.setProgress(maxOf(it, 0))
        }
        FlowCollector.collectIn(viewModel.serverFailedEvent, lifecycleScope) {
            ShowNetworkErrorSuspend(this).invoke(lifecycleScope, true)
        }
        // A null result means nothing has finished yet and is ignored.
        FlowCollector.collectIn(viewModel.result, lifecycleScope) { pair ->
            pair ?: return@collectIn
            (supportFragmentManager.findFragmentByTag(LOADING_DIALOG_TAG) as? LoadingDialog)?.dismiss()
            // decodeFile gives null for a file it cannot decode, which leaves that image view
            // empty.
            binding.ivBefore.setImageBitmap(BitmapFactory.decodeFile(pair.sourceFile.path))
            binding.ivAfter.setImageBitmap(BitmapFactory.decodeFile(pair.destFile.path))
            ShowEnhancerViewHandler(this)()
        }
        ClickBinder.bind(binding.tvSave) {
            // Save does nothing until a result exists.
            val pair = viewModel.result.value ?: return@bind
            lifecycleScope.launch { BackToEditContinuation(pair.sourceFile.path, pair.destFile.path, this@EnhancerActivity)(this, false) }
        }
        // After recreation the view model keeps its run, so the dialog and start are not repeated;
        // the restored dialog is found again by its tag.
        if (savedInstanceState == null) {
            LoadingDialog().show(supportFragmentManager, LOADING_DIALOG_TAG)
            viewModel.start(photo)
        }
    }

    companion object {
        @JvmField
        val LOADING_DIALOG_TAG = StringDecoder.decode("", "")
    }
}
