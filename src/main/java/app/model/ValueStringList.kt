/*
 * Pairs a value of any type with a list of names, giving it value-based equality, a matching hash
 * code and a readable text form.
 */
package app.model

import strings.StringDecoder

class ValueStringList<T>(val value: T, val names: List<String>){
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ValueStringList<*>) return false
        if(value != other.value) return false
        if(names != other.names) return false
        return true
    }

    /**
     * Starts from the value's hash, or 0 when the value is null, then folds in the list's hash
     * with factor 31, so instances that compare equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + names.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("", "") + value + StringDecoder.decode("", "") + names + ")"
    }
}
