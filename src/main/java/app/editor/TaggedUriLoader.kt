package app.editor

import android.net.Uri
import org.json.JSONObject
import strings.StringDecoder

/** A base-image command that also keeps a text tag (e.g. the tool or template that made the picture). */
class TaggedUriLoader(uri: Uri, val tag: String, size: Int) : UriBitmapLoader(uri, size) {

    override fun toJson(): JSONObject = super.toJson().put(StringDecoder.decode("", ""), tag)
}
