package layers

import app.editor.BaseCommand
import app.editor.ImageCmd
import org.json.JSONArray
import org.json.JSONObject
import serialization.JsonBody
import sticker.Sticker
import strings.StringDecoder

/** The text stickers on the picture, each kept as its JSON text. */
class TextListCmd : BaseCommand(9, false, false), ImageCmd {
    val items = mutableListOf<JsonBody>()
    val stickers get() = items.filterIsInstance<Sticker>()

    fun stickerIds() = stickers.map { it.id }

    override fun toJson(): JSONObject =
        JSONObject().put(StringDecoder.decode("", ""), JSONArray(items.map { it.toJson().toString() }))
}
