package progress

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A job's progress in stages: stage n shows [stages][n-1] percent. */
class StageProgress(private val stages: IntArray) {
    val current = MutableStateFlow(0)
    val values: StateFlow<Int> = current
    var running = false
        private set

    /** Starts (again from 0 unless [resume]). */
    fun start(resume: Boolean) {
        running = true
        if (!resume) current.value = 0
    }

    fun moveTo(stage: Int) {
        if (running) current.value = stages[(stage - 1).coerceIn(0, stages.size - 1)]
    }

    fun stop() {
        running = false
    }
}
