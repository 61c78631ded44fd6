package k2

import android.os.Parcel
import android.os.Parcelable

/** An AI template: its [id], its [kind] (1 = drawing) and the style [uri] the server applies. */
data class Template(val id: String, val kind: Int, val uri: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(kind)
        parcel.writeString(uri)
    }

    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel) = Template(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)
    }
}
