/*
 * Runs background removal on the image at the current edit cursor and shows its progress until the
 * result is ready. onBindContent loads that bitmap, then startRemoveBg starts a looping view
 * animation and launches the removal job in the view model. The result and progress flows are
 * collected back into the views. The activity also registers itself as a connection listener. When
 * onDataChange sees state 0, it cancels the job, pauses the screen through pauseRemove and shows a
 * discount dialog. onDestroy cancels the job and unregisters the listener, so the view model's job
 * never outlives this screen.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.removebg

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import ai.photoeditor.retouch.enhance.photo.generator.widget.SpeedUpLayout
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import androidx.lifecycle.ViewModelProvider
import strings.StringDecoder
import ad.select.dialog.ViewFinder
import com.airbnb.lottie.LottieAnimationView
import flow.FlowCollector
import app.template.ClickBinder
import launcher.LifecycleLauncher
import app.ui.ScrollUtil
import kotlin.math.max
import kotlinx.coroutines.launch
import app.editor.OperationTask
import app.runner.EventLogger
import connectivity.DataChangeListener
import connectivity.ConnectionListeners as ListenerRegistry
import androidx.core.view.WindowCompat as WindowUtil
import app.ui.binding.ActivityRemoveBgLoadingBinding
import iap.IapStateHolder
import app.iap.IapLauncher
import connectivity.ConnectionState
import app.iap.discount2.DiscountDialogHelper
import app.iap.discount2.DiscountDialogType
import app.AppContext as AppContextHolder
import removebg2.CancelAction
import removebg2.ConfirmAction
import removebg2.DismissAction
import removebg2.RemoveBgCallback
import removebg2.RemoveBgExceptionHandler
import removebg2.RemoveBgLoadingViewModel
import removebg2.StartRemoveBgTask
import dialogs.NegativeButton
import dialogs.PositiveButton
import dialogs.SimpleDialogBuilder

/**
 * The base class is generic over ViewBinding, so the concrete binding built in createBinding is
 * reached only through the bindingOf cast.
 */
class RemoveBgLoadingActivity : ViewBindingActivity<ViewBinding>(), DataChangeListener {

    /**
     * Set only after the cursor bitmap has loaded, and startRemoveBg does nothing while it is
     * null, so an early call cannot launch a job without input.
     */
    var originBitmap: Bitmap? = null
    /**
     * Assigned in onBindContent, which is why onDestroy checks isInitialized before cancelling the
     * job through it.
     */
    lateinit var viewModel: RemoveBgLoadingViewModel
    val eventTracker = EventLogger(1)

    /**
     * findDialog uses this tag to look up the discount dialog, and onDataChange checks it so that
     * only one copy is ever shown.
     */
    val exitDialogTag = StringDecoder.decode("", "")
    /**
     * Only used to dismiss a matching dialog when the connection state turns 0; nothing in this
     * class shows one.
     */
    val loadingDialogTag = StringDecoder.decode("", "")

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        // Lets the content draw behind the system bars instead of being inset by the window.
        WindowUtil.setDecorFitsSystemWindows(window, false)
        ScrollUtil.disableOverscroll(bindingOf().root)

        // ViewModelProvider keeps the same instance across configuration changes, so pendingJob
        // and progressSteps survive recreation of this activity.
        viewModel = ViewModelProvider(this)[RemoveBgLoadingViewModel::class.java]

        ClickBinder.bind(bindingOf().lSpeedUp) {
            eventTracker.log(StringDecoder.decode("", ""))
            IapLauncher.launch(this, 2, StringDecoder.decode("", ""))
        }
        // Registering with this activity as owner replaces the default back behaviour. Back never
        // finishes the screen directly; it logs, shows a dialog whose three actions receive this
        // activity, and logs again.
        onBackPressedDispatcher.addCallback(this) {
            eventTracker.log(StringDecoder.decode("", ""))
            SimpleDialogBuilder().apply {
                val appContext = AppContextHolder.context
                this.title = appContext.getString(2131952206)
                this.message = appContext.getString(2131952205)
                this.positive = PositiveButton(ConfirmAction(this@RemoveBgLoadingActivity))
                this.negative = NegativeButton(CancelAction(this@RemoveBgLoadingActivity))
                this.dismiss = DismissAction(this@RemoveBgLoadingActivity)
            }.show(supportFragmentManager, FRAGMENT_TAG)
            eventTracker.log(StringDecoder.decode("", ""))
        }
        // If no bitmap is returned, neither the preview image nor the removal job is ever started.
        this.lifecycleScope.launch {
            val bitmap = OperationTask.getCurBitmapAtCursor()
            if (bitmap != null) {
                originBitmap = bitmap
                bindingOf().removeBgView.setOriginImageBitmap(bitmap)
                startRemoveBg()
            }
        }

