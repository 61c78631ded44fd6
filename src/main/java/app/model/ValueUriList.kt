/*
 * Pairs a value of any type with a list of Uris, giving it value-based equality, a matching hash
 * code and a readable text form.
 */
package app.model

import android.net.Uri

import strings.StringDecoder

class ValueUriList<T>(val value: T, val uris: List<Uri>){
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ValueUriList<*>) return false
        if(value != other.value) return false
        if(uris != other.uris) return false
        return true
    }

    /**
     * A null value contributes 0, and the list's hash is folded in with factor 31, so equal
     * instances always produce the same hash.
     */
    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + uris.hashCode()
        return result
    }

    /**
     * Joins the decoded label strings, the value and the Uri list, then closes with ")".
     */
    override fun toString(): String {
        return StringDecoder.decode("", "") + value + StringDecoder.decode("", "") + uris + ")"
    }
}
