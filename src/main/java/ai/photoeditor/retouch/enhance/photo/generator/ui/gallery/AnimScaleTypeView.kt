/*
 * Draws its drawable through its own matrix, either fitting the whole image inside the view or
 * scaling it to cover the view and cropping the overflow, and can animate between the two modes.
 * Size changes and new drawables refresh viewRect or drawableRect and rebuild imageMatrix with
 * updateMatrix. setFitInsideAnimated interpolates from the current matrix to the new target with
 * MatrixAnimator, copying each frame into imageMatrix and redrawing. onDraw applies imageMatrix to
 * the canvas itself.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import animation.MatrixAnimator
import strings.StringDecoder
import kotlin.math.max
import kotlin.math.min

class AnimScaleTypeView(context: Context, set: AttributeSet?) :
        AppCompatImageView(context, set, DEFAULT_FLAGS) {
  /**
   * Draw matrix.
   */
  private val imageMatrix: Matrix = Matrix()

  /**
   * View rect in px.
   */
  private val viewRect: RectF = RectF()

  /**
   * Display bitmap rect in px.
   */
  private val drawableRect: RectF = RectF()

  /**
   * The running transition, kept so that a new toggle can cancel it and start from whatever frame
   * it reached.
   */
  private var animator: MatrixAnimator? = null

  /**
   * Is fit inside or center crop.
   */
  private var fitInside: Boolean = true

  init {
    scaleType = ImageView.ScaleType.MATRIX
    // A src given in XML arrives in the super constructor, before these fields exist: measure it now.
    setImageDrawable(drawable)
  }

  companion object {
    private const val DEFAULT_FLAGS = 0
  }

  /**
   * Does nothing when the mode is unchanged; otherwise any running animation is cancelled first,
   * so fromMatrix is the frame it stopped on.
   */
  fun setFitInsideAnimated(inside: Boolean) {
    if (fitInside == inside) return
    animator?.cancel()
    fitInside = inside
    // updateMatrix reads fitInside, so the target must be built after the assignment above.
    val toMatrix = Matrix().also(::updateMatrix)
    val fromMatrix = Matrix()
    fromMatrix.set(imageMatrix)
    // When the target already matches the current matrix, the mode still switches but no animation
    // runs.
    if (fromMatrix == toMatrix) return
    val anim = MatrixAnimator()
    anim.duration = 400
    anim.setMatrices(fromMatrix, toMatrix)
    anim.addUpdateListener {
      (anim.animatedValue as? Matrix)?.let { imageMatrix.set(it) }
      invalidate()
    }
    anim.start()
    animator = anim
  }

  /**
   * Writes into the given matrix: identity when either rect is empty, otherwise it centres the
   * image and scales about the view centre. Example: a 200x100 image in a 100x100 view is
   * translated by (-50, 0); fit-inside scales by min(0.5, 1) = 0.5 to 100x50, while the other mode
   * scales by max = 1 and crops 50 px off each side.
   */
  fun updateMatrix(matrix: Matrix) {
    val bitmapRect = drawableRect
    val viewRect = viewRect

    when {
      bitmapRect.isEmpty || viewRect.isEmpty -> {
        matrix.reset()
      }

      fitInside -> {
        val bitmapCx = bitmapRect.centerX()
        val bitmapCy = bitmapRect.centerY()
        val viewCx = viewRect.centerX()
        val viewCy = viewRect.centerY()
        matrix.setTranslate(viewCx - bitmapCx, viewCy - bitmapCy)
        val scale = min(
            viewRect.width() / bitmapRect.width(),
            viewRect.height() / bitmapRect.height()
        )
        matrix.postScale(scale, scale, viewCx, viewCy)
      }

      else -> {
        val bitmapCx = bitmapRect.centerX()
        val bitmapCy = bitmapRect.centerY()
        val viewCx = viewRect.centerX()
        val viewCy = viewRect.centerY()
        matrix.setTranslate(viewCx - bitmapCx, viewCy - bitmapCy)
        val scale = max(
            viewRect.width() / bitmapRect.width(),
            viewRect.height() / bitmapRect.height()
        )
        matrix.postScale(scale, scale, viewCx, viewCy)
      }
    }
  }

  /**
   * The superclass drawing is not called; the drawable is drawn under a saved canvas state, a draw
   * failure is logged, and the finally block always restores the canvas.
   */
  override fun onDraw(canvas: Canvas) {
    val drawable = drawable ?: return
    val count = canvas.save()
    canvas.concat(imageMatrix)
    try {
      runCatching {
        drawable.draw(canvas)
      }.onFailure {
        StringDecoder.logError(StringDecoder.decode("", ""), it)
      }
    } finally {
      canvas.restoreToCount(count)
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
    updateMatrix(imageMatrix)
    invalidate()
  }

  override fun setImageDrawable(drawable: Drawable?) {
    @Suppress("SENSELESS_COMPARISON", "USELESS_CAST")
    if (drawable != null && (drawableRect as RectF?) != null) {
      drawableRect.set(
          0f, 0f, drawable.intrinsicWidth.toFloat(),
          drawable.intrinsicHeight.toFloat()
      )
      updateMatrix(imageMatrix)
      invalidate()
    }
    super.setImageDrawable(drawable)
  }
}
