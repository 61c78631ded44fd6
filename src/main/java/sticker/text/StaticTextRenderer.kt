/*
 * Lays out and paints a text sticker whose text element is the first item of the sticker's
 * template group. measure builds a StaticLayout, either shrunk to fit the element's fixed image
 * box or sized to the text itself. It then grows the bounds to enclose positioned decoration
 * images, centres them on the given rect and pads them. draw reuses the layout stored by measure,
 * so measure must run first. It places decorations around the centred text box, then paints the
 * element bitmap, background, shadows, stroke and fill under a rotation. Bitmaps come from
 * BitmapCache, filled by prepare and keyed by the template's createdTime.
 */
package sticker.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.text.StaticLayout
import android.view.Gravity
import app.model2.Asset
import app.model2.AssetGroup
import app.sticker.text.TextSticker
import app.AppContext
import sticker.Offset
import sticker.PositionedImage
import sticker.ShadowSpec
import sticker.SizedItem
import sticker.StickerLayer
import locale.isRtlLanguage
import strings.StringDecoder
import androidx.core.text.toSpannable
import util.Utils
import kotlin.math.ceil
import kotlin.math.max

class StaticTextRenderer(sticker: TextSticker) : TextRenderer(sticker) {
    /**
     * Scratch rect shared by both passes: measure returns this same instance, and draw overwrites
     * it as the destination for each bitmap and for the background.
     */
    val textRect = RectF()
    /**
     * Written by measure and read by draw; draw does nothing while it is null.
     */
    var staticLayout: StaticLayout? = null
    /**
     * Copy of staticLayout rebuilt from a spannable of its text, built only when the element has
     * shadows; draw falls back to staticLayout when this is null.
     */
    var highlights: StaticLayout? = null
    /**
     * Layout-sized box that draw centres in the inset rect; decorations and the text are anchored
     * to it.
     */
    val imageRect = RectF()

    override fun getText(): String {
        // The sticker's own text wins over the element style's text; with neither, the result is
        // an empty string.
        return sticker.text ?: getElement()?.style?.text ?: ""
    }

    override suspend fun prepare(asset: Asset?) {
        // A null asset skips loading, leaving loadBitmap to return null for its paths.
        asset ?: return

        BitmapCache.loadBitmaps(asset)
    }

