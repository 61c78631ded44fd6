package app.editor

import android.net.Uri
import org.json.JSONObject
import strings.StringDecoder

/**
 * Uri command that also stores an index in its JSON.
 */
class IndexedUriCmd(
    uri: Uri,
    val index: Int
) : UriBitmapLoader(uri, size = 2) {

    override fun toJson(): JSONObject {
        val root = super.toJson()
        root.put(StringDecoder.decode("", ""), index) // put index
        return root
    }
}
