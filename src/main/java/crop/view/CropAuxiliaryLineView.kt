/*
 * Adds crop handles on top of the frame, shade and grid that AuxiliaryLineView draws: an L-shaped
 * mark at each corner and, when needEdgeAnchor is set, a short bar centred on each edge. Handles
 * appear only while cropping is true and the line type is non-zero. Their lengths come from two
 * dimension resources and are scaled down on each axis separately when they would not fit the
 * rect.
 */
package crop.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat

class CropAuxiliaryLineView(
    context: StudioActivity
) : AuxiliaryLineView(
    context,
    null,
    0
) {
    private val cornerShortLength: Float = resources.getDimension(R.dimen.dp_30)
    private val cornerLongLength: Float = resources.getDimension(R.dimen.dp_40)
    /**
     * Setting this redraws the view, so the handles appear or disappear at once.
     */
    var cropping = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Round caps and joins; the stroke is centred on the rect edge, so half of its width lies
     * outside the rect.
     */
    private val cornerPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = ContextCompat.getColor(context, R.color.white)
        strokeWidth = resources.getDimension(R.dimen.dp_4)
    }
    /**
     * Read on each draw; setting it does not request a redraw by itself.
     */
    var needEdgeAnchor = false
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!cropping || auxiliaryLineType == 0) {
            return
        }
        val auxRect = this.lineRectF ?: return
        // The number of long segments reserved along each side when checking fit: 3 when edge bars
        // are drawn, otherwise 2.
        val longSegmentCount = if (needEdgeAnchor) {
            3f
        } else {
            2f
        }
        // 水平方向按宽度缩放，垂直方向按高度缩放
        var cornerLengthY = cornerShortLength
        var anchorLengthY = cornerLongLength
        // If the dimensions resolve to 60 and 80 px with edge anchors, the total is 2*60 + 3*80 =
        // 360; a rect 180 px wide gives k = 0.5, so the horizontal arms become 30 and the top and
        // bottom bars 40, while a rect at least 360 wide keeps them unscaled.
        val totalLength = 2 * cornerLengthY + longSegmentCount * anchorLengthY
        val cornerLengthX: Float
        val anchorLengthX: Float
        if (totalLength > auxRect.width()) {
            val k = (auxRect.width() / totalLength)
            cornerLengthX = cornerLengthY * k
            anchorLengthX = k * anchorLengthY
        } else {
            anchorLengthX = anchorLengthY
            cornerLengthX = cornerLengthY
        }
        // Vertical lengths are scaled by height independently, so a wide, short rect keeps full
        // horizontal arms but gets shortened vertical ones.
        if (totalLength > auxRect.height()) {
            val k = (auxRect.height() / totalLength)
            cornerLengthY *= k
            anchorLengthY *= k
        }
        // Eight segments of four floats each (x0, y0, x1, y1): at each corner, one horizontal arm
        // of cornerLengthX and one vertical arm of cornerLengthY, both pointing into the rect.
        val cornerLines = floatArrayOf(
            auxRect.left,
            auxRect.top,
            auxRect.left + cornerLengthX,
            auxRect.top,
            auxRect.left,
            auxRect.top,
            auxRect.left,
            auxRect.top + cornerLengthY,

            auxRect.right,
            auxRect.top,
            auxRect.right - cornerLengthX,
            auxRect.top,
            auxRect.right,
            auxRect.top,
            auxRect.right,
            auxRect.top + cornerLengthY,

            auxRect.left,
            auxRect.bottom,
            auxRect.left + cornerLengthX,
            auxRect.bottom,
            auxRect.left,
            auxRect.bottom,
            auxRect.left,
            auxRect.bottom - cornerLengthY,

            auxRect.right,
            auxRect.bottom,
            auxRect.right - cornerLengthX,
            auxRect.bottom,
            auxRect.right,
            auxRect.bottom,
            auxRect.right,
            auxRect.bottom - cornerLengthY
        )
        canvas.drawLines(cornerLines, cornerPaint)
        if (needEdgeAnchor) {
            // Four bars centred on the edge midpoints: the top and bottom ones are anchorLengthX
            // long, and the left and right ones are anchorLengthY long.
            val edgeLines = floatArrayOf(
                auxRect.centerX() - anchorLengthX / 2f,
                auxRect.top,
                auxRect.centerX() + anchorLengthX / 2f,
                auxRect.top,
                auxRect.left,
                auxRect.centerY() - anchorLengthY / 2f,
                auxRect.left,
                auxRect.centerY() + anchorLengthY / 2f,
                auxRect.right,
                auxRect.centerY() - anchorLengthY / 2f,
                auxRect.right,
                auxRect.centerY() + anchorLengthY / 2f,
                auxRect.centerX() - anchorLengthX / 2f,
                auxRect.bottom,
                auxRect.centerX() + anchorLengthX / 2f,
                auxRect.bottom
            )
            canvas.drawLines(edgeLines, cornerPaint)
        }
    }
}
