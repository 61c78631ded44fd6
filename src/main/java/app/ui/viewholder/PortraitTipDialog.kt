/*
 * Shows a full-height bottom sheet with two photo guidance panels: good examples, each marked with
 * a success icon, and bad examples, each marked with a failed icon. Launcher.show creates the
 * dialog with an integer index in its arguments. When once is set, it checks and then writes a
 * per-index boolean preference, so the tip appears only the first time for that index.
 * createViewBinding inflates the layout and checks that its expected children exist. initView
 * reads the index into resultIndex, expands the sheet, fills both panels and wires the dismiss
 * clicks. The index is sent as the event parameter when the view is set up, when the root is
 * tapped and when the dialog is cancelled.
 */
package app.ui.viewholder

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import base.BaseDialogFragment
import strings.StringDecoder
import app.AppContext
import click.onSingleClick as clickDebounce
import prefs.PrefsStore
import app.template.ClickBinder
import app.ui.binding.ItemLaunchLanguageBinding
import app.ui.binding.LayoutAiPortraitsTipBinding
import app.ui.binding.TipPhotoPanelBinding
import app.util.ResourcesManager
import ad.select.dialog.ViewFinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView

class PortraitTipDialog : BaseDialogFragment<LayoutAiPortraitsTipBinding>() {

