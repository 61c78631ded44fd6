/*
 * Routes a home-screen action to the screen that handles it, choosing by the operation's id.
 */
package studio

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.AiEditorEditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import android.content.Context
import tracking.SourceTracker
import android.app.Activity as BaseActivity
import util.findActivity

object HomeNavigator {

	fun openEditor(
		context: Context,
		homeSource: ActionType,
		operationPath: ActionData,
		trackingSource: String?,
		galleryFlag: Boolean = false,
		galleryMode: Int = 1
	) {
		// The source is recorded before any screen starts, whatever the id.
		SourceTracker.record(trackingSource)

		val bName = homeSource.label

		// Ids 5 and 8 differ only in the last template-list argument (0 versus 1). Any other id,
		// for example 3, falls to the gallery with galleryFlag false and galleryMode 1 unless the
		// caller overrides them.
		when (operationPath.id) {

			5 -> {
				// Template list
				TemplateListActivity.start(context, bName, null, 0)
			}

			8 -> {
				// Template list
				TemplateListActivity.start(context, bName, null, 1)
			}

			14 -> {
				// AI edit by prompt: its input screen picks its own photos
				AiEditorEditActivity.start(context, null)
			}

			else -> {
				// Default: open GalleryActivity
				GalleryActivity.start(
					context.findActivity() as BaseActivity,
					operationPath,
					galleryFlag,
					galleryMode
				)
			}
		}
	}
}
