package studio

import android.os.Parcel
import android.os.Parcelable

/** What an AI-filter edit starts with: the template [key], whether it [checked] the photo, and whether it has [multiple] faces. */
class ActionPayload(val key: String, val checked: Boolean) : Parcelable {
    var multiple = false

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeInt(if (checked) 1 else 0)
        dest.writeInt(if (multiple) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionPayload> {
            override fun createFromParcel(source: Parcel) =
                ActionPayload(source.readString().orEmpty(), source.readInt() == 1).apply { multiple = source.readInt() == 1 }

            override fun newArray(size: Int) = arrayOfNulls<ActionPayload>(size)
        }
    }
}
