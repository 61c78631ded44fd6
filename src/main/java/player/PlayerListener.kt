/*
 * Callbacks that backends send to observers of playback events.
 */
package player

interface PlayerListener {
    fun onError()
    fun onCompletion()
    fun onPrepared()
    fun onIndexChanged(index: Int)
}
