package editor

import android.os.Parcel
import android.os.Parcelable

/** Payload of a Studio start from a template: its id and whether it was used already. */
class TemplateArgs(val templateId: String, val consumed: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateId)
        dest.writeInt(if (consumed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TemplateArgs> {
            override fun createFromParcel(source: Parcel) = TemplateArgs(source.readString() ?: "", source.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<TemplateArgs>(size)
        }
    }
}
