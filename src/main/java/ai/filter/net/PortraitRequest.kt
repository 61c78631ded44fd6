/*
 * Builds the JSON body for a portrait task. It holds a list of image URLs, the mode string and a
 * list of rectangles, each written as a four-number array.
 */
package ai.filter.net

import android.graphics.RectF
import strings.StringDecoder
import network.JsonBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PortraitRequest(
    val mode: String,
    val urls: List<String>,
    val rects: List<RectF>,
) : JsonBody {

    @Throws(JSONException::class)
    override fun toJson(): JSONObject = JSONObject().apply {
        val listUrls = JSONArray().apply {
            urls.forEach { url ->
                put(url)
            }
        }
        put(StringDecoder.decode("", ""), listUrls)
        put(StringDecoder.decode("", ""), mode)

        val arrayRect = JSONArray().apply {
            rects.forEach { rect ->
                put(
                    JSONArray().apply {
                        // Example: a rect from (10, 20) to (110, 220) is written as 10, 20, 110,
                        // 220.
                        put(rect.left)
                        put(rect.top)
                        put(rect.right)
                        put(rect.bottom)
                    }
                )
            }
        }
        put(StringDecoder.decode("", ""), arrayRect)
    }
}
