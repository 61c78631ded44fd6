/*
 * Base for text sticker renderers, holding a shared TextPaint whose size comes from scale and
 * helpers that draw through a StaticLayout. The helpers build layouts from the sticker's alignment
 * and line height. Others paint fill, outer blur, an outline-only stroke and a background rect.
 * The draw helpers change the style, color, mask filter or xfermode of the paint of the layout
 * they are given, so each helper sets what it needs first. scale must be set before refreshPaint,
 * and applyStyle copies a TextStyle into the sticker fields the helpers read.
 */
package sticker.text

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.model2.Asset
import app.sticker.text.TextSticker
import app.AppContext
import sticker.Offset
import sticker.StickerConfig
import sticker.TextStyle
import logging.Logger2
import strings.StringDecoder
import unnamed.withOpacity
import util.Utils
import kotlin.math.abs

abstract class TextRenderer(val sticker: TextSticker) {
    /**
     * Base text size in pixels and the factor for model dimensions. It is 0 until set, which is
     * why paint starts at size 0 and refreshPaint copies it again.
     */
    var scale = 0f
    val paint = TextPaint().apply {
        isAntiAlias = true
        this.textSize = scale
    }

    /**
     * Used only to fill drawBackground's rect.
     */
    val sizePaint = TextPaint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    /**
     * DST_OUT erases the destination where the source draws; drawStroke uses it to cut the glyph
     * interiors out of the stroke.
     */
    val xferMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    companion object {
        // Acts only when the content width plus padding and MIN_WIDTH exceeds the datum width; it
        // then sets left to half that extra inside the datum's left and keeps the width. E.g.
        // datum 0..300 with extra 60 and content 280 gives 30..310; the vertical position never
        // changes.
        fun shiftIntoDatum(layoutRect: RectF, datumRectF: RectF) {
            val margin = StickerConfig.MIN_WIDTH
            val padding = Utils.dp(10)
            val contentWidth = layoutRect.width()

            if (padding + margin + contentWidth > datumRectF.width()) {
                val desiredLeft = datumRectF.left + (padding + margin) / 2f
                layoutRect.left = desiredLeft
                layoutRect.right = desiredLeft + contentWidth
            }
        }

        fun buildStaticLayout(
            text: CharSequence,
            paint: TextPaint,
            width: Int,
            alignment: Layout.Alignment,
            spacingMultiplier: Float
        ): StaticLayout {
            // Uses no font padding and only a spacing multiplier with no added spacing, so the
            // layout height depends on line count and lineHeight alone.
            return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setAlignment(alignment)
                .setIncludePad(false)
                .setLineSpacing(0f, spacingMultiplier)
                .build()
        }

        fun drawBlur(canvas: Canvas, layout: StaticLayout, color: Int, opacity: Int, radius: Float) {
            val paint = layout.paint
            paint.style = Paint.Style.FILL
            paint.color = withOpacity(opacity / 100f, color)
            // OUTER blur paints a halo only outside the glyphs; the filter is cleared afterwards
            // so later draws with the same paint are sharp.
            paint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER)
            layout.draw(canvas)
            layout.paint.maskFilter = null
        }

