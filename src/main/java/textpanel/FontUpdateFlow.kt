/*
 * Invoking an instance suspends while emitting its FontManager on FontFlows.resourceUpdates.
 */
package textpanel

class FontUpdateFlow(private val source: FontManager) {
    suspend operator fun invoke() {
        FontFlows.resourceUpdates.emit(source)
    }
}
