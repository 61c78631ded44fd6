/*
 * Wraps a GPURenderView that fills this layout, feeding it a bitmap, a filter listener and display
 * matrices received as a MatrixObserver. The panel starts transparent and becomes visible in
 * setFilterListener, which also hides the linked picturePreview, so the two views swap on screen.
 * release tears down the render view's internals and stops observing picturePreview.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.gpu

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import lc.m_2
import matrix.MatrixObserver
import mc.f_2
import render.GPURenderView

@SuppressLint("ViewConstructor")
class GPUPreviewPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MatrixObserver {

    private val gpuView: GPURenderView

    var picturePreview: PicturePreviewView? = null

    var bitmap: Bitmap? = null
        private set

    init {
        gpuView = GPURenderView(context)
        addView(gpuView, ConstraintLayout.LayoutParams(-1, -1))
        // Stays invisible until setFilterListener sets alpha to 1.
        alpha = 0f
    }

    /**
     * Matrix equality compares values, so an unchanged matrix skips the copy and the redraw.
     */
    override fun onMatrixChanged(matrix: Matrix) {
        if (gpuView.displayMatrix == matrix) return
        gpuView.displayMatrix.set(matrix)
        gpuView.invalidate()
    }

    fun release() {
        gpuView.imageView.apply {
            val renderer = gpuImage.b
            renderer.d(m_2(renderer))
            gpuImage.e = null
            gpuImage.a()
            filter?.apply {
                a()
            }
        }
        picturePreview?.apply {
            removeMatrixObserver(this@GPUPreviewPanel)
        }
    }

    fun setBitmap(image: Bitmap) {
        bitmap = image
        gpuView.setImage(image)
        gpuView.imageView.a()
    }

    fun setFilterListener(listener: f_2) {
        alpha = 1f
        picturePreview?.alpha = 0f
        gpuView.setFilterListener(listener)
    }
}
