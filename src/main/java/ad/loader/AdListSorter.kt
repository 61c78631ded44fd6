/*
 * Reorders an ad-request list in place so each request follows its tag's position in an order
 * list. The string overloads first turn the order into entries through AdOrderFilter. Every public
 * function ends in the one private sort and returns nothing; the caller's list itself is changed.
 */
package ad.loader

import ads.filter.AdOrderFilter
import ads.request.AdRequestItem

/** Puts the requests of an ad list in the order's sequence; requests the order skips go last. */
object AdListSorter {
    fun sortInterstitial(order: String?, list: ArrayList<AdRequestItem>) = sort(AdOrderFilter.entries(order), list)
    fun sortInterstitial(order: List<String>, list: ArrayList<AdRequestItem>) = sort(order, list)
    fun sortNativeBanner(order: String?, list: ArrayList<AdRequestItem>) = sort(AdOrderFilter.entries(order), list)
    fun sortNativeBanner(order: List<String>, list: ArrayList<AdRequestItem>) = sort(order, list)
    fun sortNative(order: String?, list: ArrayList<AdRequestItem>) = sort(AdOrderFilter.entries(order), list)
    fun sortNative(order: List<String>, list: ArrayList<AdRequestItem>) = sort(order, list)

    private fun sort(order: List<String>, list: ArrayList<AdRequestItem>) {
        // sortedBy is stable, so requests with equal keys keep their relative order. A negative
        // index becomes Int.MAX_VALUE, which puts every unlisted request after all listed ones,
        // still in their old order.
        val sorted = list.sortedBy { AdOrderFilter.indexIn(order, it.tag).let { i -> if (i < 0) Int.MAX_VALUE else i } }
        // The sorted copy is built before the clear, so clearing loses nothing, and callers
        // holding this list see the new order.
        list.clear()
        list.addAll(sorted)
    }
}
