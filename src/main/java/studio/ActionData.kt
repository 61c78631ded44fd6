package studio

import android.os.Parcel
import android.os.Parcelable

/** Where an edit starts: the menu [id] to open and its [payload] (a template, a filter...). */
class ActionData(val id: Int, val payload: Parcelable?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(payload, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionData> {
            override fun createFromParcel(source: Parcel) =
                ActionData(source.readInt(), source.readParcelable(ActionData::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<ActionData>(size)
        }
    }
}
