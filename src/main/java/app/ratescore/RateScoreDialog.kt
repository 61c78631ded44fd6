/*
 * Runs a three-step rating prompt inside a dialog fragment, where each step reuses one view
 * binding. updateState swaps texts, images, visibility and click handlers for the step, and writes
 * the step back into the fragment arguments so initView can restore it after recreation. Click
 * actions in sibling classes call back into the companion helpers to log events and open feedback,
 * and move between steps by calling updateState. In step 2 the star handlers and the rate button
 * share one selection holder, created each time that step is entered.
 */
package app.ratescore

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import android.graphics.drawable.GradientDrawable as AdListSorter
import base.BaseDialogFragment
import strings.StringDecoder
import com.airbnb.lottie.LottieAnimationView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as TrialContract
import app.AppContext
import databinding.RateScoreDialogBinding
import databinding.ScoreStarsBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import androidx.lifecycle.DefaultLifecycleObserver as LifecycleCallback
import ad.select.dialog.ViewFinder
import app.template.ClickBinder

class RateScoreDialog : BaseDialogFragment<RateScoreDialogBinding>() {

    companion object {
        /**
         * Argument keys read by initView and written by updateState and ShowFeedbackStateAction;
         * both are decoded once, when the companion loads.
         */
        val KEY_STATE = StringDecoder.decode("", "")
        val KEY_SOURCE = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
        }

        /**
         * Starts FeedbackActivity through the dialog's registered launcher; its result callback is
         * empty, so nothing happens when the activity returns. requireContext throws if the dialog
         * is detached.
         */
        fun openFeedback(dialog: RateScoreDialog) {
            val context = dialog.requireContext()
            val intent = Intent(context, FeedbackActivity::class.java)
            dialog.feedbackLauncher.launch(intent)
        }

        /**
         * Sends two events per call, and none while source is null: one with the source appended,
         * one with a decoded suffix appended instead. Example: suffix "tap" and source "home" give
         * "tap_home" for the first event.
         */
        fun logEvent(dialog: RateScoreDialog, suffix: String) {

            val source = dialog.source
            if (source != null) {
                ClickBinder.logEvent(
                    StringDecoder.decode("", ""),
                    "${suffix}_${source}"
                )

                ClickBinder.logEvent(
                    StringDecoder.decode("", ""),
                    "${suffix}${StringDecoder.decode("", "")}"
                )
            }

        }
        /**
         * Same two events as logEvent, each with "_score" added when score is non-null. Example:
         * suffix "tap", source "home" and score 4 give "tap_home_4"; a null score gives
         * "tap_home".
         */
        fun logEventWithScore(dialog: RateScoreDialog, suffix: String, score: Int?) {
            val source = dialog.source
            if (source != null) {
                ClickBinder.logEvent(
                    StringDecoder.decode("", ""),
                    "${suffix}_${source}${score?.let { "_$it" } ?: ""}"
                )

                ClickBinder.logEvent(
                    StringDecoder.decode("", ""),
                    "${suffix}${StringDecoder.decode("", "")}${score?.let { "_$it" } ?: ""}"
                )
            }
        }

