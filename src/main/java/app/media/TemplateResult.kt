/*
 * Carries a template job's outcome between screens as a Parcelable, writing its five fields by
 * hand and reading them back in the same order in CREATOR.
 */
package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** What the template progress screen hands back: the template, its result picture and the uploaded input. */
data class TemplateResult(val templateId: String, val uri: Uri?, val saved: Boolean, val label: String, val inputUri: Uri) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly; saved travels as an int, 1 for true and
     * 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(templateId)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(if (saved) 1 else 0)
        parcel.writeString(label)
        parcel.writeParcelable(inputUri, flags)
    }

    companion object CREATOR : Parcelable.Creator<TemplateResult> {
        /**
         * Only uri may come back null; the other reads are asserted non-null, so a parcel lacking
         * them throws.
         */
        override fun createFromParcel(parcel: Parcel) = TemplateResult(
            parcel.readString()!!, parcel.readParcelable(Uri::class.java.classLoader), parcel.readInt() != 0,
            parcel.readString()!!, parcel.readParcelable(Uri::class.java.classLoader)!!,
        )

        override fun newArray(size: Int): Array<TemplateResult?> = arrayOfNulls(size)
    }
}
