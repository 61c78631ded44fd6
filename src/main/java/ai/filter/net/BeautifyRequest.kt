/*
 * Serialises an AI retouch submission into JSON: the source identifier, save code and rectangle
 * list, each under a key from StringDecoder.
 */
package ai.filter.net

import android.graphics.RectF
import network.JsonBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

/** AI 修图请求体 */
class BeautifyRequest(
    val sourceId: String,
    val saveCode: Int,
    val rects: ArrayList<RectF>
) : JsonBody {
    @Throws(JSONException::class)
    override fun toJson(): JSONObject = JSONObject().apply {
        put(StringDecoder.decode("", ""), sourceId)
        put(StringDecoder.decode("", ""), saveCode)
        val rectArr = JSONArray()
        // Each RectF becomes a four-number array in left, top, right, bottom order; an empty list
        // gives an empty array.
        rects.forEach { r ->
            val one = JSONArray()
            one.put(r.left); one.put(r.top)
            one.put(r.right); one.put(r.bottom)
            rectArr.put(one)
        }
        put(StringDecoder.decode("", ""), rectArr)
    }
}
