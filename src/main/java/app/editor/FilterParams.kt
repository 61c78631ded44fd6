/*
 * Holds a filter name and an intensity and carries them through a Parcel and through JSON. The
 * CREATOR rebuilds an instance from a parcel in the same field order that writeToParcel uses.
 */
package app.editor

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import serialization.JsonBody
import serialization.ResultParser
import strings.StringDecoder

/**
 * Selected filter name and its intensity.
 */
data class FilterParams(
    var text: String? = null,
    var intensity: Int = 0
) : Parcelable, ResultParser, JsonBody {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel: text first, then intensity.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(intensity)
    }

    override fun fromJson(jsonString: String) {
        val json = JSONObject(jsonString)
        // A missing key yields an empty string here. getInt on the next line throws when its key
        // is missing, after text has already been set.
        text = json.optString(StringDecoder.decode("", ""))
        intensity = json.getInt(StringDecoder.decode("", ""))
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        // A null text removes the key rather than storing a null value.
        json.put(StringDecoder.decode("", ""), text)
        json.put(StringDecoder.decode("", ""), intensity)
        return json
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterParams> = object : Parcelable.Creator<FilterParams> {
            override fun createFromParcel(parcel: Parcel): FilterParams {
                return FilterParams(
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FilterParams?> {
                return arrayOfNulls(size)
            }
        }

    }
}
