package tools

/** The type (resolution code) of an AI edit, named by its code. */
data class EditType(val code: Int) {
    val label: String get() = code.toString()

    companion object {
        fun fromCode(code: Int) = EditType(code)
    }
}

/** An AI edit option as analytics names it. */
class EditOption(val key: String)
