// Stand-in for the in-house ad mediation layer: checks order entries against the networks it
// carries and drops requests that the order does not name.
package ads.filter

import ads.layout.AdLayoutConfig
import ads.request.AdRequestItem
import android.content.Context
import org.json.JSONArray

object AdOrderFilter {
    fun isAllowed(context: Context, key: String, entry: String): Boolean = entry.isNotBlank()

    /** Index of the order entry a request serves: the entry itself, or an entry of its tier. */
    fun indexIn(order: List<String>, tag: String): Int =
        order.indexOfFirst { it == tag || it.endsWith("-$tag") }

    fun entries(order: String?): List<String> {
        val array = runCatching { JSONArray(order ?: return emptyList()) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).map { array.getString(it) }
    }

    fun filter(layout: AdLayoutConfig?, order: String?, list: ArrayList<AdRequestItem>) {
        val entries = entries(order)
        list.removeAll { indexIn(entries, it.tag) < 0 }
    }
}
