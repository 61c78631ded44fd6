package model

import android.os.Parcel
import android.os.Parcelable

/** What an AI edit result was made with: the model (function) id and the resolution (type) code. */
data class AIEditRetouch(val functionId: Int, val typeCode: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(functionId); dest.writeInt(typeCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AIEditRetouch> {
        override fun createFromParcel(source: Parcel) = AIEditRetouch(source.readInt(), source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<AIEditRetouch>(size)
    }
}
