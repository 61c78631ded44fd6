/*
 * Drives a looping progress value while its lifecycle is started and pushes each value to the
 * registered listeners. Registering in init lets onStart launch a single coroutine, cancelling any
 * earlier one, that adds 1/400 per tick. onStop cancels it, and progress is kept for the next
 * start.
 */
package app.animation.cover

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CoverAnimTrigger(private val lifecycle: Lifecycle) : DefaultLifecycleObserver {
    private var job: Job? = null

    val durationMs = 5000L
    val stepCount = 400
    private var progress = 0f

    init {
        lifecycle.addObserver(this)
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // Iterating from the end means a listener that removes itself during its callback does not
        // cause the next one to be skipped.
        for (index in listeners.size - 1 downTo 0) {
            val listener = listeners[index]
            listener.onProgress(progress)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        job?.cancel()
        job = lifecycle.coroutineScope.launch {
            if (!isActive) return@launch
            // 5000 / 400 is integer division, so each tick waits 12 ms, not 12.5.
            delay(durationMs / stepCount)
            // Advance one step per tick and wrap around after reaching 1
            while (true) {
                if (progress >= 1f) {
                    setProgress(0f)
                } else {
                    setProgress(progress + 1f / stepCount)
                }
                if (!isActive) break
                delay(durationMs / stepCount)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
    }

    val listeners = mutableListOf<ProgressListener>()
}
