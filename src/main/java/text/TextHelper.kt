package text

/** Resolves a label that a string resource is formatted with; the labels given here are the code's hidden strings, so a label stands as it is. */
object TextHelper {
    fun resolve(label: String): String = label
}
