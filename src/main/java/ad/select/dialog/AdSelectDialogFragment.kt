/*
 * Shows a non-draggable bottom-sheet dialog that offers either watching an ad or opening the
 * purchase screen, with a preview image. The host sets the public fields and callbacks before
 * showing it. initView wires the close, remove-limit and watch-ad actions, loads the preview and
 * collects the purchase state, so a successful purchase closes the sheet. The first show and the
 * close, remove-limit and watch-ad actions are reported to AdTracker with getFunctionId() and
 * adPlacement. onCreateDialog attaches a show listener that resizes the sheet through DialogSizer.
 */
package ad.select.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewA
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import iap.IapStateHolder
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity as PurchaseLauncher
import app.template.setClickEvent
import app.ui.binding.FragmentAdSelectDialogBinding
import app.ui.loadImage
import app.util.ResourcesManager
import base.BaseDialogFragment
import strings.StringDecoder as LabelLookup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AdSelectDialogFragment :
    BaseDialogFragment<FragmentAdSelectDialogBinding>() {

    /**
     * Can be a Bitmap, a String or any other value. initView chooses how to load it by its runtime
     * type, so it must be set before initView runs.
     */
    var previewImage : Any? = null
    /**
     * Invoked when the watch-ad button is tapped. It is invoked again from the purchase-state
     * collector if a purchase succeeds while limitRemoved is true.
     */
    var onAdCompletedCallback: (() -> Unit)? = null
    /**
     * Invoked before the purchase screen is launched and before the remove-limit action is
     * tracked.
     */
    var onRemoveLimitCallback: (() -> Unit)? = null
    /**
     * Invoked both from the close button and from onCancel, because dismiss() does not pass
     * through onCancel.
     */
    var onCancelCallback: (() -> Unit)? = null

    /**
     * Set when the purchase screen is opened from this dialog, and cleared on every onResume.
     */
    var limitRemoved = false

    val adCrashTracker = AdTracker()

    /**
     * Passed to the purchase screen, and mapped by getFunctionId to the id sent with every
     * tracking call.
     */
    var functionType: String = String()
    var functionName:String = String()
    var adPlacement: String = LabelLookup.resolve("", "")

    /**
     * Looks up the three required children in order. missingId always holds the id currently being
     * looked up, so the exception names the first view not found; for example, it names iv_close
     * when bottom_view exists but iv_close does not.
     */
    override fun createViewBinding(li: LayoutInflater, p: ViewGroup?): FragmentAdSelectDialogBinding {
        val view = li.inflate(R.layout.fragment_ad_select_dialog, p, false)
        // 逐个查找子视图，缺少任何一个时抛出异常
        var missingId = R.id.bottom_view
        val bottomView = ViewFinder.findChild(R.id.bottom_view, view) as RewardAdInformActionsViewA?
        if (bottomView != null) {
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChild(R.id.iv_close, view) as AppCompatImageView?
            if (ivClose != null) {
                missingId = R.id.iv_user_image
                val ivUserImage = ViewFinder.findChild(R.id.iv_user_image, view) as ShapeableImageView?
                if (ivUserImage != null) {
                    return FragmentAdSelectDialogBinding(view as ConstraintLayout, bottomView, ivClose, ivUserImage)
                }
            }
        }
        // getResourceName gives the full name of the missing view, which is appended to the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(LabelLookup.resolve("", "") + resourceName)
    }

    override fun initView() {
        // Touching outside does not close the sheet, and dragging is disabled below. The sheet
        // therefore closes only through its buttons, a purchase, or cancellation such as back.
        dialog?.setCanceledOnTouchOutside(false)

        // 禁止拖动 BottomSheet
       val d = dialog
        if (d is BottomSheetDialog) {
            d.behavior.let {
               it.isDraggable = false
            }
        }


        // dismiss() does not trigger onCancel, so this handler tracks the close and invokes
        // onCancelCallback itself.
        binding?.ivClose?.setClickEvent {
            adCrashTracker.trackClose(
                getFunctionId(),
                adPlacement
            )
            onCancelCallback?.invoke()
            dismiss()
        }

        // The dialog stays open while the purchase screen runs. The dialog closes later, when
        // iapState emits success.
        binding?.bottomView?.setRemoveLimitAction {
            onRemoveLimitCallback?.invoke()
            adCrashTracker.trackRemoveLimit(
                getFunctionId(),
                adPlacement
            )

            context?.let {
                PurchaseLauncher.launch(it, functionType = functionType)
            }
            limitRemoved = true
        }

        binding?.bottomView?.setWatchAdAction {
            adCrashTracker.trackWatchAd(
                getFunctionId(),
                adPlacement
            )
            onAdCompletedCallback?.invoke()
            // Dismissal waits 300 ms inside lifecycleScope, so it is dropped if the fragment's
            // lifecycle ends first. dismissAllowingStateLoss does not throw if state was saved
            // during the wait.
            lifecycleScope.launch {
                delay(300)
                dismissAllowingStateLoss()
            }
        }

        // A Bitmap is set directly. A String is loaded over a solid panel-color background. Any
        // other value, including null, is handed to loadImage unchanged.
        when(previewImage) {
            is Bitmap -> {
                binding?.ivUserImage?.setImageBitmap(previewImage as Bitmap)
            }
            is String -> {
                binding?.ivUserImage?.setBackgroundResource(R.color.secondary_color_panel_deep_blue)
                binding?.ivUserImage?.loadImage(previewImage as String)
            }
            else ->{
                binding?.ivUserImage?.loadImage(previewImage)
            }
        }
        binding?.bottomView?.setFunctionName(functionName)

        // Every true value closes the dialog, and false values are ignored. onAdCompletedCallback
        // runs only if the purchase was started here and no onResume has happened since.
        // Collection stops when lifecycleScope ends.
        IapStateHolder.iapState.onEach { success ->
            if (success) {
                if (limitRemoved){
                    onAdCompletedCallback?.invoke()
                }
                dismissAllowingStateLoss()
            }
        }.launchIn(lifecycleScope)

        adCrashTracker.trackShow(
            getFunctionId(),
            adPlacement
        )
    }


    /**
     * The first matching branch wins, and any functionType outside the listed labels yields an
     * empty id.
     */
    fun getFunctionId():String{
        return when(functionType){
            LabelLookup.resolve("", "")-> LabelLookup.resolve("", "")
            LabelLookup.resolve("", "")-> LabelLookup.resolve("", "")
            LabelLookup.resolve("", "") ->LabelLookup.resolve("", "")
            LabelLookup.resolve("", "") ->LabelLookup.resolve("", "")
            LabelLookup.resolve("", "") ->LabelLookup.resolve("", "")
            LabelLookup.resolve("", "") ->LabelLookup.resolve("", "")
            LabelLookup.resolve("", "") ->LabelLookup.resolve("", "")
            else->""
        }
    }

    /**
     * Runs on cancellation such as a back press, not on dismiss(). It mirrors the close button's
     * callback and tracking.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelCallback?.invoke()
        adCrashTracker.trackClose(
            getFunctionId(),
            adPlacement
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 恢復時防止重複彈出
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    /**
     * The sheet can only be resized after it is shown, because design_bottom_sheet exists in the
     * dialog only from then on.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(BottomSheetShowListener(this, dialog))
        return dialog
    }

    /**
     * Limits the sheet width to 0.8865248 of the usable height (screen height minus system bar
     * minus 190 dp), applied only when that width is under the screen width minus 40 dp. Example:
     * a 600 dp screen with a 24 dp bar and 420 dp width gives 386 × 0.8865248 ≈ 342.2 dp. That is
     * under 380, so the sheet becomes 342.2 dp wide.
     */
    object DialogSizer {

        @JvmStatic
        fun applyDialogWidth(context: Context?,dialog: Dialog) {
            // A detached fragment has no context, so the sheet keeps its default width.
            val context = context ?: return
            val dm = context.resources.displayMetrics
            val height = ResourcesManager.pxToDp(context, dm.heightPixels)
            val width = ResourcesManager.pxToDp(context, dm.widthPixels)
            val h = ResourcesManager.systemBarHeight(context)
            val realHeight = height - ResourcesManager.pxToDp(context, h) - 190
            val ratio = 0.8865248f
            val realWidth = realHeight * ratio
            if (realWidth < (width - 40)) {
                // A missing sheet view is skipped silently, but a sheet without layout params
                // throws.
                dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { sheet ->
                    sheet.layoutParams?.let { params ->
                        params.width = ResourcesManager.dpToPx(context, realWidth)
                        sheet.layoutParams = params
                    } ?: throw NullPointerException(LabelLookup.resolve("", ""))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the purchase screen resumes the fragment and clears the flag. A success
        // therefore counts as ad completion only if iapState emits before this runs.
        limitRemoved = false
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