        bindingOf().removeBgView.setOnAnimEnd {
            LifecycleLauncher.launch(lifecycle, null, AnimEndFlow(this, null))
        }

        bindingOf().removeBgView.setOnLastAnimStart {
            this.lifecycleScope.launch(block = LastAnimStartFlow(this, null))
        }

        // Null emissions are skipped, and only the second element of the pair is shown as the
        // result image.
        FlowCollector.collectIn(viewModel.resultState, this.lifecycleScope) {
            it?.let {
                bindingOf().removeBgView.setResultImageBitmap(it.second)
            }
        }

        FlowCollector.collectIn(viewModel.progressSteps.progressSnapshot, this.lifecycleScope) {
            // Negative values are clamped to 0 so the bar and the label never show a minus figure.
            val progress = max(it, 0)
            bindingOf().progressView.progress = progress
            bindingOf().tvProgress.text = "$progress%"
            // Requires at least three entries, and the strict comparisons put a value that equals
            // a threshold in the lower band. For example, with steps 20, 50 and 80, progress 50
            // shows the second-lowest text and progress 51 shows the third.
            val thresholds = viewModel.progressSteps.steps
            bindingOf().tvSelectFace.setText(
                if (progress > thresholds[2]) {
                    2131951769
                } else (if (progress > thresholds[1]) {
                    2131951770
                } else (if (progress > thresholds[0]) {
                    2131952227
                } else {
                    2131952259
                }))
            )
        }

        this.lifecycleScope.launch {
            IapStateHolder.iapState.collect {
                // The speed-up entry is hidden whenever the purchase state emits true, and shown
                // again on false.
                bindingOf().lSpeedUp.setVisibility(if (it) View.GONE else View.VISIBLE)
            }
        }

        // This makes onDataChange fire on connection changes; the matching removal is in
        // onDestroy.
        ListenerRegistry.Companion.getInstance().listeners.add(this)

