/*
 * Holds a text sticker's style fields, saves and loads them as JSON, and hands drawing, measuring
 * and corner placeholders to a swappable TextRenderer. prepare chooses that renderer from the
 * template: StaticTextRenderer for any non-null template that is not a SingleSource, otherwise
 * DefaultTextLayoutState. updateTextTemplate resets the style, then runs prepare and refreshStyle
 * in that order, so the new renderer sees the reset values. syncLayer compares the current
 * geometry with CommandHistory up to its cursor and injects a StickerCommand when they differ. The
 * menu actions and select reach the panel only through callback, and do nothing while it is null.
 */
package app.sticker.text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import androidx.core.content.ContextCompat
import ai.photoeditor.retouch.enhance.photo.generator.R
import app.model2.Asset
import app.model2.AssetGroup
import app.model2.SingleSource
import app.AppContext
import layers.TextListCmd as GroupCommand
import layers.RectCmd as StickerCommand
import strings.StringDecoder
import app.editor.OperationTask as CommandHistory
import org.json.JSONObject
import parser.parseAsset
import sticker.Sticker
import sticker.StickerAction
import sticker.StickerCorners
import sticker.StickerEvent
import sticker.StickerMenu
import sticker.StickerMenuSpacer
import sticker.StickerUtils
import sticker.text.DefaultTextLayoutState
import sticker.text.StaticTextRenderer
import sticker.text.TextRenderer
import textpanel.EditorController.EditorMode
import util.dp

class TextSticker(id: Long = System.currentTimeMillis()) : Sticker(id) {

    var text: String? = null
    var fontName: String? = null
    var color: Int = Color.WHITE
    var opacity: Int = 100
    /**
     * These nullable style fields stay null when their keys are absent; toJson's putOpt then
     * leaves the keys out, so a save and reload keeps them null.
     */
    var strokeColor: Int? = null
    var strokeOpacity: Int? = null
    var strokeWidth: Int? = null
    var shadowColor: Int? = null
    var shadowOpacity: Int? = null
    var alignment: Int = 0
    var letterSpacing: Int = 0
    var lineHeight: Int = 0
    var curvature: Float? = null
    var template: Asset? = null
    var callback: TextStickerCallback? = null

    /**
     * Starts as DefaultTextLayoutState; only prepare replaces it.
     */
    var textLayout: TextRenderer = DefaultTextLayoutState(this)
        private set

