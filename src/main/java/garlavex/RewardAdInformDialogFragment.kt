/*
 * Shows a dialog that offers to unlock a template by watching a rewarded ad or, for one configured
 * variant while AdLogic allows it, by subscribing. The companion show skips the dialog and runs
 * the continue callback at once when RewardHolder reports rewards disabled; otherwise it puts the
 * template in the arguments and stores both callbacks on the new instance. inflateBinding checks
 * that every required view exists, then bindContent reads the template, derives a group name,
 * analytics source and experiment name, picks action layout A or B, and wires the close, watch-ad
 * and purchase-state handlers. Closing by button or cancel runs onCloseAction, while watching an
 * ad, or the callback handed to PurchaseStateObserver, runs onContinueAction and dismisses.
 */
package garlavex

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsDispatchView
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewA
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewB
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateIapTagView
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.coveranim.TemplateCoverStaticView
import ad.select.dialog.AdLogic
import ad.select.dialog.AdSelectDialogFragment
import ad.select.dialog.AdTracker
import ad.select.dialog.ViewFinder
import ads.video.RewardHolder
import app.iap.AnalyticsHelper
import app.iap.PaywallController
import app.iap.StatsViewModel
import app.retouch.util.RetouchUtils
import app.template.clicksDebounced
import app.ui.BundleUtils
import app.ui.binding.RewardAdInformBinding
import base.BaseDialogFragment
import base.StringDecoder
import common.AppContext
import config.ConfigKey
import config.ConfigReader
import flow.FlowCollector
import model.TemplateData
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.launch

class RewardAdInformDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Bundle key that bindContent uses to read the template back.
         */
        @JvmField
        val TEMPLATE_KEY = StringDecoder.decode("", "")

        fun show(
            fragmentManager: FragmentManager?,
            template: TemplateData,
            onCloseAction: (() -> Unit)?,
            onContinue: () -> Unit,
        ) {
            // With rewards off, no dialog is created and onCloseAction is never called, so the
            // caller simply proceeds.
            if (!RewardHolder.isRewardEnabled()) {
                onContinue()
            } else {
                RewardAdInformDialogFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(StringDecoder.decode("", ""), template)
                    }
                    // The callbacks are plain fields, not arguments, so a recreated instance has
                    // neither; onCreate dismisses such instances.
                    this.onCloseAction = onCloseAction
                    this.onContinueAction = onContinue
                }.showDialog(fragmentManager, null)
            }
        }
    }

    /**
     * Every call site uses ?.invoke, so a missing callback is skipped rather than failing.
     */
    var onCloseAction: (() -> Unit)? = null
    var onContinueAction: (() -> Unit)? = null

    /**
     * Receives show and close events, each tagged with the dispatch view's analytics source and
     * experiment tag.
     */
    val analytics = AdTracker()

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED; the launcher is later given to PurchaseAction.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LauncherResultCallback(this, 0)
    )

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): RewardAdInformBinding {
        val view = inflater.inflate(R.layout.dialog_template_reward_ad_inform, null, false)
        // missingId always holds the id currently being checked, so a failed lookup reports the
        // first absent view; for example, if iv_cover is missing, the loop stops with missingId
        // equal to R.id.iv_cover.
        var missingId = R.id.cv_cover
        val cvCover = ViewFinder.find(R.id.cv_cover, view) as CardView?
        if (cvCover != null) {
            missingId = R.id.iv_close
            val ivClose = ViewFinder.find(R.id.iv_close, view) as AppCompatImageView?
            if (ivClose != null) {
                missingId = R.id.iv_cover
                val ivCover = ViewFinder.find(R.id.iv_cover, view) as TemplateCoverStaticView?
                if (ivCover != null) {
                    missingId = R.id.iv_iap_icon
                    val ivIapIcon = ViewFinder.find(R.id.iv_iap_icon, view) as TemplateIapTagView?
                    if (ivIapIcon != null) {
                        missingId = R.id.reward_bottom_dispatch_view
                        val dispatchView =
                            ViewFinder.find(R.id.reward_bottom_dispatch_view, view) as RewardAdInformActionsDispatchView?
                        if (dispatchView != null) {
                            missingId = R.id.tv_remind
                            // tv_remind must exist in the layout but is not kept in the binding.
                            if (ViewFinder.find(R.id.tv_remind, view) as AppCompatTextView? != null) {
                                return RewardAdInformBinding(
                                    view as ConstraintLayout,
                                    cvCover,
                                    ivClose,
                                    ivCover,
                                    ivIapIcon,
                                    dispatchView
                                )
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun bindContent() {
        // A missing binding, arguments or template makes bindContent return silently, which leaves
        // the dialog with no handlers.
        val binding = binding as RewardAdInformBinding? ?: return

        val arguments = arguments ?: return
        val template = BundleUtils.getParcelableCompat(arguments, TEMPLATE_KEY, TemplateData::class.java) ?: return
        // A kind of 1 selects the first group name; any other value, including unknown ones,
        // selects the second.
        val groupName = if (template.kind == 1) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }

        // Builds the paywall controller and enlarges the layout for it; nothing is built when not asked for
        val createIapController = { needLoad: Boolean ->
            if (needLoad) {
                // The IAP view model is obtained only on the subscribe path, so layout A never
                // creates it.
                val iapVm = RetouchUtils.obtainFragmentViewModel(this, IapViewModel::class) as IapViewModel
                AnalyticsHelper.prepare()
                (this.binding as RewardAdInformBinding?)?.let { current ->
                    val appContext = AppContext.context
                    val cover = current.cvCover
                    val coverParams = cover.layoutParams as ViewGroup.MarginLayoutParams
                    // Each params object is changed and then assigned back, because assigning it
                    // makes the view request a new layout.
                    coverParams.marginStart = appContext.resources.getDimensionPixelSize(R.dimen.dp_98)
                    coverParams.marginEnd = appContext.resources.getDimensionPixelSize(R.dimen.dp_98)
                    cover.layoutParams = coverParams
                    cover.radius = appContext.resources.getDimension(R.dimen.dp_16)
                    val iapIcon = current.ivIapIcon
                    val iconParams = iapIcon.layoutParams as ViewGroup.MarginLayoutParams
                    iconParams.topMargin = appContext.resources.getDimensionPixelSize(R.dimen.dp_10)
                    iconParams.marginEnd = appContext.resources.getDimensionPixelSize(R.dimen.dp_10)
                    iconParams.width = appContext.resources.getDimensionPixelSize(R.dimen.dp_25)
                    iconParams.height = appContext.resources.getDimensionPixelSize(R.dimen.dp_25)
                    iapIcon.layoutParams = iconParams
                    val actions = current.rewardBottomDispatchView
                    val actionsParams = actions.layoutParams as ViewGroup.MarginLayoutParams
                    actionsParams.topMargin = appContext.resources.getDimensionPixelSize(R.dimen.dp_24)
                    actions.layoutParams = actionsParams
                }
                val scope = RetouchUtils.getLifecycleScope(viewLifecycleOwner)
                val hostActivity = activity
                // Returns null when the fragment is not attached, so the purchaseCallback
                // assignment below is skipped through ?.
                if (hostActivity != null) PaywallController(scope, iapVm, hostActivity) else null
            } else {
                null
            }
        }

        binding.rewardBottomDispatchView.run {
            // Maps the group name to an analytics source; a name that matches no branch yields an
            // empty source.
            analyticsSource = when (groupName) {
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                else -> ""
            }
            // The variant comes from remote config, with the fallback key used when no value is
            // available.
            val variant = ConfigReader.read(ConfigKey.REWARD_INFORM_VARIANT, ConfigKey.REWARD_INFORM_FALLBACK)
            // Stats are keyed by both group name and variant, and are set before the action layout
            // is chosen.
            statsViewModel = StatsViewModel(groupName, variant)

            // The subscribe layout is used only for one variant and only while AdLogic does not forbid it
            if (variant == StringDecoder.decode("", "") && !AdLogic.isGlEnabled()) {
                val controller = createIapController(true)
                iapController = controller
                // PurchaseAction receives the launcher that was registered at construction time,
                // so it can start the purchase activity.
                controller?.purchaseCallback = PurchaseAction(this, activityResultLauncher, groupName)
                val subscribeLayout = RewardAdInformActionsViewB(context)
                subscribeLayout.setSubscribeAction(SubscribeAction(this, variant))
                rewardAdFormLayout = subscribeLayout
                experimentName = StringDecoder.decode("", "")
            } else {
                rewardAdFormLayout = RewardAdInformActionsViewA(context)
                createIapController(false)
                // Branches are checked in order: the variant match wins first, then the
                // isGlEnabled check, then the default name.
                experimentName = when {
                    variant == StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                    AdLogic.isGlEnabled() -> StringDecoder.decode("", "")
                    else -> StringDecoder.decode("", "")
                }
            }
            // Exactly one action layout is added, the one chosen above.
            addView(rewardAdFormLayout)

            (rewardAdFormLayout as? RewardAdInformActionsViewA)?.setRemoveLimitAction(
                RemoveLimitAction(this, groupName)
            )
        }

        // Debounced so that rapid taps do not track or invoke the close callback more than once.
        binding.ivClose.clicksDebounced {
            analytics.trackClose(
                binding.rewardBottomDispatchView.getAdAnalyticsSource(),
                binding.rewardBottomDispatchView.getExperimentTag()
            )
            onCloseAction?.invoke()
            // The close button uses plain dismiss, while the continue paths use
            // dismissAllowingStateLoss.
            dismiss()
        }

        binding.ivCover.setCoverImage(template.coverImage())
        binding.ivIapIcon.setMembersOnly(template.membersOnly)
        binding.rewardBottomDispatchView.setFunctionName(AppContext.context.getString(R.string.unlock_video_tip2))
        // Scoped to the view lifecycle, so collection stops when the dialog's view is destroyed.
        val scope = RetouchUtils.getLifecycleScope(viewLifecycleOwner)
        val continueAndDismiss = {
            onContinueAction?.invoke()
            dismissAllowingStateLoss()
        }
        // Whatever PurchaseStateObserver decides from the state, the callback it holds continues
        // and then dismisses.
        FlowCollector.collectIn(
            AnalyticsHelper.stateFlow,
            scope,
            PurchaseStateObserver(binding.rewardBottomDispatchView, continueAndDismiss, null)
        )
        binding.rewardBottomDispatchView.setWatchAdAction {
            // Continue runs immediately, while dismissal waits 300 ms in the fragment's scope; if
            // the fragment is destroyed first, the coroutine is cancelled and dismiss is skipped.
            onContinueAction?.invoke()
            RetouchUtils.getLifecycleScope(this@RewardAdInformDialogFragment).launch {
                dismissAfterDelay(this@RewardAdInformDialogFragment)
            }
        }
        analytics.trackShow(
            binding.rewardBottomDispatchView.getAdAnalyticsSource(),
            binding.rewardBottomDispatchView.getExperimentTag()
        )
    }

    /**
     * Runs on a back press or an outside tap, mirroring the close button, but the binding may
     * already be null here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseAction?.invoke()
        (binding as RewardAdInformBinding?)?.rewardBottomDispatchView?.let {
            analytics.trackClose(it.getAdAnalyticsSource(), it.getExperimentTag())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance has lost its callbacks, so it closes at once instead of showing
        // buttons that do nothing.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is applied in onStart because the dialog window exists by then.
        dialog?.let { AdSelectDialogFragment.DialogSizer.applyDialogWidth(context, it) }
    }
}