        /**
         * Packs state and source into the arguments and shows the dialog on manager before
         * returning it, so the caller gets a dialog already scheduled for display; initView later
         * reads these arguments.
         */
        fun newInstance(state: Int, manager: FragmentManager, source: String?): RateScoreDialog {
            val dialog = RateScoreDialog()
            val bundle = Bundle().apply {
                putInt(StringDecoder.decode("", ""), state)
                putString(StringDecoder.decode("", ""), source)
            }
            dialog.arguments = bundle
            dialog.show(manager, StringDecoder.decode("", ""))

            return dialog
        }
    }

    /**
     * Current step; updateState has branches only for 1, 2 and 3, and any other value changes no
     * views.
     */
    private var state = 1
    /**
     * Appended to every logged event name; while it is null, both log helpers send nothing.
     */
    var source: String? = null

    /**
     * Empty observer whose only use here is its removal from the process lifecycle in onDismiss.
     */
    internal val callback = object : LifecycleCallback {

    }

    /**
     * Registered while the fragment is constructed, as the activity result API requires;
     * openFeedback launches through it.
     */
    private val feedbackLauncher = registerForActivityResult(TrialContract()) { }

    /**
     * Invoked once per onDismiss, after the framework's own dismissal handling.
     */
    var onDismissCallback: (() -> Unit)? = null

    override fun initView() {
        // Replaces the background with a new, unconfigured AdListSorter; binding must already
        // exist here, or the !! throws.
        binding!!.vBg.background = AdListSorter()


        // With no arguments or no stored state, the dialog opens on step 1.
        source = arguments?.getString(KEY_SOURCE)
        arguments?.putString(KEY_SOURCE, source)
        updateState(arguments?.getInt(KEY_STATE, 1) ?: 1)

    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RateScoreDialogBinding {
        val root = inflater.inflate(R.layout.dialog_rate_score, container, false)
        // A missing required view fails with its resource name
        val gradientBtn = ViewFinder.findChild(R.id.btn_gradient, root) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.btn_gradient))
        val subBtn = ViewFinder.findChild(R.id.btn_sub, root) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.btn_sub))
        // Star and tip views are searched inside this container, not the whole root, so they must
        // sit under fl_score.
        val scoreLayout = ViewFinder.findChild(R.id.fl_score, root)
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.fl_score))
        val starTipGroup = ViewFinder.findChild(R.id.g_5_star_tip, scoreLayout) as Group?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.g_5_star_tip))
        val star1 = ViewFinder.findChild(R.id.iv_star_1, scoreLayout) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_star_1))
        val star2 = ViewFinder.findChild(R.id.iv_star_2, scoreLayout) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_star_2))
        val star3 = ViewFinder.findChild(R.id.iv_star_3, scoreLayout) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_star_3))
        val star4 = ViewFinder.findChild(R.id.iv_star_4, scoreLayout) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_star_4))
        val star5 = ViewFinder.findChild(R.id.iv_star_5, scoreLayout) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_star_5))
        val starTipLottie = ViewFinder.findChild(R.id.iv_start_5_tip, scoreLayout) as LottieAnimationView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.iv_start_5_tip))
        val bestTip = ViewFinder.findChild(R.id.tv_best_tip, scoreLayout) as GradientTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.tv_best_tip))
        val star5Left = ViewFinder.findChild(R.id.v_star_5_left, scoreLayout)
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.v_star_5_left))
        val star5Right = ViewFinder.findChild(R.id.v_star_5_right, scoreLayout)
            ?: throw NullPointerException(StringDecoder.decode("", "") + scoreLayout.resources.getResourceName(R.id.v_star_5_right))
        // The score container must be a ConstraintLayout, or this cast throws ClassCastException.
        val flStarParent = ScoreStarsBinding(
            scoreLayout as ConstraintLayout,
            starTipGroup,
            star1,
            star2,
            star3,
            star4,
            star5,
            starTipLottie,
            bestTip,
            star5Left,
            star5Right,
        )


        val ivTopIcon = ViewFinder.findChild(R.id.iv_top_icon, root) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.iv_top_icon))
        val tvTitle = ViewFinder.findChild(R.id.tv_title, root) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.tv_title))
        val tvTitleSub = ViewFinder.findChild(R.id.tv_title_sub, root) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.tv_title_sub))
        val vBg = ViewFinder.findChild(R.id.v_bg, root)
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.v_bg))
        val topBgView = ViewFinder.findChild(R.id.v_bg_top, root)
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(R.id.v_bg_top))

        return RateScoreDialogBinding(
            root as ConstraintLayout, gradientBtn, subBtn, flStarParent,
            ivTopIcon, tvTitle, tvTitleSub, vBg, topBgView
        ).also {
            StringDecoder.decode("", "")
        }
    }

    /**
     * binding?. skips all view work when no binding exists, but the state field, cancelability and
     * arguments are updated either way.
     */
    fun updateState(newState: Int) {
        state = newState
        when (state) {
            // Step 1: star panel hidden; the main button moves to step 2 through
            // ShowFeedbackStateAction and the second button opens feedback through
            // FeedbackClickAction.
            1 -> {
                binding?.apply {
                    ivTopIcon.setImageResource(R.drawable.im_rate_like_hand)
                    tvTitle.text = getString(R.string.dialog_rate_score_init_title, getString(R.string.app_name))
                    tvTitleSub.visibility = View.GONE
                    flScore.rootView.visibility = View.GONE
                    btnGradient.setText(R.string.dialog_rate_score_positive_btn)
                    btnGradient.isEnabled = true
                    btnSub.text = getString(R.string.dialog_rate_score_negative_btn)
                    btnSub.visibility = View.VISIBLE

                    // Logged on entering step 1 with whatever source is current at that moment.
                    logEvent(this@RateScoreDialog, StringDecoder.decode("", ""))
                    ClickBinder.bindClick(btnGradient, ShowFeedbackStateAction(this@RateScoreDialog))
                    ClickBinder.bindClick(btnSub, FeedbackClickAction(this@RateScoreDialog))
                }
            }
            // Step 2: star panel shown, second button hidden, and the main button disabled;
            // nothing in this method enables it again.
            2 -> {
                binding?.apply {
                    tvTitle.text = getString(R.string.dialog_rate_score_feedback_title, getString(R.string.app_name))
                    ivTopIcon.setImageResource(R.drawable.im_rate_hand)
                    tvTitleSub.visibility = View.GONE
                    flScore.rootView.visibility = View.VISIBLE
                    btnGradient.setText(R.string.dialog_rate_score_direct_btn)
                    btnGradient.isEnabled = false
                    btnSub.visibility = View.GONE

                    val stars5 = listOf(flScore.ivStar1, flScore.ivStar2, flScore.ivStar3, flScore.ivStar4, flScore.ivStar5)
                    // One holder per entry to step 2, shared by the five star handlers and the
                    // rate button, so the button reads what the stars last wrote. Each star gets
                    // its list index, 0 for the first through 4 for the fifth.
                    val selection = Ref.IntRef()
                    stars5.forEachIndexed { index, imageView ->
                        ClickBinder.bindClick(imageView, RateStarsUpdater(index, selection, this@RateScoreDialog))
                    }

                    flScore.tvBestTip.isSelected = true
                    // Three colours are passed to the best-score tip in this order.
                    flScore.tvBestTip.setColorArray(
                        intArrayOf(
                        AppContext.context.getColor(R.color.color_c3e7ff),
                        AppContext.context.getColor(R.color.color_a5c3ff),
                        AppContext.context.getColor(R.color.color_f2b8ff)
                    ))

                    // Null score, so the event names carry no score suffix.
                    logEventWithScore(this@RateScoreDialog, StringDecoder.decode("", ""), null)
                    ClickBinder.bindClick(btnGradient, RateAppAction(selection, this@RateScoreDialog))

                    val lottie = flScore.ivStart5Tip
                    lottie.playAnimation()
                    // Launched in the activity's lifecycleScope, so it is cancelled when the
                    // activity is destroyed, not when this dialog is dismissed.
                    requireActivity().lifecycleScope.launch { starTipAnimationCoroutine(this@RateScoreDialog) }
                }
            }
            // Step 3: subtitle shown, star panel hidden, and the single button dismisses through
            // DismissDialogAction.
            3 -> {
                binding?.apply {
                    ivTopIcon.setImageResource(R.drawable.im_rate_four_star)
                    tvTitle.setText(R.string.dialog_rate_score_evaluation_title)

                    tvTitleSub.visibility = View.VISIBLE
                    tvTitleSub.text = getString(R.string.dialog_rate_score_evaluation_diss)

                    flScore.rootView.visibility = View.GONE
                    btnGradient.setText(R.string.dialog_rate_score_evaluation_btn)
                    btnGradient.isEnabled = true
                    btnSub.visibility = View.GONE
                    ClickBinder.bindClick(btnGradient, DismissDialogAction(this@RateScoreDialog))
                }
            }
        }

        // Only step 3 can be closed by back press or an outside touch; steps 1 and 2 must be left
        // through their buttons. When dialog is null these calls do nothing.
        dialog?.setCanceledOnTouchOutside(state == 3)
        dialog?.setCancelable(state == 3)
        // Stored so initView restores the same step if the fragment is recreated; values outside 1
        // to 3 are stored too.
        arguments?.putInt(KEY_STATE, newState)

    }

    /**
     * Observer removal runs after the framework's dismissal handling and before onDismissCallback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(callback)
        onDismissCallback?.invoke()
    }


}
