package listeners

/** Called once pictures were added to the AI edit input slots; nothing more to do. */
class AddItemsCallback(private val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
