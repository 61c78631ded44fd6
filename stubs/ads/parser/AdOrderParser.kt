// Stand-in for the in-house ad mediation layer: reads an order (JSON array of entries).
package ads.parser

import ads.filter.AdOrderFilter

object AdOrderParser {
    fun parse(order: String?): List<String> = AdOrderFilter.entries(order)
}