    override fun measure(maxRect: RectF): RectF {
        // Reset first so that a missing element returns an empty rect instead of the previous
        // measurement.
        textRect.setEmpty()

        // The layout is built from this altered string, not from getText() directly, and draw
        // paints whatever text this layout holds.
        val text = getText().replace(" ", StringDecoder.decode("", "")).ifEmpty {
            // fallback text resource used when the sticker text is empty
            AppContext.context.getString(2131952302)
        }

        val element = getElement() ?: return textRect

        // refreshPaint also sets textSize, but it is set to scale again here because scale is the
        // base text size in pixels.
        refreshPaint()
        paint.textSize = scale

        // A SizedItem image fixes the box size and the text shrinks to fit it; otherwise the box
        // follows the text.
        when (element.image) {
            is SizedItem -> {
                val image = element.image as SizedItem
                // The box comes from the model size times scale, e.g. width 200 at scale 1.5 gives
                // 300 px.
                textRect.set(
                    0f,
                    0f,
                    scale(image.width),
                    scale(image.height)
                )

                // The text is first laid out on a single line at its full width, then fitLayout
                // shrinks it into the box minus padding (e.g. width 200, paddingX 40, scale 1.5
                // gives 240 px).
                val measuredWidth = ceil(paint.measureText(text)).toInt()
                staticLayout = fitLayout(
                    layout = createLayout(measuredWidth, paint, text),
                    width = scale(image.width - image.paddingX).toInt(),
                    height = scale(image.height - image.paddingY).toInt(),
                    isFinal = false
                )
            }

            else -> {
                // The layout width comes from the measured text, and the box takes the layout's
                // exact width and height.
                staticLayout = createFittedLayout(paint, text).apply {
                    textRect.set(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    )
                }
            }
        }

        // Spannable copy of the text layout, used when drawing shadows
        highlights = null

        val layout = staticLayout
        val shadows = element.shadows
        if (!shadows.isNullOrEmpty() && layout != null) {
            // A failure only prints the stack trace and leaves highlights null, so shadows are
            // then drawn from staticLayout.
            runCatching {
                val spanned = layout.text?.toSpannable()
                if (spanned != null) {
                    highlights = buildStaticLayout(
                        text = spanned,
                        paint = layout.paint,
                        width = layout.width,
                        alignment = layout.alignment,
                        spacingMultiplier = layout.spacingMultiplier
                    )
                }
            }.onFailure { it.printStackTrace() }
        }

        // Each PositionedImage that has layoutParams can only enlarge textRect so that the
        // decoration fits inside the measured bounds; items without layoutParams are skipped.
        val group = sticker.template as? AssetGroup
        group?.items
            ?.orEmpty()
            ?.mapNotNull { it as? PositionedImage }
            ?.forEach {
            val layoutParams = it.layoutParams ?: return@forEach
            val gravity = layoutParams.gravity

            // With both START and END bits the image is centred. Otherwise it hugs the left edge
            // for START in LTR or END in RTL, and the right edge for any other value. marginX is
            // added unmirrored. E.g. textRect 0..300 with a 40 px image on the right edge gives
            // left = 260 + marginX.
            val left = if (gravity and Gravity.START == Gravity.START &&
                gravity and Gravity.END == Gravity.END
            ) {
                textRect.centerX() - scale(it.width) / 2
            } else {
                (if (gravity and Gravity.START == Gravity.START &&
                            !isRtlLanguage(AppContext.context) ||
                    gravity and Gravity.END == Gravity.END &&
                            isRtlLanguage(AppContext.context)
                ) textRect.left else textRect.right - scale(it.width)) + scale(layoutParams.marginX)
            }
            val right = left + scale(it.width)

            // With both TOP and BOTTOM bits the image is centred vertically. Otherwise it aligns
            // to the top with TOP, or to the bottom edge, and marginY is added in either case.
            val top = if (gravity and Gravity.TOP == Gravity.TOP &&
                gravity and Gravity.BOTTOM == Gravity.BOTTOM
            ) {
                textRect.centerY() - scale(it.height) / 2
            } else {
                scale(layoutParams.marginY) +
                        if (gravity and Gravity.TOP == Gravity.TOP) textRect.top
                        else textRect.bottom - scale(it.height)
            }
            val bottom = top + scale(it.height)

            if (left < textRect.left) textRect.left = left
            if (right > textRect.right) textRect.right = right
            if (top < textRect.top) textRect.top = top
            if (bottom > textRect.bottom) textRect.bottom = bottom
        }

        // The content is recentred on maxRect before padding, so decorations sticking out on one
        // side shift the text off centre.
        val dx = textRect.centerX() - maxRect.centerX()
        val dy = textRect.centerY() - maxRect.centerY()

        textRect.offset(-dx, -dy)
        // Negative insets grow the rect by TEXT_PADDING horizontally and TEXT_MARGIN vertically;
        // draw insets its rect by the same amounts to undo this.
        textRect.inset(-TextSticker.TEXT_PADDING.toFloat(), -TextSticker.TEXT_MARGIN.toFloat())

        shiftIntoDatum(textRect, maxRect)

        return textRect
    }

