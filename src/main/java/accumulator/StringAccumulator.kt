package accumulator

/** Collects strings. */
interface StringAccumulator {
    fun record(value: String)
}
