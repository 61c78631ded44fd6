/*
 * Lays out and draws the text of a text sticker with one StaticLayout. measure builds that layout
 * and returns the sticker's box inside maxRect. draw reuses the layout and does nothing until
 * measure has run once. The text style comes from refreshStyle, which reads only a SingleSource
 * template. There is nothing to prepare and no placeholder.
 */
package sticker.text

import android.graphics.Canvas
import android.graphics.RectF
import android.text.StaticLayout
import app.AppContext
import app.model2.Asset
import app.model2.SingleSource
import app.sticker.text.TextSticker
import sticker.Offset

/** The layout of a plain text sticker (no template, or a template that is one text style). */
class DefaultTextLayoutState(sticker: TextSticker) : TextRenderer(sticker) {
    /**
     * The box of the last measure, kept between calls; measure returns a copy of it.
     */
    private val textRect = RectF()
    /**
     * Set only by measure; draw returns early while it is null.
     */
    private var layout: StaticLayout? = null

    override fun getText(): String = sticker.text ?: ""

    override suspend fun prepare(asset: Asset?) = Unit

    override fun measure(maxRect: RectF): RectF {
        refreshPaint()
        // An empty text shows the hint, as StaticTextRenderer does.
        val text = getText().ifEmpty { AppContext.context.getString(2131952302) }
        // Width the text may wrap at, inside the side padding. For example, a 300-wide maxRect
        // with TEXT_PADDING 10 gives 280. The floor of 1 keeps the width positive when maxRect is
        // very narrow.
        val maxWidth = (maxRect.width() - 2 * TextSticker.TEXT_PADDING).toInt().coerceAtLeast(1)
        // The text is first laid out at its natural width, and rebuilt wrapped at maxWidth only
        // when it is wider.
        val fitted = createFittedLayout(paint, text).let { if (it.width > maxWidth) createLayout(maxWidth, paint, text) else it }
        layout = fitted
        textRect.set(0f, 0f, fitted.width.toFloat(), fitted.height.toFloat())
        // Centres the text on maxRect. The negative inset then grows it by TEXT_PADDING at the
        // sides and TEXT_MARGIN at the top and bottom.
        textRect.offset(maxRect.centerX() - textRect.centerX(), maxRect.centerY() - textRect.centerY())
        textRect.inset(-TextSticker.TEXT_PADDING.toFloat(), -TextSticker.TEXT_MARGIN.toFloat())
        shiftIntoDatum(textRect, maxRect)
        // Returns a copy, so a caller changing it leaves textRect as it is.
        return RectF(textRect)
    }

    override fun draw(canvas: Canvas, maxRect: RectF) {
        val layout = layout ?: return
        // This shrinks the caller's own rect. When it is the box measure returned, it goes back to
        // the area of the text.
        maxRect.inset(TextSticker.TEXT_PADDING.toFloat(), TextSticker.TEXT_MARGIN.toFloat())
        val box = RectF(maxRect)
        drawBackground(canvas, layout, box, sticker)
        // The save and restoreToCount keep the translate from reaching later drawing on the
        // canvas.
        val count = canvas.save()
        // Centres the layout in maxRect.
        canvas.translate(maxRect.centerX() - layout.width / 2f, maxRect.centerY() - layout.height / 2f)
        val color = sticker.strokeColor
        val opacity = sticker.strokeOpacity
        val width = sticker.strokeWidth
        // The stroke is drawn only when its colour, opacity and width are all set, and before the
        // fill, so the fill lies over it.
        if (color != null && opacity != null && width != null) drawStroke(canvas, layout, color, opacity, width)
        drawFill(canvas, layout, sticker.color, sticker.opacity)
        canvas.restoreToCount(count)
    }

    override fun createPlaceholder(): Pair<Offset?, Offset?> = null to null

    /**
     * Templates that are not SingleSource, and no template, leave the paint as it is.
     */
    override fun refreshStyle() {
        (sticker.template as? SingleSource)?.source?.let { applyStyle(it) }
    }
}