    override fun draw(canvas: Canvas, maxRect: RectF) {
        // Mutates the caller's rect in place; the element bitmap is later stretched over this
        // inset area.
        maxRect.inset(TextSticker.TEXT_PADDING.toFloat(), TextSticker.TEXT_MARGIN.toFloat())

        getElement() ?: return
        val layout = staticLayout ?: return

        val sizedItem = getElement()?.image as? SizedItem
        // The text box is centred in maxRect and shifted by the image's offsets, which become 0
        // when the image is not a SizedItem because scale(null) is 0.
        imageRect.left = maxRect.centerX() - (layout.width / 2f) + scale(sizedItem?.offsetX)
        imageRect.top = maxRect.centerY() - (layout.height / 2f) + scale(sizedItem?.offsetY)
        imageRect.right = imageRect.left + layout.width
        imageRect.bottom = imageRect.top + layout.height

        val group = sticker.template as? AssetGroup
        // Items paint in list order, so anything earlier in the group ends up beneath later items.
        group?.items.orEmpty().forEach { item ->
            if (item is PositionedImage) {
                val layoutParams = item.layoutParams ?: return@forEach
                val gravity = layoutParams.gravity

                // Sizes are truncated to Int, so width / 2 below is integer division (41 / 2 =
                // 20).
                val width = scale(item.width).toInt()
                val height = scale(item.height).toInt()

                val left = if (gravity and Gravity.START == Gravity.START &&
                    gravity and Gravity.END == Gravity.END
                ) {
                    imageRect.centerX() - width / 2
                } else {
                    (if (gravity and Gravity.START == Gravity.START &&
                                !isRtlLanguage(AppContext.context) ||
                        gravity and Gravity.END == Gravity.END &&
                                isRtlLanguage(AppContext.context)
                    ) imageRect.left else imageRect.right - width) + scale(layoutParams.marginX)
                }
                val right = left + width

                val top = if (gravity and Gravity.TOP == Gravity.TOP &&
                    gravity and Gravity.BOTTOM == Gravity.BOTTOM
                ) {
                    imageRect.centerY() - height / 2
                } else {
                    scale(layoutParams.marginY) +
                            if (gravity and Gravity.TOP == Gravity.TOP) imageRect.top
                            else imageRect.bottom - height
                }
                val bottom = top + height

                textRect.set(left, top, right, bottom)

                val bitmap = loadBitmap(item.path)
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, textRect, null)
                }
            } else if (item is StickerLayer) {
                val element = item
                // Only the group's first item is painted as text; any other StickerLayer in the
                // group is ignored.
                if (element == getElement()) {
                    val path = element.image?.path
                    if (path != null) {
                        val bitmap = loadBitmap(path)
                        if (bitmap != null) {
                            canvas.drawBitmap(bitmap, null, maxRect, null)
                        }
                    }

                    val rotation = element.rotation.toFloat()
                    val shadows = element.shadows
                    // Returning from forEach skips just this item.
                    val layout = staticLayout ?: return@forEach

                    // A copy is used so that drawBackground's outward insets leave imageRect
                    // untouched.
                    textRect.set(imageRect)

                    // Drawn before the rotation, so the background rect stays axis-aligned while
                    // the text rotates.
                    drawBackground(canvas, layout, textRect, sticker)

                    val pivotX = imageRect.centerX()
                    val pivotY = imageRect.centerY()

                    // Both saves are restored in the finally block, so an exception while painting
                    // still leaves the canvas state balanced.
                    val restore1 = canvas.save()
                    canvas.rotate(rotation, pivotX, pivotY)

                    val restore2 = canvas.save()
                    // Because imageRect is layout-sized, this translation equals its top-left
                    // corner, so the layout draws at its own origin.
                    val tx = imageRect.centerX() - (layout.width / 2f)
                    val ty = imageRect.centerY() - (layout.height / 2f)
                    canvas.translate(tx, ty)

                    try {
                        // Paint order is shadows, then stroke, then fill, so the fill always sits
                        // on top.
                        shadows?.forEach { spec ->
                            drawShadow(canvas, highlights ?: layout, spec)
                        }

                        val color = sticker.strokeColor
                        val opacity = sticker.strokeOpacity
                        val width = sticker.strokeWidth

                        // The stroke is drawn only when color, opacity and width are all set.
                        if (color != null && opacity != null && width != null) {
                            drawStroke(
                                canvas = canvas,
                                layout = layout,
                                color = color,
                                opacity = opacity,
                                strokeWidth = width
                            )
                        }

                        drawFill(canvas, layout, sticker.color, sticker.opacity)
                    } finally {
                        canvas.restoreToCount(restore2)
                        canvas.restoreToCount(restore1)
                    }
                }
            }
        }
    }

    override fun createPlaceholder(): Pair<Offset?, Offset?> {
        // This renderer supplies no placeholder offsets.
        return null to null
    }

    override fun refreshStyle() {
        // No-op when there is no element or the element has no style.
        getElement()?.style?.let { applyStyle(it) }
    }

    /**
     * Offsets and blur are fractions of the text size, e.g. textSize 40 with offsetX 0.05 gives a
     * 2 px shift. A missing color skips the shadow, and an invalid hex makes Color.parseColor
     * throw.
     */
    fun drawShadow(canvas: Canvas, layout: StaticLayout, shadow: ShadowSpec) {
        val colorHex = shadow.color ?: return
        val color = Color.parseColor(colorHex)
        val dx = layout.paint.textSize * (shadow.offsetX).toFloat()
        val dy = layout.paint.textSize * (shadow.offsetY).toFloat()
        val restore = canvas.save()
        canvas.translate(dx, dy)

        try {
            // Stroke and blur can both apply; a plain offset fill is drawn only when neither is
            // set.
            if (shadow.strokeWidth > 0) {
                drawStroke(canvas, layout, color, shadow.opacity, shadow.strokeWidth)
            }

            if (shadow.blurRadius > 0) {
                val blurInPx = layout.paint.textSize * shadow.blurRadius.toFloat()
                drawBlur(canvas, layout, color, shadow.opacity, blurInPx)
            }

            if (shadow.blurRadius == 0.0 && shadow.strokeWidth == 0) {
                drawFill(canvas, layout, color, shadow.opacity)
            }
        } finally {
            canvas.restoreToCount(restore)
        }
    }

    /**
     * Shrinks text recursively until the layout's height and measured width are both strictly
     * below the box, or textSize drops to 1. The first pass jumps to a proportional size, e.g.
     * scale 60, box 240, measured 480 gives 30, floored at minTextSize. Later passes step down 1
     * px. It mutates layout.paint, and on success rebuilds at the measured width so the layout
     * hugs the text.
     */
    fun fitLayout(
        layout: StaticLayout,
        width: Int,
        height: Int,
        isFinal: Boolean
    ): StaticLayout {
        val measuredWidth = Utils.measureLineWidth(layout)
        if (layout.paint.textSize <= 1 || (layout.height < height && measuredWidth < width)) {
            if (layout.width != measuredWidth) {
                return createLayout(measuredWidth, layout.paint, layout.text)
            }

            return layout
        } else {
            layout.paint.textSize =
                if (isFinal) layout.paint.textSize - 1f
                else max((width.toFloat() / measuredWidth) * scale, minTextSize)
            return fitLayout(
                createLayout(
                    width,
                    layout.paint,
                    layout.text
                ), width, height, true
            )
        }
    }

    /**
     * Returns null when the template is not an AssetGroup.
     */
    fun getElement(): StickerLayer? = (sticker.template as? AssetGroup)?.getFirstItem()

    fun loadBitmap(path: String?): Bitmap? {
        val template = sticker.template ?: return null
        // Returns null until prepare has cached bitmaps for this template's createdTime or when
        // the path is absent.
        return BitmapCache.cache[template.createdTime]?.get(path)
    }

    /**
     * Converts model units to pixels; null becomes 0.
     */
    fun scale(value: Double?): Float = value?.let { (it * scale).toFloat() } ?: 0f

    companion object {
        /**
         * Floor for the first proportional shrink step in fitLayout only; the later 1 px steps can
         * go below it.
         */
        val minTextSize: Float = Utils.dp(10)
    }
}
