/*
 * Wraps the view's invalidate as a no-argument function, so callers can schedule a redraw.
 */
package app.runner

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ElementSelectImageView

internal class SelectImageInvalidator(private val view: ElementSelectImageView) : () -> Unit {
    override fun invoke() {
        view.invalidate()
    }
}
