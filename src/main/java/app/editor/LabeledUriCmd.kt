package app.editor

import android.net.Uri
import org.json.JSONObject
import strings.StringDecoder

/** A root entry of the history: a picture [uri] with its [text] label and a [flag]. */
class LabeledUriCmd(val text: String, val uri: Uri, val flag: Boolean) : DefaultCommand(), ImageCmd {

    override fun toJson(): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), text)
        .put(StringDecoder.decode("", ""), uri.toString())
        .put(StringDecoder.decode("", ""), flag)
}
