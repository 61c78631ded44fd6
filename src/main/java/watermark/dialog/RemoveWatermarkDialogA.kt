/*
 * Builds the ad-only remove-watermark sheet. createViewBinding inflates the layout and checks its
 * child views. initView runs after the base class has set style A: it starts the animation and
 * wires the close, watch-ad and remove-limit actions, and each action reports to tracker with
 * placement and scene first. Watching an ad goes through the base showRewardAd, which switches the
 * bottom view between bindStylesA and bindStylesB.
 */
package watermark.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewA
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.template.onClick
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import ad.select.dialog.ViewFinder.findChildViewById as findChildById
import databinding.RemoveWatermarkABinding
import extensions.gone
import extensions.visible
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity as IapNavigator
import strings.StringDecoder
import android.content.DialogInterface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

class RemoveWatermarkDialogA : AdListSorter() {

    /**
     * Views are bound by id under the inflated root. A missing child throws NullPointerException
     * whose message ends with that id's resource name, so a layout change fails here when the
     * sheet is created. The image and title are checked but not kept, because the binding takes
     * only the root, the bottom view, the close button and the animation.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val root = inflater.inflate(R.layout.fragment_remove_watermark_dialog_a, container, false)
        val idBottomView = R.id.bottom_view
        val bottomView = findChildById(idBottomView, root) as RewardAdInformActionsViewA?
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
        val idTittle = R.id.tv_remove_watermark
        findChildById(idTittle, root) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + root.resources.getResourceName(idTittle))
        return RemoveWatermarkABinding(
            root as ConstraintLayout,
            bottomView,
            ivCancel,
            lottieAnimation
        )
    }

    override fun initView() {
        super.initView()
        // Stops quietly when the binding is not this sheet's type or the fragment has no context.
        // The context is kept for launching the purchase screen later.
        val binding = binding as RemoveWatermarkABinding? ?: return
        val c = context ?: return

        val lottie = binding.lavWatermark
        setupLottie(lottie)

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

        // 去除限制
        val limitText = resources.getString(R.string.hint_limit_watermark)
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX. Passing
        // it as sp would scale it a second time.
        val size = resources.getDimension(R.dimen.sp_18)
        val actionsBinding = bottomBinding.binding
        actionsBinding.removeLimitText.text = limitText
        actionsBinding.removeLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        bottomBinding.setRemoveLimitAction {
            tracker.trackRemoveLimit(placement, scene)
            // The purchase screen receives limitMessage, which stays empty unless
            // showRemoveWatermarkDialog set it for the source.
            IapNavigator.launch(c, functionType = limitMessage)
        }
    }

    /**
     * Idle state: the watch-ad row and icon show and the loading row is hidden. The base applies
     * it on start and again when an ad ends without a reward.
     */
    override fun bindStylesA() {
        val binding = binding as RemoveWatermarkABinding? ?: return
        val bottomBinding = binding.bottomView.binding

        (bottomBinding.watchAdLayout as LinearLayout).apply {
            visible()
        }
        (bottomBinding.watchAdIcon as AppCompatImageView).apply {
            visible()
        }
        (bottomBinding.loadingLayout as LinearLayout).apply {
            gone()
        }
    }

    /**
     * Loading state, the inverse of bindStylesA. It shows from the moment showRewardAd starts
     * loading until the ad finishes.
     */
    override fun bindStylesB() {
        val binding = binding as RemoveWatermarkABinding? ?: return
        val bottomBinding = binding.bottomView.binding

        (bottomBinding.watchAdLayout as LinearLayout).apply {
            gone()
        }
        (bottomBinding.watchAdIcon as AppCompatImageView).apply {
            gone()
        }
        (bottomBinding.loadingLayout as LinearLayout).apply {
            visible()
        }
    }

    /**
     * A back press or other cancel also counts as a close. The close button dismisses directly and
     * does not pass through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        tracker.trackClose(placement, scene)
    }
}
