package face

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

/** A face chosen in the user's photo: its rect in the picture. */
class FaceInfo(val rect: Rect) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(rect, flags)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FaceInfo> {
        override fun createFromParcel(source: Parcel) = FaceInfo(source.readParcelable(Rect::class.java.classLoader)!!)

        override fun newArray(size: Int) = arrayOfNulls<FaceInfo>(size)
    }
}
