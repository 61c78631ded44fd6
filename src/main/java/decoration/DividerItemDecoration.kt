/*
 * Draws a one-dp divider after each child of a RecyclerView that uses a LinearLayoutManager. It
 * skips the last adapter item and any position the filter rejects. The paint and width are fixed
 * in init. On the first draw, onDraw reads the layout orientation and keeps it. It then draws a
 * line along each item's bottom edge, or along its right edge when the orientation is horizontal
 * (0). startInset shortens the line at its start.
 */
package decoration

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import strings.StringDecoder

class DividerItemDecoration(
    private val startInset: Int,
    private val filter: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val paint: Paint
    private val dividerWidth: Float
    private val endInset: Int
    private var spanCount: Int? = null

    init {
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
        // color, so construction fails in that case.
        val color: Int = Color.parseColor(StringDecoder.decode("", ""))
        dividerWidth = AppContext.app.resources.getDimension(R.dimen.dp_1)
        endInset = 0
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = dividerWidth
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager !is LinearLayoutManager) {
            Log.e(
                DividerItemDecoration::class.java.name,
                StringDecoder.decode("", "")
            )
            return
        }
        // The orientation is cached on the first draw, so a later change of orientation is not
        // picked up.
        if (spanCount == null) {
            spanCount = parent.getSpanCount()
        }
        val childCount = parent.childCount
        for (i in 0..childCount) {
            val view = parent.getChildAt(i)
            val position: Int = parent.getChildAdapterPosition(view)
            // filter runs before the -1 check, so it can receive RecyclerView.NO_POSITION.
            if (!filter(position) || position == -1 || position == state.itemCount - 1) continue
            if (spanCount == null || spanCount != 0) {
                val startX = view.left + startInset
                val endX = view.right - endInset
                // The line is offset by half the stroke so that the centered stroke stays inside
                // the item; with a 3 px width, the line sits at bottom - 1.5.
                val topY = view.bottom - dividerWidth / 2f
                c.drawLine(startX.toFloat(), topY, endX.toFloat(), topY, paint)
            } else {
                val startY = view.top + startInset
                val endY = view.bottom - endInset
                val leftX = view.right - dividerWidth / 2f
                c.drawLine(leftX, startY.toFloat(), leftX, endY.toFloat(), paint)
            }
        }
    }
}
