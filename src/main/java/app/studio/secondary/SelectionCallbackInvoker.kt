/*
 * Runs the bound item's click handler on that item, and throws when the holder has no item.
 */
package app.studio.secondary

internal class SelectionCallbackInvoker(
    private val holder: OptionViewHolder
) : Function0<Unit> {
    override fun invoke() {
        holder.item!!.clickHandler(holder.item!!)
    }
}
