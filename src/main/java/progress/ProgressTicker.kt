package progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A job's progress: climbs by one per tick towards the stop of its stage ([stops], percent), from
 * [restoredProgress] when a screen is restored; the stage after the last one shows 100.
 */
class ProgressTicker(private val stops: IntArray) {
    val restoredProgress = MutableStateFlow(0)
    private val state = MutableStateFlow(0)
    val progress: StateFlow<Int> get() = state
    private var stage = 0
    private var job: Job? = null

    /** Starts climbing, from the restored value when [resume] is set, else from 0. */
    fun start(resume: Boolean) {
        stage = 0
        state.value = if (resume) restoredProgress.value else 0
        update(true)
    }

    fun setStage(stage: Int) {
        this.stage = stage
        if (stage >= stops.size) state.value = 100
    }

    /** Ticks while [running]; a stopped ticker keeps its value. */
    fun update(running: Boolean) {
        job?.cancel()
        if (!running) return
        job = CoroutineScope(Dispatchers.Main).launch {
            while (true) {
                if (state.value < stops.getOrElse(stage) { 100 }) state.value += 1
                delay(100)
            }
        }
    }

    fun stop() = update(false)
}
