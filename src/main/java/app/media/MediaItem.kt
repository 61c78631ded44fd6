/*
 * Holds one media entry: a name, a content Uri, a video flag, a file path and a thumbnail Uri. It
 * is Parcelable so it can travel in Intents and Bundles, and the parcel constructor and
 * writeToParcel must keep the same field order.
 */
package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import strings.StringDecoder

data class MediaItem(
    val name: String,
    val uri: Uri?,
    val isVideo: Boolean,
    val path: String,
    val thumbnailUri: Uri?
) : Parcelable {
    /**
     * Reads back in the exact order writeToParcel writes. name and path use !!, so a parcel
     * holding a null string in either slot throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(MediaItem::class.java.classLoader),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readParcelable(MediaItem::class.java.classLoader)
    )

    /**
     * Replaces the data-class toString with decoded text fragments interleaved with the fields,
     * ending in ')'. Null Uris print as "null".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(StringDecoder.decode("", ""))
        builder.append(name)
        builder.append(uri)
        builder.append(StringDecoder.decode("", ""))
        builder.append(isVideo)
        builder.append(StringDecoder.decode("", ""))
        builder.append(path)
        return builder.append(thumbnailUri).append(')').toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        // The Boolean is stored as 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeString(path)
        parcel.writeParcelable(thumbnailUri, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Parcelable machinery finds it as a static field. newArray returns an
     * array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem = MediaItem(parcel)
        override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
    }
}
