/*
 * Callback for each progress value published by CoverAnimTrigger.
 */
package app.animation.cover

fun interface ProgressListener {
    fun onProgress(progress: Float)
}
