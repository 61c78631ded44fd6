/*
 * Restores a studio session from the operation history, first loading a saved draft from disk if
 * that history is empty. If no draft loads, it launches from the activity's image URI, or calls
 * the draft-unavailable handler when there is no URI, and stops. Otherwise it takes the source URI
 * from the first UriBitmapLoader up to the history cursor. It then starts the history replay and a
 * bitmap refresh, and shows the first entry's bitmap as the original image.
 */
package studio

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.net.Uri
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import app.editor.loadDraft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import databinding.ActivityStudioBinding
import storage.ImageFiles as ImageSaver

class RecoverDraftTask(private val activity: StudioActivity) {

	suspend fun run() {

		// STEP 1: Load operation history if empty
		if (OperationTask.history.isEmpty()) {
			// The disk read runs on IO, so run must be called from a coroutine.
			val loaded = withContext(Dispatchers.IO) {
				OperationTask.loadDraft()
			}

			if (!loaded) {
				val uri = activity.imageUri
				if (uri != null) {
					activity.launchWithUri(uri)
					return
				}
				StudioActivity.handleDraftUnavailable(activity)
				return
			}
		}

		// STEP 2: Restore URI from history
		val uriBitmapLoader = OperationTask
			.commandsUpToCursor()
			.filterIsInstance<UriBitmapLoader>()
			.firstOrNull()

		// With no loader before the cursor, both imageUri and the cache name are derived from
		// null.
		val requireActivity: Uri? = uriBitmapLoader?.uri
		activity.imageUri = requireActivity
		activity.tempFileName = ImageSaver.cacheNameOf(requireActivity)

		val viewModel = activity.viewModel

		// STEP 3: Launch the history job on the main dispatcher
		MainScope().launch(Dispatchers.Main.immediate) {
			OperationTask.replayHistory()
		}

		// STEP 4: Refresh the view model state
		viewModel.viewModelScope.launch {
			viewModel.refreshCurrentBitmap()
		}

		// STEP 5: Load bitmap for display
		activity.bitmap = (OperationTask
			.history
			.firstOrNull() as? UriBitmapLoader)
			?.loadBitmap()

		val binding = activity.binding as ActivityStudioBinding
		binding.ivOriginal.setImageBitmap(activity.bitmap)
	}
}
