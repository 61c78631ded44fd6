package retouch

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * An AI Expand job: how far the picture grows on each side (fractions of its size) and the
 * picture prepared for it ([uri], [width] x [height], its place [padding] in the grown canvas).
 */
class ExpandTask(val left: Float, val top: Float, val right: Float, val bottom: Float, val mode: Int) : Parcelable {
    var width = 0
    var height = 0
    var uri: Uri? = null
    var padding: Rect? = null

    val imageRect: Rect? get() = padding
    val imageUri: Uri? get() = uri

    /** The margins that a [w] x [h] picture gets on each side. */
    fun computePadding(w: Int, h: Int) = Rect((left * w).toInt(), (top * h).toInt(), (right * w).toInt(), (bottom * h).toInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloatArray(floatArrayOf(left, top, right, bottom)); dest.writeInt(mode)
        dest.writeInt(width); dest.writeInt(height); dest.writeParcelable(uri, flags); dest.writeParcelable(padding, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ExpandTask> {
        override fun createFromParcel(source: Parcel): ExpandTask {
            val sides = source.createFloatArray()!!
            return ExpandTask(sides[0], sides[1], sides[2], sides[3], source.readInt()).apply {
                width = source.readInt(); height = source.readInt()
                uri = source.readParcelable(Uri::class.java.classLoader); padding = source.readParcelable(Rect::class.java.classLoader)
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<ExpandTask>(size)
    }
}
