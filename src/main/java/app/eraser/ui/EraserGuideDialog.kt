/*
 * Shows a full-screen, undimmed guide dialog for the eraser whose animation and caption advance
 * one step per tap on the root view or the Next label. One step counter is shared by the click
 * handler and onDismiss. Once the third step is showing, the next tap or any other way of closing
 * stores the guide-shown flag in preferences. Closing at an earlier step stores nothing. A dialog
 * recreated from saved state dismisses itself at once, and a tracking event is logged when actions
 * are bound and again on each dismissal.
 */
package app.eraser.ui

import tracking.AdConfig
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import core.BaseDialogFragment2
import strings.StringDecoder
import app.AppContext
import app.eraser.EraserFlags
import prefs.PrefsStore as PreferenceStore
import app.template.ClickBinder
import app.ui.binding.EraserGuideDialogBinding

class EraserGuideDialog : BaseDialogFragment2<EraserGuideDialogBinding>() {

    // Guide step: 0 and 1 switch to the next animation, 2 finishes the guide on the next click
    var step = 0
    /**
     * Logs one event when the click actions are bound and one on every dismissal.
     */
    val tracker = AdConfig(null, 0)

    override fun bindActions() {
        binding.lavGuide.setSafeMode(true)

        // A local function shared by both click targets, so a tap on either moves the same
        // counter. Step 0 goes to 1 and shows the second animation. Step 1 goes to 2, shows the
        // third animation and relabels the Next button. Any later tap writes the flag and closes.
        fun advance() {
            when (step) {
                0 -> {
                    step = 1
                    binding.lavGuide.setAnimation(R.raw.anim_eraser_guide_2)
                    // Int.MAX_VALUE keeps the animation repeating for as long as this step stays
                    // on screen.
                    binding.lavGuide.repeatCount = Int.MAX_VALUE
                    binding.lavGuide.playAnimation()
                    binding.tvGuide.text = context?.getString(2131952022)
                }
                1 -> {
                    step = 2
                    binding.lavGuide.setAnimation(R.raw.anim_eraser_guide_3)
                    binding.lavGuide.repeatCount = Int.MAX_VALUE
                    binding.lavGuide.playAnimation()
                    binding.tvGuide.text = context?.getString(2131952191)
                    binding.tvNext.text = context?.getString(2131951648)
                }
                else -> {
                    PreferenceStore.putBoolean(PreferenceStore.prefs(AppContext.context), EraserFlags.KEY_GUIDE_SHOWN, true)
                    dismiss()
                }
            }
        }

        ClickBinder.onClick(binding.rootView) { advance() }
        ClickBinder.onClick(binding.tvNext) { advance() }

        tracker.logEvent(StringDecoder.decode("", ""))
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): EraserGuideDialogBinding =
        EraserGuideDialogBinding.inflate(inflater, container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance starts again at step 0, so this dismissal leaves the guide-shown
        // flag unset.
        if (savedInstanceState != null) dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This covers closes that bypass advance once the last step is showing. When advance
        // already wrote the flag, the write repeats harmlessly.
        if (step == 2) PreferenceStore.putBoolean(PreferenceStore.prefs(AppContext.context), EraserFlags.KEY_GUIDE_SHOWN, true)
        tracker.logEvent(StringDecoder.decode("", ""))
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to the whole screen with no dim, so the guide sits over the
        // screen without darkening it.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0f)
    }
}
