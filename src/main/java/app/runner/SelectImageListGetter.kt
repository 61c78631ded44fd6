/*
 * Exposes the view's imageRect as a no-argument function, reading it afresh on each call.
 */
package app.runner

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ElementSelectImageView

internal class SelectImageListGetter(private val view: ElementSelectImageView) : () -> Any {
    override fun invoke(): Any {
        return view.imageRect
    }
}