    /**
     * Fields guarded by has() keep their current values when the key is missing, while plain
     * optInt reads fall back to their defaults (WHITE, 100 or 0) and overwrite whatever was set.
     */
    override fun fromJson(json: String) {
        super.fromJson(json)
        val jsonObject = JSONObject(json)
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            text = jsonObject.getString(StringDecoder.decode("", ""))
        }
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            fontName = jsonObject.getString(StringDecoder.decode("", ""))
        }
        color = jsonObject.optInt(StringDecoder.decode("", ""), Color.WHITE)
        opacity = jsonObject.optInt(StringDecoder.decode("", ""), 100)
        // The stroke group is read only when its key is present; inside it, optInt gives
        // strokeOpacity 100 and colour and width 0 when their own keys are missing.
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            strokeColor = jsonObject.optInt(StringDecoder.decode("", ""))
            strokeOpacity = jsonObject.optInt(StringDecoder.decode("", ""), 100)
            strokeWidth = jsonObject.optInt(StringDecoder.decode("", ""))
        }
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            shadowColor = jsonObject.optInt(StringDecoder.decode("", ""))
            shadowOpacity = jsonObject.optInt(StringDecoder.decode("", ""), 100)
        }
        alignment = jsonObject.optInt(StringDecoder.decode("", ""))
        letterSpacing = jsonObject.optInt(StringDecoder.decode("", ""))
        lineHeight = jsonObject.optInt(StringDecoder.decode("", ""), 0)
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            // optDouble yields NaN for a value that is not a number, so curvature can become
            // Float.NaN here.
            curvature = jsonObject.optDouble(StringDecoder.decode("", "")).toFloat()
        }

        // The template is parsed only when the key holds a JSON object; otherwise the current
        // template is kept.
        jsonObject.optJSONObject(StringDecoder.decode("", ""))?.let { templateJson ->
            template = parseAsset(templateJson)
        }
    }

    /**
     * putOpt skips null values, so unset nullable fields and a null template produce no keys.
     */
    override fun toJson(): JSONObject {
        return super.toJson().apply {
            putOpt(StringDecoder.decode("", ""), text)
            putOpt(StringDecoder.decode("", ""), fontName)
            putOpt(StringDecoder.decode("", ""), color)
            putOpt(StringDecoder.decode("", ""), opacity)
            putOpt(StringDecoder.decode("", ""), strokeColor)
            putOpt(StringDecoder.decode("", ""), strokeOpacity)
            putOpt(StringDecoder.decode("", ""), strokeWidth)
            putOpt(StringDecoder.decode("", ""), shadowColor)
            putOpt(StringDecoder.decode("", ""), shadowOpacity)
            putOpt(StringDecoder.decode("", ""), alignment)
            putOpt(StringDecoder.decode("", ""), letterSpacing)
            putOpt(StringDecoder.decode("", ""), lineHeight)
            putOpt(StringDecoder.decode("", ""), curvature)
            putOpt(StringDecoder.decode("", ""), template?.toJson())
        }
    }

    /**
     * Templates are compared only by createdTime, so two different Assets with equal createdTime
     * count as equal, and two null templates match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextSticker) return false

        return super.equals(other) &&
               text == other.text &&
               fontName == other.fontName &&
               color == other.color &&
               opacity == other.opacity &&
               strokeColor == other.strokeColor &&
               strokeOpacity == other.strokeOpacity &&
               strokeWidth == other.strokeWidth &&
               shadowColor == other.shadowColor &&
               shadowOpacity == other.shadowOpacity &&
               alignment == other.alignment &&
               letterSpacing == other.letterSpacing &&
               lineHeight == other.lineHeight &&
               curvature == other.curvature &&
               template?.createdTime == other.template?.createdTime
    }

    /**
     * Checks the renderer's text, not the text field, so the result follows whatever the current
     * renderer reports.
     */
    override fun isEmpty(): Boolean {
         return textLayout.getText().isEmpty()
    }

    /**
     * Uses the same fields as equals, including only the template's createdTime, so equal stickers
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (fontName?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + opacity
        result = 31 * result + (strokeColor ?: 0)
        result = 31 * result + (strokeOpacity ?: 0)
        result = 31 * result + (strokeWidth ?: 0)
        result = 31 * result + (shadowColor ?: 0)
        result = 31 * result + (shadowOpacity ?: 0)
        result = 31 * result + alignment
        result = 31 * result + letterSpacing
        result = 31 * result + lineHeight
        result = 31 * result + (curvature?.hashCode() ?: 0)
        result = 31 * result + (template?.createdTime?.hashCode() ?: 0)
        return result
    }

    override fun draw(canvas: Canvas, layoutRectF: RectF) {
        textLayout.draw(canvas, layoutRectF)
    }

    override fun fitBounds(datumRectF: RectF): RectF {
        // Scale follows the reference width: a 1000-wide datum rect gives a scale of about 74.67
        // before measuring.
        textLayout.scale = datumRectF.width() * 0.074666664f
        return textLayout.measure(datumRectF)
    }

    companion object {
        @JvmField
        val TEXT_PADDING = 18.dp()
        @JvmField
        val TEXT_MARGIN = 18.dp()
        @JvmField
        val TEXT_CORNER_RADIUS = 10.dp().toFloat()
    }

    override fun syncLayer() {
        // Nothing is recorded without a callback or once the panel is disposed.
        val c = callback ?: return
        if (c.panel.isDisposed) return
        // The newest command for this sticker (or the newest group) decides whether the geometry changed
        val command = CommandHistory.commandsUpToCursor()?.findLast {
            (it is StickerCommand && it.id == id) || it is GroupCommand
        }
        // A group command that does not contain this sticker counts as unchanged; no matching
        // command at all also gives false.
        var changed = when (command) {
            is StickerCommand -> !fits(command.x, command.y, command.scaleX, command.scaleY)
            is GroupCommand -> command.stickers.find { it.id == id }
                ?.let { !fits(it.x, it.y, it.scaleX, it.scaleY) } ?: false
            else -> false
        }
        // Example: when this sticker's id is 5 and the last command belongs to id 7, lastId
        // differs and a command is injected. When the history is empty, changed stays false.
        if (!changed) {
            // Also record when the last command belongs to another sticker
            val last = CommandHistory.commandsUpToCursor()?.lastOrNull()
            if (last != null) {
                val lastId = when (last) {
                    is StickerCommand -> last.id
                    is GroupCommand -> last.stickerIds().lastOrNull()
                    else -> null
                }
                changed = lastId != id
            }
        }
        if (changed) {
            StringDecoder.decode("", "")
            // RectF(rect) copies the bounds, so later edits to rect do not alter the recorded
            // command.
            CommandHistory.injectCmd(StickerCommand(id, x, y, scaleX, scaleY, RectF(rect)))
        }
    }

    /**
     * The placeholder pair's first value becomes the bottom-right corner and its second the
     * top-left, as in prepare.
     */
    override fun createCorners(): StickerCorners {
        val corners = StickerCorners()
        val placeholder = textLayout.createPlaceholder()
        corners.bottomRight = placeholder.first
        corners.topLeft = placeholder.second
        return corners
    }

    /**
     * Actions in order: delete, edit, a spacer, then copy. Delete removes the sticker from the
     * editor list, fires REMOVED and refreshes the editor.
     */
    override fun createMenu() = StickerMenu(
        StickerAction(
            itemIcon = ContextCompat.getDrawable(AppContext.context, R.drawable.ic_remove_bg_delete),
            onClick = { sticker ->
                callback?.let {
                    val editor = it.panel.stickerEditor
                    editor.stickers.remove(sticker as TextSticker)
                    editor.listener?.invoke(StickerEvent.REMOVED)
                    editor.refresh()
                }
            }
        ),
        StickerAction(
            itemIcon = ContextCompat.getDrawable(AppContext.context, R.drawable.ic_text_edit),
            isEnabledProvider = {
                val c = callback
                c != null && c.panel.editorMode.current() != EditorMode.NONE
            },
            onClick = { sticker -> callback?.select(sticker as TextSticker) }
        ),
        StickerMenuSpacer(),
        StickerAction(
            itemIcon = ContextCompat.getDrawable(AppContext.context, R.drawable.ic_remove_bg_copy),
            onClick = { sticker ->
                callback?.let { StickerUtils.copy(it.panel.stickerEditor) { TextSticker().also { t -> (sticker as TextSticker).copyTo(t, false) } } }
            }
        )
    )

    override fun select() {
        callback?.select(this)
    }

    /**
     * Style fields are copied by value, but template is the same Asset reference, so both stickers
     * share one template object.
     */
    fun copyTo(t: TextSticker, sameGeometry: Boolean) {
        t.curvature = curvature
        t.text = text
        t.fontName = fontName
        t.color = color
        t.opacity = opacity
        t.strokeColor = strokeColor
        t.strokeOpacity = strokeOpacity
        t.strokeWidth = strokeWidth
        t.shadowColor = shadowColor
        t.shadowOpacity = shadowOpacity
        t.lineHeight = lineHeight
        t.letterSpacing = letterSpacing
        t.alignment = alignment
        t.template = template
        // copy geometry
        val tRect = rect
        if (sameGeometry) {
            t.x = x
            t.y = y
            t.scaleX = scaleX
            t.scaleY = scaleY
        } else {
            // place new sticker
            val center = center()

            val cOffset = 80f
            var scaleX: Float
            var offsetY = cOffset
            val height: Float

            // When the centre plus 80 stays inside the canvas's right and bottom, the scales come
            // from that offset: width 200 and height 100 give scaleX 0.4 and scaleY 0.8.
            if (!(center.first + cOffset > canvasRect.right) && !(center.second + cOffset > canvasRect.bottom)) {
                scaleX = cOffset / tRect.width()
                height = tRect.height()
            } else {
                // Past the canvas edge: measure from the top-left of the outline points
                var minX = Float.MAX_VALUE
                var minY = Float.MAX_VALUE
                // Outline is read as x,y pairs, taking the smallest x and smallest y.
                for (i in outline.indices step 2) {
                    if (outline[i] < minX) minX = outline[i]
                    if (outline[i + 1] < minY) minY = outline[i + 1]
                }
                // scaleX is the gap from the smallest outline x to rect.left over the width; e.g.
                // left 300, minX 250, width 100 gives 0.5.
                scaleX = (tRect.left - minX) / tRect.width()
                offsetY = tRect.top - minY
                height = tRect.height()
            }
            val scaleY = offsetY / height

            t.x = x
            t.y = y
            t.scaleX = scaleX
            t.scaleY = scaleY
        }
        // Both branches end with t.rect holding the same bounds as this sticker.
        t.rect.set(tRect)
    }

    /**
     * Returns null without curvature; otherwise the width times curvature, truncated: width 300
     * and curvature 0.5 give 150.
     */
    fun getScaledWidth(): Int? {
        return curvature?.let {
            (rect.width() * it).toInt()
        }
    }

    /**
     * True only when the template is an AssetGroup whose first item's imageRef text is neither
     * null nor empty.
     */
    fun hasText() = ((template as? AssetGroup)?.getFirstItem()?.imageRef?.text.takeUnless { it.isNullOrEmpty() }) != null

    suspend fun prepare() {
        val layoutState = template.let { tt ->
            tt?.takeIf { it !is SingleSource }?.let { StaticTextRenderer(this) }
                ?: DefaultTextLayoutState(this)
        }.apply {
            // The new renderer is prepared with the template before it is installed, so textLayout
            // still refers to the previous renderer until the end of this method.
            prepare(template)
        }
        val tplCor = layoutState.createPlaceholder()
        // getCorners() must be non-null here, or the !! throws.
        getCorners()!!.bottomRight = tplCor.first
        getCorners()!!.topLeft = tplCor.second
        textLayout = layoutState
    }

    suspend fun updateTextTemplate(newTemplate: Asset?) {
        // The same template returns early, so no style reset or re-prepare happens.
        if (template == newTemplate) return
        // Empty text becomes null; non-empty text is kept across template changes.
        if (text?.isEmpty() == true) text = null
        fontName = null
        color = Color.WHITE
        opacity = 100
        strokeColor = null
        shadowColor = null
        shadowOpacity = null
        alignment = 0
        letterSpacing = 0
        lineHeight = 0
        curvature = null
        template = newTemplate
        // prepare must run before refreshStyle so the style refresh is applied to the newly chosen
        // renderer.
        prepare()
        textLayout.refreshStyle()
    }
}
