/*
 * Paints the text through a horizontal gradient. Every layout, selection change or setter call
 * rebuilds the paint's shader from the current width and state, then invalidates so the text
 * redraws.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A label whose text takes a two-colour gradient while it is selected. */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The gradient spans the view's width, so it must be rebuilt after layout, once the width
        // is known or has changed.
        updateShader()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateShader()
    }

    private var colors: IntArray? = null

    private var shader: Shader? = null

    /** Draws the text with [shader] from now on, selected or not. */
    fun setShader(shader: Shader) {
        this.shader = shader
        updateShader()
    }

    fun setColorArray(colors: IntArray) {
        this.colors = colors
        updateShader()
    }

    private fun updateShader() {
        // A shader set through setShader wins in every state. Otherwise only a selected view with
        // a width gets a gradient, made from colors if set or else from the two fixed colours, and
        // any other case clears the shader back to the plain text colour.
        paint.shader = shader ?: if (isSelected && width > 0) {
            colors?.let { LinearGradient(0f, 0f, width.toFloat(), 0f, it, null, Shader.TileMode.CLAMP) } ?: LinearGradient(0f, 0f, width.toFloat(), 0f, 0xFF0FF2D4.toInt(), 0xFF7B61FF.toInt(), Shader.TileMode.CLAMP)
        } else null
        invalidate()
    }
}
