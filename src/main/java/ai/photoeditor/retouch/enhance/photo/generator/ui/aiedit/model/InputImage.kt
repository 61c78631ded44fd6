package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A picture in an input slot of the AI edit screen: a device picture, or one already on the server. */
sealed class InputImage : Parcelable {
    class Local(val uri: Uri) : InputImage() {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(uri.toString())
    }

    class Remote(val id: String, val url: String, val key: String?, val size: Long) : InputImage() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(null); dest.writeString(id); dest.writeString(url); dest.writeString(key); dest.writeLong(size)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InputImage> {
        override fun createFromParcel(source: Parcel): InputImage = source.readString()?.let { Local(Uri.parse(it)) }
            ?: Remote(source.readString()!!, source.readString()!!, source.readString(), source.readLong())

        override fun newArray(size: Int) = arrayOfNulls<InputImage>(size)
    }
}

/** An entry of the suggestion list. */
interface ISuggestItem
