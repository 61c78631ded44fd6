/*
 * Shows the remove-watermark sheet that offers both a reward ad and a subscription. initView
 * builds the purchase view model and a PaywallController, then wires the close, watch-ad and
 * subscribe actions. A cancelled purchase either opens a trial persuasion screen or shows an error
 * toast, and a true purchase event closes the sheet. isNavigating ties the cancel handler to
 * activityLauncher, so the persuasion screen is not opened again while it is up. helper reports
 * each purchase step.
 */
package watermark.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewB
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.template.onClick
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import ad.select.dialog.AdTracker
import ad.select.dialog.ViewFinder.findChildViewById as findChildById
import databinding.RemoveWatermarkBBinding
import extensions.gone
import extensions.visible
import app.iap.AnalyticsHelper
import app.iap.BaseIapViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity as IapActivity
import app.iap.PaywallController
import app.iap.StatsViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import strings.StringDecoder
import toast.ToastHelper
import util.AppUtils
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup

class RemoveWatermarkDialogB : AdListSorter() {

    /**
     * Assigned at the start of initView, before any early return, so it is set whenever initView
     * has run. Reading it earlier throws.
     */
    lateinit var viewModel: BaseIapViewModel

    private var iapFlow: PaywallController? = null
    /**
     * True from the launch of the persuasion screen until its result comes back. While it is true,
     * purchase cancels are neither reported nor acted on.
     */
    private var isNavigating = false
    /**
     * Built on the first report, so it reads limitMessage and scene as they are at that moment.
     * showRemoveWatermarkDialog sets both before the sheet is shown.
     */
    private val helper = lazy {
        StatsViewModel(limitMessage, scene).apply { flowVariant = IapActivity.resolveVariant() }
    }

    /**
     * Registered as a property initializer, because the activity result API requires registration
     * before the fragment is created. Any result, including a cancel, clears isNavigating.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        isNavigating = false
    }

    /**
     * Uses the same manual binding as the ad-only sheet. A missing child throws
     * NullPointerException ending with its resource name, and the image is checked but not kept.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.fragment_remove_watermark_dialog_b, container, false)
        val idBottomView = R.id.bottom_view
        val bottomView = findChildById(idBottomView, root) as RewardAdInformActionsViewB?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(idBottomView))
        val idCancel = R.id.iv_close
        val ivCancel = findChildById(idCancel, root) as AppCompatImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(idCancel))
        val idImage = R.id.iv_remove_watermark
        findChildById(idImage, root) as ShapeableImageView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(idImage))
        val idLav = R.id.lav_watermark
        val lottieAnimation = findChildById(idLav, root) as LottieAnimationView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(idLav))
        return RemoveWatermarkBBinding(
            root as ConstraintLayout,
            bottomView,
            ivCancel,
            lottieAnimation
        )
    }

    override fun initView() {
        super.initView()

        // Scoped to this fragment, so the view model lasts as long as the sheet does.
        viewModel = ViewModelProvider(this)[IapViewModel::class.java]
        AnalyticsHelper.refresh()

        val binding = binding as RemoveWatermarkBBinding? ?: return
        val activity = activity ?: return
        val ctx = context ?: return

        val lottie = binding.lavWatermark
        setupLottie(lottie)

        // 支付流程
        iapFlow = PaywallController(viewLifecycleOwner.lifecycleScope, viewModel, activity)
        // Read once here. Later changes in the view model do not change which branch a cancelled
        // purchase takes.
        val originalPush = viewModel.allowTrialFlow()

        // 关闭
        val cancel = binding.ivClose
        cancel.onClick {
            tracker.trackClose(placement, scene)
            dismissAllowingStateLoss()
        }

        // 看广告
        val bottomBinding = binding.bottomView
        bottomBinding.setWatchAdAction {
            tracker.trackWatchAd(placement, scene)
            showRewardAd()
        }

        // 订阅
        bottomBinding.setSubscribeAction {
            tracker.trackRemoveLimit(placement, scene)
            // The click is reported only after startPurchase returns.
            iapFlow?.startPurchase(2)
            helper.value.reportSubscribeClick()
        }

        iapFlow?.onPurchaseCancel = {
            if (!isNavigating) {
                helper.value.reportPurchaseCancel()
                if (originalPush) {
                    // The persuasion title depends on whether the sheet was opened from the
                    // SECONDARY source or from any other.
                    val title = if (source == AdTracker.Source.SECONDARY) {
                        StringDecoder.decode("", "")
                    } else {
                        StringDecoder.decode("", "")
                    }
                    val intent = SevenDayTrialPersuadeActivity.getIntent(ctx, title)
                    activityLauncher.launch(intent)
                    // Set after the launch so that further cancels are ignored until
                    // activityLauncher's callback clears the flag.
                    isNavigating = true
                } else {
                    ToastHelper.show(R.string.purchase_error, R.drawable.ic_iap_hint)
                }
            }
        }

        // Collected on the fragment's lifecycleScope rather than the view's. Only a true value
        // acts: it shows the toast, reports the success with the product title, then closes the
        // sheet.
        AppUtils.collectOn(AnalyticsHelper.purchaseEvents, lifecycleScope) {
            if (it) {
                ToastHelper.show(R.string.product_purchased)
                helper.value.reportPurchaseSuccess(viewModel.getProductTitle())
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Idle state: the watch-ad row and icon are visible and loading is hidden. It is applied on
     * start and after an ad ends without a reward.
     */
    override fun bindStylesA() {
        val binding = binding as RemoveWatermarkBBinding? ?: return
        val bottomBinding = binding.bottomView.binding

        bottomBinding.watchAdLayout.apply {
            visible()
        }
        bottomBinding.watchAdIcon.apply {
            visible()
        }
        bottomBinding.loadingLayout.apply {
            gone()
        }
    }

    /**
     * Loading state, shown while showRewardAd waits on the ad.
     */
    override fun bindStylesB() {
        val binding = binding as RemoveWatermarkBBinding? ?: return
        val bottomBinding = binding.bottomView.binding

        bottomBinding.watchAdLayout.apply {
            gone()
        }
        bottomBinding.watchAdIcon.apply {
            gone()
        }
        bottomBinding.loadingLayout.apply {
            visible()
        }
    }

    /**
     * A cancel, such as a back press, is tracked as a close, just like the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        tracker.trackClose(placement, scene)
    }
}
