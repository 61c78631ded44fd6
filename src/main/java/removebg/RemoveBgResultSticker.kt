/*
 * Holds an image Uri and its bounding Rect so they can pass through a Parcel. writeToParcel writes
 * the uri first and then the bounds, and the creator reads them back in that same order.
 */
package removebg

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class RemoveBgResultSticker(val uri: Uri, val bounds: Rect) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeParcelable(bounds, flags)
    }

    class RemoveBgResultStickerCreator : Parcelable.Creator<RemoveBgResultSticker> {
        override fun createFromParcel(parcel: Parcel): RemoveBgResultSticker {
            // The !! makes reading throw if either value comes back null, and the read order must
            // match writeToParcel.
            return RemoveBgResultSticker(
                parcel.readParcelable<Uri>(RemoveBgResultSticker::class.java.classLoader)!!,
                parcel.readParcelable<Rect>(RemoveBgResultSticker::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<RemoveBgResultSticker?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoveBgResultSticker> = RemoveBgResultStickerCreator()
    }
}