    companion object Launcher {
        @JvmField
        val KEY_INDEX = StringDecoder.decode("", "")

        // With once set, the tip is shown only the first time for each index
        fun show(fm: FragmentManager, index: Int, once: Boolean) {
            val storeChecker = PrefsStore
            // The preference key is a decoded prefix with the index appended, so each index has
            // its own flag. Showing index 3 does not suppress index 5.
            if (once && storeChecker.prefs(AppContext.context).getBoolean(StringDecoder.decode("", "") + index, false)) {
                return
            }
            var dialog = PortraitTipDialog()
            dialog.arguments = Bundle().apply {
                putInt(StringDecoder.decode("", ""), index)
            }
            // The dialog is shown with a null tag, so it cannot later be looked up by tag in the
            // FragmentManager.
            dialog.show(fm, null)

            // The flag is written right after show is called, not when the user dismisses the
            // dialog. A second call with the same index and once set returns early even if the
            // first dialog was closed at once. With once false, the flag is neither read nor
            // written.
            if (once) {
                storeChecker.prefs(AppContext.context).edit().putBoolean(
                    StringDecoder.decode("", "") + index,
                    true
                ).apply()
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LayoutAiPortraitsTipBinding {
        val root = inflater.inflate(
            R.layout.layout_ai_portraits_pick_image_tip,
            container,
            false
        )
        // Every required child is checked; the first missing one is reported by name
        var missingId = R.id.cl_content
        if ((ViewFinder.findChild(R.id.cl_content, root) as LinearLayout?) != null) {
            missingId = R.id.l_bad_photos
            val badPhotosView = ViewFinder.findChild(R.id.l_bad_photos, root)
            if (badPhotosView != null) {
                // Each panel view is wrapped by TipPhotoPanelBinding.bind as soon as it is found,
                // before the next child is looked up.
                val badPhotos = TipPhotoPanelBinding.bind(badPhotosView)
                missingId = R.id.l_good_photos
                val goodPhotosView = ViewFinder.findChild(R.id.l_good_photos, root)
                if (goodPhotosView != null) {
                    val goodPhotos = TipPhotoPanelBinding.bind(goodPhotosView)
                    missingId = R.id.ll_title
                    if ((ViewFinder.findChild(R.id.ll_title, root) as LinearLayout?) != null) {
                        missingId = R.id.space_1
                        if ((ViewFinder.findChild(R.id.space_1, root) as Space?) != null) {
                            missingId = R.id.space_2
                            if ((ViewFinder.findChild(R.id.space_2, root) as Space?) != null) {
                                missingId = R.id.space_3
                                if ((ViewFinder.findChild(R.id.space_3, root) as Space?) != null) {
                                    missingId = R.id.space_4
                                    if ((ViewFinder.findChild(R.id.space_4, root) as Space?) != null) {
                                        missingId = R.id.space_5
                                        if ((ViewFinder.findChild(R.id.space_5, root) as Space?) != null) {
                                            missingId = R.id.space_top
                                            if ((ViewFinder.findChild(R.id.space_top, root) as Space?) != null) {
                                                missingId = R.id.tv_got_it
                                                val tvGotIt = ViewFinder.findChild(R.id.tv_got_it, root) as AppCompatTextView?
                                                if (tvGotIt != null) {
                                                    missingId = R.id.tv_title
                                                    if ((ViewFinder.findChild(R.id.tv_title, root) as AppCompatTextView?) != null) {
                                                        // Only the root, the two panels and the got-it text
                                                        // reach the binding. The layouts, spaces and title
                                                        // are checked for presence only.
                                                        val binding = LayoutAiPortraitsTipBinding(
                                                            root as ConstraintLayout,
                                                            badPhotos,
                                                            goodPhotos,
                                                            tvGotIt
                                                        )
                                                        return binding
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. missingId still holds the id assigned just before
        // the failed lookup, so if space_3 is missing the message ends with the resource name of
        // space_3.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * Stays 0 until initView reads the arguments, and is sent as the parameter of every logged
     * event.
     */
    var resultIndex = 0

    /**
     * Cancelling, for example by the back button or an outside touch, logs an event. The root tap
     * and the got-it button call dismiss, which does not run onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ClickBinder.logEvent(StringDecoder.decode("", ""), resultIndex.toString())
    }

    override fun initView() {
        // If there is no binding, nothing is set up and no event is logged.
        val binding = this.binding ?: return

        // Bundle.getInt returns 0 when the key is absent, so missing arguments and an index of 0
        // behave the same.
        resultIndex = arguments?.getInt(KEY_INDEX) ?: 0

        // design_bottom_sheet is the container id used by Material bottom sheet dialogs. If the
        // dialog has no such view, the sheet keeps its default behaviour.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            BottomSheetBehavior.from(bottomSheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                // The peek height is the screen height minus the system bar height. For example,
                // 2400 px minus 80 px gives 2320. Together with skipCollapsed, dragging down hides
                // the sheet instead of stopping at a collapsed state.
                peekHeight = AppContext.context.resources.displayMetrics.heightPixels - ResourcesManager.systemBarHeight(AppContext.context)
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                skipCollapsed = true
            }
        }

        // Tapping anywhere on the root dismisses the dialog and logs an event with the index.
        binding.rootLayout.clickDebounce {
            dismiss()
            ClickBinder.logEvent(StringDecoder.decode("", ""), resultIndex.toString())
        }

        // The good-photo panel gets its illustration, texts and three sample images, all set from
        // raw resource ids, and each sample gets the success icon.
        binding.lGoodPhotos.apply{
            ivPainting.setImageResource(2131231159)
            (txtException as AppCompatTextView).setText(2131951984)
            txtState.setText(2131951674)

            (item1 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231550)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_successful)
            }
            (item2 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231551)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_successful)
            }
            (item3 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231552)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_successful)
            }
        }
        // The bad-photo panel is filled the same way, but each of its three samples gets the
        // failed icon.
        binding.lBadPhotos.apply{
            ivPainting.setImageResource(2131231257)
            (txtException as AppCompatTextView).setText(2131952156)
            txtState.setText(2131951774)

            (item1 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231553)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_failed)
            }
            (item2 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231554)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_failed)
            }
            (item3 as ItemLaunchLanguageBinding).apply {
                (contentView as ShapeableImageView).setImageResource(2131231555)
                (iconView as AppCompatImageView).setImageResource(R.drawable.ic_failed)
            }
        }

        // The got-it button only dismisses the dialog. Unlike the root tap, it logs no event.
        binding.tvGotIt.apply {
            clickDebounce {
                dismiss()
            }
        }

        // Logged each time initView runs, with the index read from the arguments.
        ClickBinder.logEvent(StringDecoder.decode("", ""), resultIndex.toString())
    }
}
