/*
 * Draws a single Template once one is set, by passing the canvas to BackgroundRenderer with no
 * target rect; nothing is drawn before that.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import model.Template
import render.BackgroundRenderer

class RemoveBgBackgroundPreviewView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var template: Template? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        template?.let {
            BackgroundRenderer.drawTemplate(canvas, it, null)
        }
    }

    /**
     * The invalidate call makes onDraw run again with the new template.
     */
    fun setTemplate(newTemplate: Template) {
        this.template = newTemplate
        invalidate()
    }
}
