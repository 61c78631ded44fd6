// Stand-in for GPUPixel's GL surface view (a device GL surface the JVM lacks): a plain view that runs
// the renderer's events at once on the calling thread and draws the pipeline's last picture, fitted.
package ai.photoeditor.retouch.enhance.photo.generator.beautylib.view

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import render.GpuRenderer

open class GPUPixelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    internal var renderer: GpuRenderer? = GpuRenderer(context)

    init {
        // The CPU "surface" exists as soon as the view does.
        renderer?.onSurfaceCreated(null, null)
    }

    fun setInit(view: Boolean) {
        renderer?.drawEnabled = view
    }

    fun queueEvent(r: Runnable) = r.run()

    fun requestRender() {
        renderer?.onDrawFrame(null)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        renderer?.onSurfaceChanged(null, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = GPUPixel.output ?: return
        val fit = Matrix().apply { setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER) }
        canvas.drawBitmap(bitmap, fit, null)
    }
}
