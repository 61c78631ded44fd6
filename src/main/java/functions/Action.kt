package functions

/** An action taking one value. */
fun interface Action<T> {
    fun invoke(value: T)
}
