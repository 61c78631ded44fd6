/*
 * Shows a card telling the user their free uses have run out, with an upgrade button and a close
 * button. Callers set freeUses, iconRes, sourceTag and the two callbacks before setupViews runs.
 * setupViews reads them to fill the subtitle and header image and to wire the buttons. The
 * analytics tracker is built lazily from sourceTag, so sourceTag must be set before the first
 * tracking call. createBinding inflates the layout and builds the binding by hand, failing fast
 * when a required child view is missing.
 */
package app.eraser.ui

import ad.select.dialog.ViewFinder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.app.util.LazyFactory
import app.base.BaseDialogFragment2
import app.base.StringDecoder
import app.iap.IapLauncher
import app.iap.TrackerState
import app.template.ClickBinder
import app.ui.binding.FreeUsesDialogBinding

class FreeUsesDialog : BaseDialogFragment2<FreeUsesDialogBinding>() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    var onCancelCallback: (() -> Unit)? = null
    var onUpgradeCallback: (() -> Unit)? = null
    /**
     * Formatted with toString, so a null count shows up in the subtitle as the text "null".
     */
    var freeUses: Int? = null

    override fun setupViews() {
        // Touching outside does nothing, so only the close button or a cancel, such as Back, can
        // end the dialog without upgrading.
        dialog?.setCanceledOnTouchOutside(false)
        // When iconRes is null, the layout's default header image stays.
        iconRes?.let {
            binding.ivTopBg.setImageResource(it)
        }
        binding.tvSubtitle.text = resources.getString(2131952025, freeUses.toString())
        // Upgrade logs the click, launches the purchase flow and then calls onUpgradeCallback. The
        // dialog is not dismissed here.
        ClickBinder.onClick(binding.tvGoUnlimited) {
            analytics.logUpgradeClick()
            val context = requireContext()
            IapLauncher.launch(
                context = context,
                sourcePlacement = StringDecoder.decode("", "")
            )
            onUpgradeCallback?.invoke()
        }
        // The cancel callback runs before dismiss, and the close event is logged last.
        ClickBinder.onClick(binding.ivClose) {
            onCancelCallback?.invoke()
            dismiss()
            analytics.logClose()
        }
        analytics.logShow()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FreeUsesDialogBinding {
        val view = inflater.inflate(R.layout.layout_free_uses_ran_out_tip, container, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.iv_close
        // Each level sets missingId before it searches. On any null the exception then names the
        // first absent view. For example, if iv_close is found but iv_top_bg is not, the message
        // names iv_top_bg.
        val ivClose = ViewFinder.findChildView(R.id.iv_close, view) as AppCompatImageView?
        if (ivClose != null) {
            missingId = R.id.iv_top_bg
            val ivTopBg = ViewFinder.findChildView(R.id.iv_top_bg, view) as AppCompatImageView?
            if (ivTopBg != null) {
                missingId = R.id.tv_go_unlimited
                val tvGoUnlimited = ViewFinder.findChildView(R.id.tv_go_unlimited, view) as AppCompatTextView?
                if (tvGoUnlimited != null) {
                    missingId = R.id.tv_subtitle
                    val tvSubtitle = ViewFinder.findChildView(R.id.tv_subtitle, view) as AppCompatTextView?
                    if (tvSubtitle != null) {
                        missingId = R.id.tv_title
                        // tv_title must exist in the layout but is not passed into the binding.
                        if ((ViewFinder.findChildView(R.id.tv_title, view) as AppCompatTextView?) != null) {
                            return FreeUsesDialogBinding(view as CardView, ivClose, ivTopBg, tvGoUnlimited, tvSubtitle)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // The message ends with the full resource name of the missing id.
        throw NullPointerException(StringDecoder.decode("", "").plus(resourceName))
    }

    /**
     * A cancel mirrors the close button, logging close and calling onCancelCallback. The framework
     * itself does the dismissing.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        analytics.logClose()
        onCancelCallback?.invoke()
    }

    /**
     * Created on first access, using the value sourceTag has at that moment. Changing sourceTag
     * later does not reach the tracker.
     */
    val analytics: TrackerState by LazyFactory.create {
        TrackerState(StringDecoder.decode("", ""), sourceTag)
    }

    var iconRes: Int? = null

    var sourceTag: String = StringDecoder.decode("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callbacks and fields set by the caller are not saved in the bundle, so a recreated
        // instance closes instead of showing without them.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

}
