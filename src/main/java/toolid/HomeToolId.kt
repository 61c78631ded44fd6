package toolid

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu.AIToolsHubActivity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import jobs.MultiPickJob
import studio.ActionData
import studio.ActionType
import studio.HomeNavigator

/**
 * A tool of the app (the gallery's "job"): its type and, for a tool with variants, the sub-tool.
 * The gallery carries it as a Parcelable.
 */
data class HomeToolId(val type: Int, val sub: HomeToolId?) : Parcelable {

    val toolName: String
        get() = type.toString()

    /** A job whose sub-job picks several photos, one step each. */
    fun isMultiStep(): Boolean = (sub as Any?) is MultiPickJob

    /** Opens the tool: the AI tools hub, or where the home navigator sends it (template list or gallery). */
    fun onToolClicked(context: Context, secondLaunch: Boolean) {
        if (type == -1) {
            context.startActivity(Intent(context, AIToolsHubActivity::class.java))
        } else {
            HomeNavigator.openEditor(context, ActionType.HOME, ActionData(type, sub), null)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeParcelable(sub, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HomeToolId> {
        override fun createFromParcel(source: Parcel): HomeToolId =
            HomeToolId(source.readInt(), source.readParcelable(HomeToolId::class.java.classLoader))

        override fun newArray(size: Int): Array<HomeToolId?> = arrayOfNulls(size)
    }
}
