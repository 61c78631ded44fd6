/*
 * Builds four name variants from a base name by combining looked-up group and suffix parts. Each
 * part is chosen by a constructor flag, and each variant is added to the inherited NameList.
 */
package app.runner

import app.text.LabelLookup

class ResourceNameBuilder(count: Int, useFirstGroup: Boolean, val useFirstSuffix: Boolean) : NameList(count) {
    val group: String = if (useFirstGroup) LabelLookup.lookup("", "") else LabelLookup.lookup("", "")

    fun addVariantNames(name: String) {
        val suffix = if (useFirstSuffix) LabelLookup.lookup("", "") else LabelLookup.lookup("", "")
        addName("${name}_${group}_${suffix}")
        addName("${name}_${group}" + LabelLookup.lookup("", ""))
        addName(name + LabelLookup.lookup("", "") + suffix)
        addName(name + LabelLookup.lookup("", ""))
    }
}