        // The bundle is null only on first creation, so the intent flag is applied once and a
        // recreated screen keeps its tracker state.
        if (savedInstanceState == null) {
            eventTracker.setActive(intent.getBooleanExtra(StringDecoder.decode("", ""), false))
        }
    }

    /**
     * Inflates without a parent, then checks the required children in a fixed order. The first one
     * missing throws with its resource name appended to the message.
     */
    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_remove_bg_loading, null, false)
        // Id of the first required child that is missing, reported in the exception below
        var missingId = R.id.l_speed_up
        val lSpeedUp = ViewFinder.findChildViewById(R.id.l_speed_up, view) as SpeedUpLayout?
        if (lSpeedUp != null) {
            missingId = R.id.lav_star
            val lavStar = ViewFinder.findChildViewById(R.id.lav_star, view) as LottieAnimationView?
            if (lavStar != null) {
                missingId = R.id.progress_view
                val progressView = ViewFinder.findChildViewById(R.id.progress_view, view) as ProgressBar?
                if (progressView != null) {
                    missingId = R.id.remove_bg_view
                    val removeBgView = ViewFinder.findChildViewById(R.id.remove_bg_view, view) as RemoveBgRemovingView?
                    if (removeBgView != null) {
                        missingId = R.id.toolbar
                        // The toolbar only has to exist; it is not passed to the binding.
                        if ((ViewFinder.findChildViewById(R.id.toolbar, view) as Toolbar?) != null) {
                            missingId = R.id.tv_progress
                            val tvProgress = ViewFinder.findChildViewById(R.id.tv_progress, view) as AppCompatTextView?
                            if (tvProgress != null) {
                                missingId = R.id.tv_select_face
                                val tvSelectFace = ViewFinder.findChildViewById(R.id.tv_select_face, view) as AppCompatTextView?
                                if (tvSelectFace != null) {
                                    // The layout root must be a ConstraintLayout, or this cast
                                    // fails.
                                    return ActivityRemoveBgLoadingBinding(
                                        view as ConstraintLayout, lSpeedUp, lavStar, progressView, removeBgView,
                                        tvProgress, tvSelectFace
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }


    /**
     * Returns null both when no fragment has the tag and when the fragment found is not a
     * DialogFragment.
     */
    private fun findDialog(tag: String): DialogFragment? {
        return supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
    }

    /**
     * Pausing rather than cancelling the animator lets startRemoveBg resume it from where it
     * stopped.
     */
    internal fun pauseRemove() {
        viewModel.progressSteps.cancel()
        bindingOf().removeBgView.removeAnimator.pause()
    }

    internal fun startRemoveBg() {
        originBitmap?.let { bitmap ->
            val removeBgView = bindingOf().removeBgView
            // Resume or start the looping removal animation unless it has already completed
            if (!removeBgView.isCompleted) {
                val animator = removeBgView.removeAnimator
                // Repeats without end until some other code stops it.
                animator.repeatCount = ValueAnimator.INFINITE
                if (animator.isPaused) {
                    animator.resume()
                } else {
                    animator.start()
                }
            }
            val callback = RemoveBgCallback(this)
            // A job that is still active is left alone, so repeated calls never run two removals
            // at once. Otherwise the previous job is cancelled first, and the new one reports
            // failures through the handler, which holds the callback for this activity.
            if (viewModel.pendingJob?.isActive != true) {
                viewModel.previousJob?.cancel(null)
                viewModel.pendingJob = viewModel.viewModelScope.launch(
                    RemoveBgExceptionHandler(viewModel, callback),
                    block = StartRemoveBgTask(viewModel, bitmap, null)
                )
            }
        }
    }

    /**
     * Valid only after createBinding has supplied the binding, since the base class keeps it typed
     * as ViewBinding.
     */
    private fun bindingOf(): ActivityRemoveBgLoadingBinding {
        return binding as ActivityRemoveBgLoadingBinding
    }

    /**
     * Only state 0 is handled, and every other value is ignored. The exit-tag check stops a second
     * state change from cancelling again and stacking another discount dialog.
     */
    override fun onDataChange() {
        when (ConnectionState.current()) {
            0 -> {
                findDialog(loadingDialogTag)?.dismiss()
                if (findDialog(exitDialogTag) == null) {
                    viewModel.pendingJob?.cancel(null)
                    pauseRemove()
                    // Showing the dialog is tied to the lifecycle, which avoids fragment
                    // transactions while the activity is not in a valid state. Closing the dialog
                    // finishes the screen, and the other action starts collecting purchase state.
                    LifecycleLauncher.launch(lifecycle, null) { _, _ ->
                        DiscountDialogHelper.show(
                            supportFragmentManager,
                            DiscountDialogType.REMOVE_BG,
                            exitDialogTag,
                            { finish() },
                            {
                                FlowCollector.collectIn(
                                    IapStateHolder.iapState,
                                    this@RemoveBgLoadingActivity.lifecycleScope,
                                    PurchaseStateAction(this@RemoveBgLoadingActivity, null)
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The job's failure callback holds this screen; a recreated screen starts it again
        if (::viewModel.isInitialized) viewModel.pendingJob?.cancel(null)
        // Without this the registry would keep a reference to a destroyed activity and keep
        // calling onDataChange on it.
        ListenerRegistry.Companion.getInstance().listeners.remove(this)
    }

    override fun onStop() {
        super.onStop()
        // Cancels the star animation when the screen is no longer visible.
        bindingOf().lavStar.cancelAnimation()
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field; it is the tag of the dialog shown on back
         * press.
         */
        @JvmField
        val FRAGMENT_TAG = StringDecoder.decode("", "")
    }
}
