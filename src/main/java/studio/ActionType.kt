package studio

/** Where the user started an edit from; [label] is its analytics name. */
enum class ActionType(val label: String) {
    HOME("home"),
    FROM_SAVE("save"),
}
