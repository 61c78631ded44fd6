/*
 * Asks the user what to do with their studio work when they back out, in a full-screen dialog
 * offering save, discard or cancel. The layout is bound by hand: each button is looked up by id,
 * and a missing one throws a NullPointerException that names that id's resource. Every button
 * handler dismisses the dialog first. It then reaches the hosting StudioActivity, and that
 * activity's tracker, through the context, so each step is skipped when the host is not a
 * StudioActivity.
 */
package studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import binding.ViewViewBinding
import com.google.android.material.button.MaterialButton
import core.BaseDialogFragment2
import strings.StringDecoder
import app.template.ClickBinder
import util.findActivity
import ad.select.dialog.ViewFinder

class BackPressDialog : BaseDialogFragment2<ViewViewBinding>() {

	override fun onCreateContentView(inflater: LayoutInflater, group: ViewGroup?): ViewViewBinding {
		// The view is inflated with attachToRoot false, and the returned binding carries the root.
		val view = inflater.inflate(R.layout.dialog_studio_back_press, group, false)
		return ViewViewBinding(
			view as ConstraintLayout,
			ViewFinder.findChildViewById(R.id.btn_cancel, view) as MaterialButton?
				?: throw NullPointerException(
					StringDecoder.decode("", "").plus(
						view.resources.getResourceName(
							R.id.btn_cancel
						)
					)
				),
			ViewFinder.findChildViewById(R.id.btn_discard, view) as MaterialButton?
				?: throw NullPointerException(
					StringDecoder.decode("", "").plus(
						view.resources.getResourceName(
							R.id.btn_discard
						)
					)
				),
			ViewFinder.findChildViewById(R.id.btn_save, view) as MaterialButton?
				?: throw NullPointerException(
					StringDecoder.decode("", "").plus(
						view.resources.getResourceName(
							R.id.btn_save
						)
					)
				)
		)
	}

	/**
	 * Save asks the activity for storage permission, and discard finishes it with routing flag
	 * false. Cancel and taps on the root only dismiss. The final track call fires each time
	 * actions are bound.
	 */
	override fun bindActions() {
		ClickBinder.setOnClick(binding.btnSave) {
			dismiss()
			getStudioActivity()?.requestStoragePermission()
			getListener()?.trackSave(StringDecoder.decode("", ""))
		}

		ClickBinder.setOnClick(binding.btnDiscard) {
			dismiss()
			getStudioActivity()?.finishWithRouting(false)
			getListener()?.track(StringDecoder.decode("", ""))
		}

		ClickBinder.setOnClick(binding.btnCancel) { dismiss() }
		// The root fills the window (see onStart), so a tap anywhere outside the three buttons
		// dismisses.
		ClickBinder.setOnClick(binding.rootView) { dismiss() }

		getListener()?.track(StringDecoder.decode("", ""))
	}

	fun getStudioActivity(): StudioActivity? {
		return context?.findActivity() as? StudioActivity
	}

	fun getListener(): StudioTracker? {
		return getStudioActivity()?.tracker
	}

	/**
	 * This runs on every dismissal, including after save or discard, so those paths record their
	 * own event and this one too.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		getListener()?.track(StringDecoder.decode("", ""))
		super.onDismiss(dialog)
	}

	override fun onStart() {
		super.onStart()
		val requireDialog = dialog
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window fills both directions. dialog
		// may still be null here, hence the safe calls.
		requireDialog?.window?.setLayout(-1, -1)
	}
}
