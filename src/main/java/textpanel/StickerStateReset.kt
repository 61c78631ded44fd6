/*
 * Suspend function that ignores its scope and calls updateState(true) on the editor.
 */
package textpanel

import kotlinx.coroutines.CoroutineScope

internal class StickerStateReset(private val center: StickerEditor) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        center.updateState(true)
    }
}
