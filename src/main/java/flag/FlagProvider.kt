package flag

/** A screen that carries one on/off flag from its start intent. */
interface FlagProvider {
    val isFlagSet: Boolean
}
