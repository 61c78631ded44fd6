package app.ads2

import config.BuildFlags as AppFlags
import logging.LogWriter
import strings.StringDecoder
import text.StringUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

open class RetouchProgress @JvmOverloads constructor(open val steps: IntArray, private val intervalMillis: Long = 100L) {
    internal val scope = MainScope()

    // Upper bound for the slow increase: the first step not below the current progress,
    // or one less than the last step when that step is the last one.
    fun nextStep(): Int {
        val step = steps.indexOfFirst { progress.value <= it }
        return if (step >= 0 && step == steps.size - 1) {
            steps.last() - 1
        } else {
            steps[step]
        }
    }

    open fun advanceStep(step: Int) {
        log(StringDecoder.decode("", "") + (step + 1))
        if (step <= 0) {
            throw Throwable(StringDecoder.decode("", ""))
        }
        if (step > steps.size) {
            throw Throwable(StringDecoder.decode("", ""))
        }
        setProgress(steps[step - 1] + if (step == steps.size) 0 else 1)
    }

    private var setProgressJob: Job? = null
    private var slowIncreaseJob: Job? = null
    protected val progress = MutableStateFlow(-1)
    val progressSnapshot = progress

    open fun setProgress(newProgress: Int) {
        log(StringDecoder.decode("", "") + newProgress)
        setProgressJob?.cancel()
        slowIncreaseJob?.cancel()
        setProgressJob = scope.launch {
            val increaseInterval = if (newProgress == progress.value) {
                0L
            } else {
                TimeUnit.SECONDS.toMillis(1L) / (newProgress - progress.value)
            }

            log("fast increase in 1s,cur progress is ${progress.value},target progress is $newProgress ,so each is $increaseInterval ms")
            while (progress.value < newProgress && isActive) {
                delay(increaseInterval)
                if (isActive) {
                    progress.value++
                }
            }
            if (isActive) {
                startSlowIncrease()
            }
        }
    }

    open fun restart(resetProgress: Boolean) {
        if (resetProgress) {
            progress.value = 0
        }
        setProgressJob?.cancel()
        startSlowIncrease()
    }

    fun startSlowIncrease() {
        log(
            StringDecoder.decode("", "") + progress.value +
                StringDecoder.decode("", "") + intervalMillis +
                StringDecoder.decode("", "") + nextStep()
        )
        slowIncreaseJob?.cancel()
        slowIncreaseJob = scope.launch {
            while (progress.value < nextStep() && isActive) {
                delay(intervalMillis)
                if (isActive) {
                    progress.value++
                }
            }
        }
    }

    open fun cancel() {
        setProgressJob?.cancel()
        slowIncreaseJob?.cancel()
    }

    companion object {
        @JvmStatic
        fun log(msg: String) {
            val tag = StringDecoder.decode("", "")
            if (AppFlags.debug) {
                LogWriter.write("", "", msg, tag, StringUtils.builderOf("[", tag))
            }
        }
    }
}
