/*
 * Bridges GLSurfaceView's renderer callbacks to GPUPixel's native calls and runs queued closures
 * on the GL thread. Callers add closures to resetTasks and drawTasks. Each list runs in order and
 * is then cleared, so a queued task runs once. Draw tasks run only after the native source render,
 * and only while drawEnabled is true.
 */
package render

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.BeautyHelper
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel

import android.content.Context
import android.opengl.EGL14
import android.opengl.GLSurfaceView

import strings.StringDecoder as LabelLookup

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

internal class GpuRenderer(context: Context) : GLSurfaceView.Renderer {
    var surfaceCreated = false
    var surfaceCreatedCallback: (() -> Unit)? = null
    var drawEnabled = false
    val resetTasks = mutableListOf<() -> Unit>()
    val drawTasks = mutableListOf<() -> Unit>()

    override fun onDrawFrame(gl: GL10?) {
        if (drawEnabled) {
            GPUPixel.nativeSourceImageRender()

            // Tasks queued while drawEnabled is false wait for the first frame after it turns
            // true.
            drawTasks.forEach { it.invoke() }
            drawTasks.clear()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        val noCurrentContext = EGL14.eglGetCurrentContext() == EGL14.EGL_NO_CONTEXT
        BeautyHelper.log(
            LabelLookup.decode("", "") + width + LabelLookup.decode("", "") + height +
                LabelLookup.decode("", "") + noCurrentContext
        )
        // Pending tasks only run while a GL context is current
        if (!noCurrentContext) {
            resetTasks.forEach { it.invoke() }
            resetTasks.clear()
        }
        // The native view size is updated whether or not the reset tasks ran.
        GPUPixel.nativeTargetViewSizeChanged(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        BeautyHelper.log(LabelLookup.decode("", ""))
        GPUPixel.nativeTargetViewCreate()
        // The callback runs before the flag is set, so surfaceCreated still reads false inside it.
        surfaceCreatedCallback?.invoke()
        surfaceCreated = true
    }

}
