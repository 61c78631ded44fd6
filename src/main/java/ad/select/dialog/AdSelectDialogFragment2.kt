/*
 * Shows a bottom-sheet dialog that offers a rewarded ad or a subscription, with a preview image
 * above the choices. initView wires an IapViewModel into a PaywallController, binds the click
 * handlers and listens to AnalyticsHelper.purchaseEvents. A successful purchase reports to
 * trialViewModel and closes the sheet. A cancelled purchase opens the seven-day trial screen or
 * shows an error toast. The host must set imageSource, adPlacement, functionName and the callbacks
 * before the view is initialised, because initView and the lazy trialViewModel read them then.
 */
package ad.select.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewB
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import base.BaseDialogFragment
import strings.StringDecoder
import util.AppUtils
import app.iap.AnalyticsHelper
import app.iap.BaseIapViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity as IapActivity
import app.iap.PaywallController
import app.iap.StatsViewModel
import toast.ToastHelper
import app.ui.binding.AdSelectDialogBinding
import app.ui.loadImage
import app.template.onClick
import androidx.lifecycle.ViewModelProvider
import ad.select.dialog.AdTracker as AdManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdSelectDialogFragment2 : BaseDialogFragment<AdSelectDialogBinding>() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Assigned at the start of initView, and every later use depends on that.
     */
    private lateinit var viewModel: BaseIapViewModel
    /**
     * Stays null if there was no activity in initView, and each use is null-safe.
     */
    private var purchaseFlow: PaywallController? = null

    /**
     * A Bitmap is shown directly, a String gets a panel background first, and any other value is
     * handed to loadImage.
     */
    var imageSource: Any? = null
    var onWatchAdCallback: (() -> Unit)? = null
    var onDismissCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null

    /**
     * Set when Subscribe is tapped and cleared in onResume. While it is set, a successful purchase
     * also fires onWatchAdCallback.
     */
    private var adWatched = false
    /**
     * Stops the cancel handler from opening the trial screen a second time while one is already
     * open; the launcher's result callback clears it.
     */
    private var trialLaunched = false
    private val analytics = AdManager()

    var adPlacement = ""
    var functionName = ""

    /**
     * Sent along with the scene in every analytics log call, and passed to StatsViewModel.
     */
    private val analyticsKey = StringDecoder.decode("", "")
    /**
     * Lazy, so adPlacement is read on first use rather than at construction, when it is still "".
     */
    private val trialViewModel by lazy {
        StatsViewModel(
            adPlacement,
            analyticsKey
        ).apply {
            flowVariant = IapActivity.resolveVariant()
        }
    }
    /**
     * Activity-result launchers must be registered before the fragment is created, so this is a
     * property initializer and not part of initView.
     */
    private val trialLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            trialLaunched = false
        }


    override fun initView() {
        // Only outside taps are blocked; the back key can still cancel the dialog, which goes
        // through onCancel.
        dialog?.setCanceledOnTouchOutside(false)

        // 初始化各类参数
        viewModel = ViewModelProvider(this)[IapViewModel::class.java] // 初始化内购相关的类
        AnalyticsHelper.refresh()
        activity?.let { safeActivity ->
            purchaseFlow = PaywallController(viewLifecycleOwner.lifecycleScope, viewModel, safeActivity)
        }

        val bottomSheetDialog = dialog as? BottomSheetDialog
        // With dragging off, the sheet can't be swiped away and closes only through its buttons,
        // back, or code.
        bottomSheetDialog?.behavior?.apply {
            isDraggable = false
        }

        // 设置点击事件
        binding?.apply {
            ivClose?.onClick {
                analytics.logClose(
                    resolveScene(),
                    analyticsKey
                )
                onCloseCallback?.invoke()
                dismiss()
            }
            bottomView.setWatchAdAction {
                analytics.logWatchAd(
                    resolveScene(),
                    analyticsKey
                )
                onWatchAdCallback?.invoke()
                // Runs on the fragment's scope: after a 300 ms wait it dismisses, allowing state
                // loss so this does not throw if state was already saved.
                this@AdSelectDialogFragment2.lifecycleScope.launch {
                    delay(300L)
                    dismissAllowingStateLoss()
                }
            }
        }

        // The local copy lets the when branches smart-cast, since the property is a mutable var.
        when (val imageSource = imageSource) {
            is Bitmap -> binding?.ivUserImage?.setImageBitmap(imageSource)
            is String -> {
                binding?.ivUserImage?.setBackgroundResource(R.color.secondary_color_panel_deep_blue)
                binding?.ivUserImage?.loadImage(this.imageSource, 2)
            }

            else -> {
                binding?.ivUserImage?.loadImage(this.imageSource, 2)
            }
        }

        binding?.bottomView?.setFunctionName(functionName)
        binding?.bottomView?.setRemoveText(getString(R.string.ad_action_continue))


        // 设置监听
        AppUtils.collectOn(AnalyticsHelper.purchaseEvents, this.lifecycleScope) { subscribed ->
            if (subscribed) {
                ToastHelper.show(R.string.toast_trial_success)
                trialViewModel.reportPurchaseSuccess(viewModel.getProductTitle())
                // If Subscribe was tapped since the last resume, the host's watch-ad path runs
                // too, so the subscriber gets the same result as an ad viewer.
                if (adWatched) {
                    onWatchAdCallback?.invoke()
                }
                dismissAllowingStateLoss()
            }
        }

        analytics.logShow(
            resolveScene(),
            analyticsKey
        )

        binding?.apply {
            val safeContext = context
            if (safeContext != null) {
                // Read once here, so the cancel handler uses the value from dialog creation and
                // not a later one.
                val allowTrial = viewModel.allowTrialFlow()
                this.bottomView.setSubscribeAction {
                    adWatched = true
                    purchaseFlow?.startPurchase(2)
                    analytics.logSubscribeClick(
                        resolveScene(),
                        analyticsKey
                    )
                    trialViewModel.reportSubscribeClick()
                }
                // Reports the cancel only when the trial screen isn't already open. It then opens
                // that screen if a trial is allowed, and otherwise shows a toast.
                purchaseFlow?.onPurchaseCancel = {
                    if (!trialLaunched) {
                        trialViewModel.reportPurchaseCancel()
                        if (allowTrial) {
                            trialLauncher.launch(
                                SevenDayTrialPersuadeActivity.getIntent(
                                    safeContext,
                                    adPlacement
                                )
                            )
                            trialLaunched = true
                        } else {
                            ToastHelper.show(R.string.toast_generic_error, R.drawable.ic_iap_hint)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps adPlacement to a scene label for analytics by comparing it against decoded strings in
     * order. The first match wins, and no match gives "".
     */
    private fun resolveScene(): String {
        return when (adPlacement) {
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            else -> ""
        }
    }

    /**
     * Back press or other cancellation: it does what the close button does apart from dismiss,
     * which the cancel already handles.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCloseCallback?.invoke()
        analytics.logClose(
            resolveScene(),
            analyticsKey
        )
    }

    /**
     * Builds the binding by hand, looking up each child in turn. missingId tracks the view being
     * searched for, so the exception names the first one absent. For example, if bottom_view
     * exists but iv_close does not, missingId is R.id.iv_close and its resource name is appended
     * to the message.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AdSelectDialogBinding {
        val view = inflater.inflate(R.layout.fragment_ad_select_dialog_b, container, false)
        var missingId = R.id.bottom_view
        val bottomView = ViewFinder.findChildViewById(R.id.bottom_view, view) as RewardAdInformActionsViewB?
        if (bottomView != null) {
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChildViewById(R.id.iv_close, view) as AppCompatImageView?
            if (ivClose != null) {
                missingId = R.id.iv_user_image
                val ivUserImage = ViewFinder.findChildViewById(R.id.iv_user_image, view) as ShapeableImageView?
                if (ivUserImage != null) {
                    return AdSelectDialogBinding(view as ConstraintLayout, bottomView, ivClose, ivUserImage)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * The callbacks and imageSource are plain properties and are not saved in the bundle, so an
     * instance rebuilt by the system would have none of them and closes itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 由系统重建时直接关闭弹窗
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // The listener receives both the fragment and the dialog it belongs to.
            setOnShowListener(ShowListener(this@AdSelectDialogFragment2, this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the subscribe flag each time the fragment resumes, so it only covers purchases
        // that finish before the next resume.
        adWatched = false
    }
}
