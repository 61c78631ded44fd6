package routing

/** The routes of the app's tools: a tool and its variants. */
object Route {
    enum class Target { PRIMARY, PRIMARY_OPTION_ONE, PRIMARY_OPTION_TWO, PRIMARY_OPTION_THREE, PRIMARY_OPTION_FOUR, SECONDARY }
}
