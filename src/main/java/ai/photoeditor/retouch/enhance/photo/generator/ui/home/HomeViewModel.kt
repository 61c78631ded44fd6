/*
 * Builds the fixed list of home menu entries and exposes a nullable StateFlow that starts at null.
 * Each entry has a tool id, an icon, a title resource, a decoded string and an optional raw
 * resource. The id is either a HomeToolId, which can nest a sub-tool id, or a bare Int. During
 * construction the init block copies each entry's flags and tool names into MenuItemData. It then
 * serializes those into a JSON array and logs that array only in debug builds. Nothing in the init
 * block changes the state flow.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.util.Log
import androidx.lifecycle.ViewModel
import config.BuildFlags
import homemenu.HomeMenuItem
import homemenu.MenuItemData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder
import toolid.HomeToolId

class HomeViewModel : ViewModel() {
    /**
     * Several entries share a main tool: tool 0 appears bare with sub-id 0 and with sub-ids 1 to
     * 4, and tool 13 appears both with sub-id 0 and without one. A main id alone therefore does
     * not pick out a single entry. Only the AI editor is featured and only the video generator is
     * new. Only AI portraits passes a raw resource; every other entry passes null.
     */
    val menuItems = listOf(
        HomeMenuItem(
            HomeToolId(0, HomeToolId(0, null)),
            R.drawable.ic_home_enhance,
            R.string.home_item_enhance,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(14, null),
            R.drawable.ic_ai_editor,
            R.string.ai_editor,
            StringDecoder.decode("", ""),
            null,
        ).apply { isFeatured = true },
        HomeMenuItem(
            10,
            R.drawable.ic_home_videos,
            R.string.hub_video_generator,
            StringDecoder.decode("", ""),
            null,
        ).apply { isNew = true },
        HomeMenuItem(
            5,
            R.drawable.ic_home_ai_portraits,
            R.string.ai_portraits,
            StringDecoder.decode("", ""),
            R.raw.anim_ai_portraits,
        ),
        HomeMenuItem(
            8,
            R.drawable.ic_home_ai_filter,
            R.string.ai_filters,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            7,
            R.drawable.ic_home_removebg,
            R.string.remove_bg,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            6,
            R.drawable.ic_home_eraser,
            R.string.home_eraser,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(13, HomeToolId(0, null)),
            R.drawable.ic_home_beautify,
            R.string.beauty,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(13, null),
            R.drawable.ic_retouch,
            R.string.beauty_retouch_pro_tools,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            12,
            R.drawable.ic_home_face_retake,
            R.string.home_item_face_retake,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            11,
            R.drawable.ic_home_ai_expand,
            R.string.ai_expand,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(0, HomeToolId(1, null)),
            R.drawable.ic_home_improve_clarity,
            R.string.improve_clarity,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            3,
            R.drawable.ic_home_adjust,
            R.string.menu_item_adjust,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(0, HomeToolId(2, null)),
            R.drawable.ic_home_restore,
            R.string.home_item_restoration,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            4,
            R.drawable.ic_home_filter,
            R.string.filters,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            -1,
            R.drawable.ic_home_ai_tools,
            R.string.ai_tools,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            2,
            R.drawable.ic_home_edit,
            R.string.home_item_edit,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(0, HomeToolId(3, null)),
            R.drawable.ic_home_colorize,
            R.string.colorize,
            StringDecoder.decode("", ""),
            null,
        ),
        HomeMenuItem(
            HomeToolId(0, HomeToolId(4, null)),
            R.drawable.ic_home_descratch,
            R.string.descratch,
            StringDecoder.decode("", ""),
            null,
        ),

        HomeMenuItem(
            9,
            R.drawable.ic_home_text,
            R.string.text,
            StringDecoder.decode("", ""),
            null,
        ),
    )

    private val mutableState = MutableStateFlow<Any?>(null)
    /**
     * Callers see the read-only StateFlow type, while updates go through mutableState.
     */
    val state = mutableState as StateFlow<Any?>

    init {
        // One MenuItemData per menu entry, in list order, so the JSON array matches menuItems
        // index for index.
        val tempHomeToolsExt = mutableListOf<MenuItemData>()
        menuItems.forEach {
            tempHomeToolsExt.add(
                MenuItemData().apply {
                    isNew = it.isNew
                    isHot = it.isHot
                    type = it.id.toolName
                    // Null when the id has no nested sub-tool: HomeToolId(13, null) gives a null
                    // subType, while HomeToolId(13, HomeToolId(0, null)) gives the sub-tool's
                    // name.
                    subType = it.id.sub?.toolName
                },
            )
        }
        val tag = StringDecoder.decode("", "")
        val array = JSONArray()
        tempHomeToolsExt.forEach {
            val obj = JSONObject()
            obj.put(StringDecoder.decode("", ""), it.type)
            // The sub-type key is written only when a sub-tool exists, so objects for plain tools
            // carry three keys instead of four.
            it.subType?.let { subType ->
                obj.put(StringDecoder.decode("", ""), subType)
            }
            obj.put(StringDecoder.decode("", ""), it.isHot)
            obj.put(StringDecoder.decode("", ""), it.isNew)
            array.put(obj)
        }
        // The JSON string is built on every construction, even though it is only logged when the
        // debug flag is set.
        val json = array.toString()
        if (BuildFlags.debug) {
            Log.w(tag, "[" + tag + json)
        }
    }
}
