package ad.select.dialog

/** The device country, read once per run. */
object CountryCache {
    var country: String? = null
}