        fun drawFill(canvas: Canvas, layout: StaticLayout, color: Int, opacity: Int) {
            val paint = layout.paint
            paint.style = Paint.Style.FILL
            // Opacity is a percentage, e.g. 80 becomes alpha fraction 0.8.
            paint.color = withOpacity(opacity / 100f, color)
            layout.draw(canvas)
        }
    }

    fun createLayout(width: Int, paint: TextPaint, text: CharSequence): StaticLayout {
        // Alignment code 1 is normal and 2 is opposite; any other value centres.
        val align = when (sticker.alignment) {
            1 -> Layout.Alignment.ALIGN_NORMAL
            2 -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }

        // lineHeight is a percentage added to single spacing, e.g. 20 gives a multiplier of 1.2.
        val spacing = 1f + (sticker.lineHeight / 100f)

        return buildStaticLayout(text, paint, width, align, spacing)
    }

    fun createFittedLayout(
        paint: TextPaint,
        text: String,
        maxAllowedWidth: Int? = null
    ): StaticLayout {
        // Width is measured with this.paint even when another paint is passed. The layout gets 2
        // px slack and is rebuilt if off by more than 2, e.g. text 150 gives 152, then measured
        // 140 rebuilds at 142.
        val width = maxAllowedWidth ?: this.paint.measureText(text).toInt()

        val layout = createLayout((width + 2), paint, text)
        val measuredWidth = Utils.measureLineWidth(layout)
        if ((abs(measuredWidth - layout.width)) > 2) {
            return createLayout((measuredWidth + 2), paint, text)
        }

        return layout
    }

    fun refreshPaint() {
        // A missing font file and any exception both fall back to Typeface.DEFAULT, and a new
        // Typeface is loaded from the file on each call.
        paint.typeface = sticker.fontName?.let {
            try {
                val file = Utils.fontFile(AppContext.context, it)
                if (file.exists()) Typeface.createFromFile(file) else Typeface.DEFAULT
            } catch (e: Exception) {
                Logger2.logException(StringDecoder.decode("", ""), e)
                Typeface.DEFAULT
            }
        } ?: Typeface.DEFAULT

        // Percent to em units, e.g. 5 becomes 0.05 em.
        paint.letterSpacing = sticker.letterSpacing / 100f
        paint.textSize = scale
    }

    fun applyStyle(style: TextStyle) {
        sticker.fontName = style.fontName

        // An unparseable fill color falls back to white, while bad stroke or shadow colors become
        // null, which disables those effects in draw and drawBackground.
        sticker.color = runCatching { Color.parseColor(style.color) }
            .getOrDefault(Color.WHITE)

        sticker.opacity = style.opacity
        sticker.alignment = style.alignment
        sticker.letterSpacing = style.letterSpacing

        sticker.strokeColor = style.strokeColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }

        sticker.strokeOpacity = style.strokeOpacity
        sticker.strokeWidth = style.strokeWidth

        sticker.shadowColor = style.shadowColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }

        sticker.shadowOpacity = style.shadowOpacity
        sticker.curvature = null
    }

    /**
     * Skipped when the shadow color or opacity is null or 0. The rect is mutated, grown by half
     * the stroke width and by TEXT_CORNER_RADIUS, then filled as a square-cornered rect.
     */
    fun drawBackground(canvas: Canvas, layout: StaticLayout, rectF: RectF, textSticker: TextSticker) {
        val shadowColor = textSticker.shadowColor
        val shadowOpacity = textSticker.shadowOpacity
        val strokeWidth = textSticker.strokeWidth ?: 0
        if (shadowColor == null || shadowOpacity == null) return
        if (shadowColor == 0 || shadowOpacity == 0) return

        if (strokeWidth > 0) {
            // The ratio of current text size to the base size, 1 unless fitLayout shrank the text.
            // E.g. 30 / 60 = 0.5 with strokeWidth 12 gives 0.5 px extra padding.
            val px = layout.paint.textSize / scale
            val multiplier = strokeWidth / 6f
            val extraPadding = (px * multiplier) / 2f
            rectF.inset(-extraPadding, -extraPadding)
        }

        rectF.inset(-TextSticker.TEXT_CORNER_RADIUS, -TextSticker.TEXT_CORNER_RADIUS)
        sizePaint.color = withOpacity(shadowOpacity / 100f, shadowColor)
        canvas.drawRect(rectF, sizePaint)
    }

    /**
     * Draws stroke plus fill into an offscreen layer, then redraws the glyphs with DST_OUT to
     * erase their insides, leaving only the outer ring. The width is (textSize / scale) ×
     * strokeWidth / 6. It leaves the paint as white FILL with no xfermode.
     */
    fun drawStroke(
        canvas: Canvas,
        layout: StaticLayout,
        color: Int,
        opacity: Int,
        strokeWidth: Int
    ) {
        val paint = layout.paint

        paint.style = Paint.Style.FILL_AND_STROKE
        paint.xfermode = null
        // Caps the miter length so sharp glyph corners do not grow long spikes.
        paint.strokeMiter = 2.6f
        paint.strokeWidth = (layout.paint.textSize / scale) * (strokeWidth / 6f)
        paint.color = withOpacity(opacity / 100f, color)

        val restoreCount = canvas.saveLayer(null, null)
        layout.draw(canvas)
        paint.xfermode = xferMode
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        layout.draw(canvas)
        paint.xfermode = null
        canvas.restoreToCount(restoreCount)
    }

    abstract fun getText(): String
    /**
     * Suspends so that asset loading can finish before measure and draw run.
     */
    abstract suspend fun prepare(asset: Asset?)
    abstract fun measure(maxRect: RectF): RectF
    abstract fun draw(canvas: Canvas, maxRect: RectF)
    abstract fun createPlaceholder(): Pair<Offset?, Offset?>
    abstract fun refreshStyle()
}
