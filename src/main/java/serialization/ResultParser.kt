package serialization

/** An object that reads its fields from a JSON string. */
interface ResultParser {
    fun fromJson(jsonString: String)
}
