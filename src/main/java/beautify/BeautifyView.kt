/*
 * Inflates the beautify editing layout into a ConstraintLayout and binds its star animation, GPU
 * render view and transform layout, failing at construction if any is absent. Matrix changes
 * arrive through MatrixHandler and go to applyMatrix. applyMatrix posts a DispatchRunnable to the
 * transform layout, so the rescaling runs later on that view's message queue rather than inside
 * the callback. The render view is shown or hidden through its alpha, which keeps its size and
 * place in the layout.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.SurfaceTransformLayout
import android.annotation.SuppressLint
import android.graphics.Matrix
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import strings.StringDecoder
import app.ui.binding.BeautifyBinding
import logging.LogBuffer
import previewgesture.MatrixHandler
import ad.select.dialog.ViewFinder

@SuppressLint("ViewConstructor")
class BeautifyView(activity: StudioActivity, val controller: BeautifyMenuGroupController, val byDefSelect: Boolean
) :
    ConstraintLayout(activity),
    MatrixHandler {

    val binding : BeautifyBinding

    val renderView: GPUPixelView
        get() = binding.renderView

    init {
        // 增加美颜View
        StringDecoder.decode("", "")
        LayoutInflater.from(activity).inflate(R.layout.layout_beautify_edit, this)
        // missingId holds the id of the view being looked up, and each lookup runs only if the
        // previous one succeeded, so the exception names the first view that could not be found.
        var missingId = R.id.lav_star
        val lavStar = ViewFinder.findView(R.id.lav_star, this) as LottieAnimationView?
        var pixelView: GPUPixelView? = null
        var transformView: SurfaceTransformLayout? = null
        if (lavStar != null) {
            missingId = R.id.render_view
            pixelView = ViewFinder.findView(R.id.render_view, this) as GPUPixelView?
            if (pixelView != null) {
                missingId = R.id.transform_layout
                transformView = ViewFinder.findView(R.id.transform_layout, this) as SurfaceTransformLayout?
            }
        }
        if (lavStar == null || pixelView == null || transformView == null) {
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }
        binding = BeautifyBinding(this, lavStar, pixelView, transformView)
        StringDecoder.decode("", "")

        // Logs only when the LogBuffer built from byDefSelect has a non-null value.
        LogBuffer(byDefSelect).apply {
            value?.also {
                log(StringDecoder.decode("", "").plus(it))
                log(StringDecoder.decode("", ""))
            }
        }
    }

    override fun onMatrixChanged(matrix: Matrix) {
        applyMatrix(matrix, false)
    }

    /**
     * flag is passed unchanged to updateMatrix; onMatrixChanged always sends false.
     */
    fun applyMatrix(matrix: Matrix, flag: Boolean) {
        binding.transformLayout.post(
            DispatchRunnable(this, binding.transformLayout, matrix, flag)
        )
    }

    fun setRenderViewVisible(visible: Boolean) {
        binding.renderView.alpha = if (visible) {
            1.0f
        } else {
            0.0f
        }
    }
}
