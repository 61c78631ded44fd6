/*
 * Parcelable arguments for a template job: source uri, two flags, an optional label and the
 * template. writeToParcel and createFromParcel must keep the same field order (uri, enabled,
 * label, template, saved), because the parcel is read back by position.
 */
package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import k2.Template

data class TemplateArgs(
    val uri: Uri,
    val enabled: Boolean,
    var label: String?,
    val template: Template,
    val saved: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        // Booleans are stored as ints, 1 for true; reading treats any non-zero value as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(label)
        // Template writes itself inline with no type tag, and Template.CREATOR reads it back at
        // the same position.
        template.writeToParcel(parcel, flags)
        parcel.writeInt(if (saved) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TemplateArgs> {
        override fun createFromParcel(parcel: Parcel): TemplateArgs {
            return TemplateArgs(
                parcel.readParcelable<Uri>(TemplateArgs::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readString(),
                Template.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<TemplateArgs?> {
            return arrayOfNulls(size)
        }
    }
}
