package aitools

/** A text built up piece by piece, such as the source label a screen hands on to the next one. */
class TextHolder(text: String) {
    private val builder = StringBuilder(text)

    fun add(part: String) {
        builder.append(part)
    }

    override fun toString(): String = builder.toString()
}
