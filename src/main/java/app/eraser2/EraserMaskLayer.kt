/*
 * Builds the eraser's overlay controls in a ConstraintLayout and ties them to the
 * EraserMenuGroupController. Three view-model flows drive the buttons: eraserVisible shows the
 * erase button, panelVisible shows the erase-unwanted toggle, and eraseUnwantedOn sets how that
 * toggle looks. Erasing starts in startErase, which launches autoErase as a job on the erase
 * scope, stores the job in the session and shows a confirm dialog. As a registered trial listener,
 * the layer watches for the remaining trial count reaching zero. It then dismisses the trial
 * dialog and, while an erase job is still active, resets the eraser and offers the no-trial
 * dialog.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.LocalUndoRedoLayout
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import iap.IapStateHolder
import app.eraser.EraserFlags as PrefKeys
import app.AppContext
import app.dialog.DialogKeyListener
import app.dialog.EraseConfirmDialog
import ktx.collectIn as launchCollect
import app.iap.discount2.DiscountDialogType as TrialDialogType
import app.iap.discount2.showTrialDialog
import launcher.LifecycleLauncher
import app.popup.GradientPopupWindow
import prefs.PreferenceStore
import app.template.ClickBinder
import strings.StringDecoder
import app.trial.ListenerRegistry
import app.trial.TrialChangeListener
import app.ui.binding.EraserMaskLayerBinding
import billing.TrialCounter as TrialUsage
import ad.select.dialog.ViewFinder
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class EraserMaskLayer(activity: StudioActivity, val viewModel: EraserMenuGroupController) :
    ConstraintLayout(activity), TrialChangeListener {
    val binding: EraserMaskLayerBinding
    /**
     * Assigned only when setCanEraseUnwanted builds the guide popup, so it stays null once the
     * guide flag has been cleared.
     */
    var gradientPopup: GradientPopupWindow? = null

    init {
        LayoutInflater.from(activity).inflate(R.layout.layout_eraser_mask_layer, this)

        // Every child below is required; ll_popup is only checked, not kept in the binding.
        val btnUrDebug = findRequiredView(R.id.btn_ur_debug) as AppCompatImageView
        val ivCompare = findRequiredView(R.id.iv_compare) as AppCompatImageView
        val ivEraseUnwanted = findRequiredView(R.id.iv_erase_unwanted) as AppCompatImageView
        val ivPopup = findRequiredView(R.id.iv_popup) as AppCompatImageView
        val layoutUndoRedo = findRequiredView(R.id.layout_undo_redo) as LocalUndoRedoLayout
        val llErase = findRequiredView(R.id.ll_erase) as LinearLayout
        findRequiredView(R.id.ll_popup) as LinearLayout
        binding = EraserMaskLayerBinding(this, btnUrDebug, ivCompare, ivEraseUnwanted, ivPopup, layoutUndoRedo, llErase)

        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Children may draw outside this layout's bounds instead of being clipped.
        clipChildren = false

        ClickBinder.click(ivEraseUnwanted, EraseUnwantedClickListener(this))
        ClickBinder.click(llErase, EraseClickListener(this))
        ClickBinder.click(btnUrDebug, DebugClickListener(this))

        layoutUndoRedo.setOnUndoClickListener(UndoClickListener(this))
        layoutUndoRedo.setOnRedoClickListener(RedoClickListener(this))
        ivCompare.setOnTouchListener(CompareTouchListener(this, 0))

        // Each collect suspends for as long as its flow is collected, so each one runs in its own
        // child launch; collecting them one after another would leave the later flows unobserved.
        viewModel.getUiScope().launch {
            launch { viewModel.eraserVisible.collect { setCanErase(it) } }
            launch { viewModel.panelVisible.collect { setCanEraseUnwanted(it) } }
            launch { viewModel.eraseUnwantedOn.collect { setEraseUnwanted(it) } }
        }

        // Registers this layer so it receives onTrialStateChanged calls.
        ListenerRegistry.getInstance().listeners.add(this)

        // An EraseConfirmDialog already held by the fragment manager under the erase tag is
        // adopted instead of shown again, and its callbacks are pointed at this layer.
        val fm = viewModel.activity.supportFragmentManager
        val dialog = fm.findFragmentByTag(ERASE_DIALOG_TAG)
        if (dialog != null && dialog is EraseConfirmDialog) {
            // A dialog found while the session is already ERASING is dismissed, but the controls
            // below are still hidden and the callbacks still replaced.
            if (viewModel.getEraseSession().state.getCurrent() == EraserMenuGroupController.EraseState.ERASING) dialog.dismiss()

            // Repeats the hiding done in startErase, so the controls stay hidden while the dialog
            // is open.
            llErase.visibility = View.INVISIBLE
            viewModel.eraserVisible.value = false
            viewModel.panelVisible.value = false
            viewModel.eraseUnwantedOn.value = false

            dialog.onCancel = EraseDialogCancelAction(this)
            dialog.onComplete = EraseDialogCompleteAction(this)
            dialog.dialog?.setOnKeyListener(DialogKeyListener(dialog))
        }
    }

    /**
     * Fails at construction with a NullPointerException whose message ends with the resource name
     * of the missing id, so a layout without a required child cannot be used half-bound.
     */
    private fun findRequiredView(id: Int): View {
        return ViewFinder.findChildViewById(id, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(id))
    }

    /**
     * Passes the remaining trial count to the trial state when one exists. At zero it always
     * dismisses any trial dialog, and it switches to the no-trial dialog only while the job stored
     * by startErase is active. Example: a count of 3 only updates the number, and a count of 0
     * with a finished job only dismisses.
     */
    override fun onTrialStateChanged() {
        val count = TrialUsage.remainingCount()
        viewModel.eraseTrialState?.setTrialNumber(count)
        if (TrialUsage.remainingCount() == 0) {
            findDialogByTag(TRIAL_DIALOG_TAG)?.dismiss()
            if (viewModel.getEraseSession().eraseJob?.isActive == true) {
                showNoTrialDialog()
            }
        }
    }

    fun findDialogByTag(tag: String): DialogFragment? {
        return viewModel.activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
    }

    fun showNoTrialDialog() {
        // The NO_TRIAL_DIALOG_TAG check stops repeated calls from stacking dialogs; before any
        // dialog is shown, the eraser is reset and the confirm dialog closed.
        if (findDialogByTag(NO_TRIAL_DIALOG_TAG) == null) {
            viewModel.resetEraser()
            findDialogByTag(ERASE_DIALOG_TAG)?.dismiss()

            // The dialog is shown through LifecycleLauncher on the activity lifecycle. The first
            // lambda calls exitEraser; the trailing one collects iapState on the UI scope and
            // dismisses the dialog under "no_trial_dialog" when a true value arrives.
            LifecycleLauncher.launch(viewModel.activity.lifecycle, null) { _, _ ->
                val fm = viewModel.activity.supportFragmentManager
                fm.showTrialDialog(TrialDialogType.NO_TRIAL, "no_trial_dialog", { viewModel.exitEraser() }) {
                    IapStateHolder.iapState.launchCollect(viewModel.getUiScope()) { result ->
                        if (result) findDialogByTag("no_trial_dialog")?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * A true eraseUnwanted disables the erase controller and false enables it. Clearing the flags
     * first hides both buttons through the collectors, and setCanEraseUnwanted(false) clears
     * eraseUnwantedOn again.
     */
    fun startErase(eraseUnwanted: Boolean) {
        binding.llErase.visibility = View.INVISIBLE
        viewModel.eraserVisible.value = false
        viewModel.panelVisible.value = false
        viewModel.eraseUnwantedOn.value = false
        viewModel.getEraseController().setEnabled(!eraseUnwanted)
        viewModel.getEraseState().value = EraserMenuGroupController.EraseState.STARTING
        val session = viewModel.getEraseSession()
        // EraserExceptionHandler receives failures from autoErase. The job is stored in the
        // session so that onTrialStateChanged can tell whether an erase is still running.
        val job = viewModel.getEraseScope().launch(EraserExceptionHandler(viewModel)) {
            viewModel.autoErase()
        }
        job.start()
        session.eraseJob = job

        val fm = viewModel.activity.supportFragmentManager
        // Only one confirm dialog exists at a time. If one of that type is already under the tag,
        // this run keeps it and its existing callbacks.
        if (fm.findFragmentByTag(ERASE_DIALOG_TAG) !is EraseConfirmDialog) {
            val dialog = EraseConfirmDialog.newInstance(EraseConfirmDialog.DEFAULT_TYPE)
            dialog.onCancel = EraseDialogCancelAction(this)
            dialog.onComplete = EraseDialogCompleteAction(this)
            dialog.dialog?.setOnKeyListener(DialogKeyListener(dialog))
            dialog.safeShow(fm, ERASE_DIALOG_TAG)
        }
    }

    private fun setCanErase(visible: Boolean) {
        // INVISIBLE, not GONE, so the button keeps its space and its neighbours do not move.
        binding.llErase.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun setCanEraseUnwanted(visible: Boolean) {
        binding.ivEraseUnwanted.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            // The guide popup is shown once, then the flag is cleared.
            if (PreferenceStore.getInstance(AppContext.context).getBoolean(PrefKeys.SHOW_ERASE_UNWANTED_GUIDE, true)) {
                gradientPopup = GradientPopupWindow(
                    context, context.getString(R.string.try_it_now),
                    intArrayOf(resources.getColor(R.color.white, null), resources.getColor(R.color.white, null)),
                    floatArrayOf(0f, 1f),
                    onClick = EraseUnwantedGuideAction(this)
                ).apply {
                    isOutsideTouchable = true
                }
                gradientPopup?.showBelow(
                    binding.ivEraseUnwanted,
                    resources.getDimensionPixelSize(R.dimen.dp_2)
                )
                PreferenceStore.getInstance(AppContext.context).putBoolean(PrefKeys.SHOW_ERASE_UNWANTED_GUIDE, false)
            }
        } else {
            // Hiding the toggle also switches the option off, so eraseUnwantedOn never stays true
            // behind a hidden button.
            viewModel.eraseUnwantedOn.value = false
        }
    }

    /**
     * The on state uses the primary-button background and the selected icon; the off state uses
     * the comparison background and the plain icon.
     */
    private fun setEraseUnwanted(isEnable: Boolean) {
        binding.ivEraseUnwanted.setBackgroundResource(
            if (isEnable) R.drawable.bg_primary_button else R.drawable.bg_comparison
        )
        (binding.ivEraseUnwanted as AppCompatImageView).setImageResource(if (isEnable) R.drawable.ic_eraser_selected else R.drawable.ic_eraser)
    }

    /**
     * Fragment tags for the confirm, trial and no-trial dialogs, which findDialogByTag and the
     * fragment manager match against.
     */
    companion object {
        @JvmField
        val ERASE_DIALOG_TAG: String = StringDecoder.decode("", "")

        @JvmField
        val TRIAL_DIALOG_TAG: String = StringDecoder.decode("", "")

        @JvmField
        val NO_TRIAL_DIALOG_TAG: String = StringDecoder.decode("", "")
    }
}
