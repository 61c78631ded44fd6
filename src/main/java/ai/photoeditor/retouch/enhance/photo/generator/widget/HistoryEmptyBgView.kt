/*
 * Draws a fixed grid of rounded placeholder cells, three columns by four rows, with one solid fill
 * per row that shades from one color toward another down the grid. onMeasure derives the height
 * from the width, and onDraw recomputes cell size, gap, corner radius and row colors only when the
 * view size changes, caching them in fields.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class HistoryEmptyBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    private var gapX = 0f
    private var cellWidth = 0f
    private var cellHeight = 0f
    private var cornerRadius = 0f
    private var lastWidth = 0
    private var lastHeight = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cellRect = RectF()

    private val columns = 3
    private val rows = 4
    private val startColor = 0x11131A
    private val endColor = 0x0E1015
    private val gradientColors = IntArray(rows)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Height follows width at 515:375, so a width of 375 gives 515 and 1080 gives 1483 after
        // truncation; the parent's height constraint is not applied.
        setMeasuredDimension(width, (width * 515f / 375f).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val viewW = width
        val viewH = height
        if (viewW == 0 || viewH == 0) return

        // Geometry and colors depend only on the size, so they are rebuilt once per new size
        // instead of on every frame.
        if (viewW != lastWidth || viewH != lastHeight) {
            lastWidth = viewW
            lastHeight = viewH
            gapX = 11 * viewW / 375f
            // Example: a width of 375 gives gapX 11, cellWidth (375 - 22) / 3 ≈ 117.67 and then
            // cellHeight ≈ 139.6.
            cellWidth = (viewW - gapX * (columns - 1)) / columns
            cellHeight = cellWidth * 140f / 118f
            cornerRadius = 10 * viewW / 375f
            val startR = startColor shr 16 and 0xFF
            val startG = startColor shr 8 and 0xFF
            val startB = startColor and 0xFF
            val endR = endColor shr 16 and 0xFF
            val endG = endColor shr 8 and 0xFF
            val endB = endColor and 0xFF
            for (i in 0 until rows) {
                // With four rows t is 0, 1/3, 2/3 and 1, giving start weights of about 254, 171.7,
                // 89.3 and 7.
                val t = if (rows > 1) i.toFloat() / (rows - 1) else 0f
                // Opacity of the start color over the end color, fading from 254 to 7 down the rows
                val startWeight = -247 * t + 254
                val endWeight = 255 - startWeight
                // Adding 0.5 before toInt rounds to the nearest value; the alpha byte is set to
                // 0xFF, so every row color is opaque.
                val r = ((endR * endWeight + startR * startWeight) / 255f + 0.5f).toInt()
                val g = ((endG * endWeight + startG * startWeight) / 255f + 0.5f).toInt()
                val b = ((endB * endWeight + startB * startWeight) / 255f + 0.5f).toInt()
                gradientColors[i] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }

        val cellWidth = cellWidth
        val cellHeight = cellHeight
        val gapX = gapX

        for (row in 0 until rows) {
            paint.color = gradientColors[row]
            for (col in 0 until columns) {
                val left = col * (cellWidth + gapX)
                // Rows reuse gapX as their vertical gap.
                val top = row * (cellHeight + gapX)
                cellRect.set(left, top, left + cellWidth, top + cellHeight)
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, paint)
            }
        }
    }
}
