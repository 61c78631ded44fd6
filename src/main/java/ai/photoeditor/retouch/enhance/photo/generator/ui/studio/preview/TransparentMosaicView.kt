/*
 * Draws a transparency mosaic through a matrix set from outside, so it can stay aligned with an
 * image shown elsewhere. The drawer is created on first use and sized through setMosaicSize.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

import previewgesture.MosaicDrawerInitializer as TransparentMosaicInitializer

class TransparentMosaicView(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs, 0) {

    private val mosaicDrawerHolder = lazy(TransparentMosaicInitializer)
    private val transparentMosaicDrawer by mosaicDrawerHolder

    /**
     * Identity until setImageMatrix is called, and set copies the caller's values, so later
     * changes to the caller's matrix have no effect here.
     */
    private val renderMatrix = Matrix()

    fun setMosaicSize(width: Int, height: Int) {
        transparentMosaicDrawer.setSize(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        transparentMosaicDrawer.draw(canvas, renderMatrix)
    }

    fun setImageMatrix(matrix: Matrix) {
        renderMatrix.set(matrix)
        invalidate()
    }
}
