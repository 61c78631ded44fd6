/*
 * Holds the local catalogue of five AI tools that AIToolsHubActivity shows as-is, or filters and
 * reorders by matching name and location against remote config.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu

import ai.photoeditor.retouch.enhance.photo.generator.R
import aitools.AiToolItem
import androidx.lifecycle.ViewModel
import strings.StringDecoder

class AIToolsViewModel : ViewModel() {
    /**
     * Each item passes a tool id, an optional sub-id, a title string resource and two decoded
     * strings. Some titles are given as R.string references and others as raw integer ids.
     */
    val tools = listOf(
        AiToolItem(
            6,
            null,
            2131886395,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        ),
        AiToolItem(
            12,
            null,
            R.string.home_item_face_retake,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        ),
        AiToolItem(
            0,
            0,
            2131886154,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        ),
        AiToolItem(
            11,
            null,
            R.string.ai_expand,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        ),
        AiToolItem(
            13,
            0,
            2131886211,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
        ),
    )
}
