/*
 * Provides an OpenGL ES 2 surface that draws through a GpuRenderer only when a frame is requested,
 * and turns touch gestures into work for the GL thread. Each touch event goes to both a pinch
 * detector and a tap/scroll detector. Pinch, double tap and scroll each wrap their values in a
 * runnable passed to queueEvent, so that work runs on the render thread, where the GL context is
 * current.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib.view

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import ads.video.ResetRunnable

import app.dispatch.ScaleRunnable

import render.GpuRenderer

import render.TranslateTask

@SuppressLint("ViewConstructor")
open class GPUPixelView
constructor(context: Context, attrs: AttributeSet) : GLSurfaceView(context, attrs) {

    fun setInit(view : Boolean){
        renderer?.enabledDraw = view
    }


    var renderer: GpuRenderer? = null
    private val scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector

    init {
        // The client version has to be set before setRenderer, and the render mode after it,
        // because GLSurfaceView has no render thread until a renderer is attached.
        setEGLContextClientVersion(2)
        preserveEGLContextOnPause = true
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, GestureListener())
        renderer = GpuRenderer(context)
        setRenderer(renderer)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setDetached(detached: Boolean) {
        this.detached = detached
    }

    private var detached :Boolean =  false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
    }


    // super is not called, so the view's real visibility never changes. INVISIBLE or GONE only
    // sets alpha to 0, which leaves the view laid out and its surface alive.
    override fun setVisibility(inc: Int) {
        if (inc == View.VISIBLE) {
            alpha = 1f
        } else {
            alpha = 0f
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this view.
        e?.let { scaleDetector.onTouchEvent(it); gestureDetector.onTouchEvent(it) }
        return true
    }

    inner class ScaleListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private val defaultValue = 0
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the ratio since the previous scale event, not since the pinch began;
            // for example, a span that grows from 200 to 210 px passes 1.05.
            queueEvent(ScaleRunnable(detector.scaleFactor,this@GPUPixelView, 1))
            return true
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private val defaultValue = 0
        override fun onDoubleTap(e: MotionEvent): Boolean {
            queueEvent(ResetRunnable(this@GPUPixelView, 2))
            return true
        }

        /**
         * distanceX and distanceY are the previous position minus the current one, so dragging
         * right by 10 px passes a distanceX of -10.
         */
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            queueEvent(
                TranslateTask(
                    distanceX,
                    distanceY,
                    this@GPUPixelView
                )
            )
            return true
        }
    }
}
