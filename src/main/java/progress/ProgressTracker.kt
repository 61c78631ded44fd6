package progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A progress value that climbs by one every [stepMillis] towards the stop of the current stage
 * ([stops], in percent); [setProgress] moves to a stage, past the last one it jumps to 100.
 */
class ProgressTracker(private val stops: IntArray, private val stepMillis: Long) {
    private val state = MutableStateFlow(0)
    val progress: StateFlow<Int> get() = state
    private var stage = 0
    private var job: Job? = null

    /** Starts climbing from 0 again when [restart] is set. */
    fun setDone(restart: Boolean) {
        job?.cancel()
        if (restart) {
            stage = 0
            state.value = 0
        }
        job = CoroutineScope(Dispatchers.Main).launch {
            while (true) {
                val stop = stops.getOrElse(stage) { 100 }
                if (state.value < stop) state.value += 1
                delay(stepMillis)
            }
        }
    }

    fun setProgress(stage: Int) {
        this.stage = stage
        if (stage >= stops.size) state.value = 100
    }

    fun release() {
        job?.cancel()
        job = null
    }
}
