/*
 * Runs a native beauty filter pipeline behind one render view. create keeps the view and picture,
 * loads the source in a coroutine, then queues pipeline setup and a reset on the view. The four
 * intensity setters and result queue native calls on that same view, so they do nothing until
 * create has stored a context. destroy clears the context and suspends until the queued teardown
 * resumes it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView
import android.graphics.Bitmap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import logging.Logger

/** The beauty pipeline over one render view: source picture, four intensities, rendered result. */
class BeautyHelper {
    class RenderContext(val renderView: GPUPixelView, val sourceBitmap: Bitmap)

    private var context: RenderContext? = null

    /** Sets up the pipeline for [bitmap] on [view]'s render thread. */
    fun create(view: GPUPixelView, bitmap: Bitmap, scope: CoroutineScope) {
        // The context is stored before the coroutine starts, so setters called while the source
        // still loads already find the view.
        val renderContext = RenderContext(view, bitmap).also { context = it }
        scope.launch {
            // A null source ends the launch early: the context stays set but no pipeline is set
            // up.
            val source = OriginalBitmapCoroutine(renderContext)() ?: return@launch
            view.queueEvent { BeautyHelperDelegateAction(InitPipelineAction(renderContext, source))() }
            // Queued after the init event, so the reset and its render request follow the pipeline
            // setup.
            view.queueEvent { RequestRenderDelegateAction(ResetPipelineAction(this@BeautyHelper))() }
        }
    }

    fun requestRender() {
        context?.renderView?.requestRender()
    }

    private fun set(apply: () -> Unit) {
        // With no context the value is dropped, not kept for a later create.
        val view = context?.renderView ?: return
        view.queueEvent(apply)
        requestRender()
    }

    fun setBeautyIntensity(intensity: Float) = set { GPUPixel.nativeBeautyFilterSetIntensity(intensity) }
    fun setSkinWhiteIntensity(intensity: Float) = set { GPUPixel.nativeSkinFilterSetSkinWhiteIntensity(intensity) }
    fun setSmoothIntensity(intensity: Float) = set { GPUPixel.nativeSkinFilterSetSmoothIntensity(intensity) }
    fun setNewWhiteTeethIntensity(intensity: Float) = set { GPUPixel.nativeSkinFilterSetNewTeethWhiteIntensity(intensity) }

    /** The picture as the pipeline renders it now, from its raw output. */
    suspend fun result(): Bitmap {
        val deferred = CompletableDeferred<Bitmap>()
        val view = context?.renderView ?: return deferred.await()
        view.queueEvent {
            // The callback gets the deferred before the render is triggered, so the output of this
            // render completes it and ends the await below.
            GPUPixel.nativeTargetRawDataSetCallback(RawImageCallback(deferred))
            GPUPixel.nativeSourceImageRender()
        }
        return deferred.await()
    }

    /** Frees the pipeline. */
    suspend fun destroy() {
        val view = context?.renderView ?: return
        // Cleared before the teardown is queued, so later setters and renders find no view, and a
        // second destroy returns at once.
        context = null
        suspendCoroutine { view.queueEvent(DestroyPipelineTask(it)) }
    }

    companion object {
        fun log(message: String) = Logger.getInstance().log(message)
    }
}
