package model

import org.json.JSONObject

/** A generated AI video, as its JSON describes it: the effect, the video file and the generation. */
class VideoItem {
    var effectId: String? = null
    var videoUri: String? = null
    var generatorId: String? = null

    fun parse(json: String) {
        val obj = JSONObject(json)
        effectId = obj.optString("effectId").ifEmpty { null }
        videoUri = obj.optString("videoUri").ifEmpty { null }
        generatorId = obj.optString("generatorId").ifEmpty { null }
    }
}
