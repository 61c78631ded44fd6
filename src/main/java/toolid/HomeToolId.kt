package toolid

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu.AIToolsHubActivity
import android.content.Context
import android.content.Intent

/** A tool of the app: its type and, for a tool with variants, the sub-tool. */
data class HomeToolId(val type: Int, val sub: HomeToolId?) {

    val toolName: String
        get() = type.toString()

    /** Opens the tool. */
    fun onToolClicked(context: Context, secondLaunch: Boolean) {
        when (type) {
            -1 -> context.startActivity(Intent(context, AIToolsHubActivity::class.java))
        }
    }
}
