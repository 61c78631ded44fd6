/*
 * Works as a no-argument function that hides the given toolbar with GONE, so it also frees the
 * toolbar's layout space.
 */
package studio

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioToolbar
import android.view.View

class HideToolbarAction(private val toolbar: StudioToolbar) : () -> Unit {

	override fun invoke() {
		toolbar.visibility = View.GONE
	}
}
