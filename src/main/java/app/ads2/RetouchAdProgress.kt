/*
 * Animates a progress percentage from 0 toward 100 on a coroutine, with a delay that depends on
 * the current value, so progress slows at 30, 60 and through the nineties. The value stops at 99
 * until advanceStep reports the last step. restart replaces any running loop, and updateProgress
 * pushes the value forward from outside the loop.
 */
package app.ads2

import app.iap.AnalyticsHelper

import text.StringUtils

import config.BuildFlags as AppFlags

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import logging.LogWriter

import strings.StringDecoder

class RetouchAdProgress(private val progressValues: IntArray): RetouchProgress(progressValues) {
    private var progressJob: Job? = null

    private var finished = false

    private val tickDelayMs = 50L

    override val steps get() = progressValues

    override fun advanceStep(step: Int) {
        // Only an index equal to the array size counts as completion; with three values,
        // advanceStep(3) sets finished.
        if (step == progressValues.size) {
            finished = true
            val logTag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            if (AppFlags.debug) {
                LogWriter.write("", "", message, logTag, StringUtils.builderOf("[", logTag))
            }
        }
    }

    /**
     * The value comes only from the timed loop and updateProgress.
     */
    override fun setProgress(progressValue: Int) {}

    override fun restart(resetProgress: Boolean) {
        if (resetProgress) progress.value = 0
        // Cancelling first keeps a single loop writing to progress.
        progressJob?.cancel()
        progressJob = scope.launch(Dispatchers.IO) {
            // Skips the increment when the job is no longer active, so a cancelled loop leaves the
            // value unchanged.
            fun delayTick() {
                if (isActive) progress.value += 1
            }

            while (progress.value < 100 && isActive) {
                when (progress.value) {
                    in Int.MIN_VALUE..29 -> {
                        delay(66L)
                        delayTick()
                    }

                    30 -> {
                        delay(1000L)
                        delayTick()
                    }

                    in 31..59 -> {
                        delay(100L)
                        delayTick()
                    }

                    60 -> {
                        delay(500L)
                        delayTick()
                    }

                    in 61..89 -> {
                        delay(83L)
                        delayTick()
                    }

                    90 -> {
                        // The value moves past 90 only while purchaseEvents is true; otherwise it
                        // stays at 90.
                        if (AnalyticsHelper.purchaseEvents.value) {
                            delay(1000L)
                            delayTick()
                        }
                    }

                    in 91..98 -> {
                        delay(1000L)
                        delayTick()
                    }

                    99 -> {
                        delay(tickDelayMs)
                        // The value holds at 99 until finished is set; writing 100 then ends the
                        // while loop.
                        if (isActive && finished) {
                            progress.value = 100
                        }
                    }
                }
            }
        }
    }

    override fun cancel() {
        progressJob?.cancel()
    }

    /**
     * Moves progress to 100 when finished; otherwise raises it to at least 95, so 40 becomes 95
     * and 97 stays 97.
     */
    fun updateProgress() {
        val logTag = StringDecoder.decode("", "")
        val message = StringDecoder.decode("", "") + finished
        if (AppFlags.debug) {
            LogWriter.write("", "", message, logTag, StringUtils.builderOf("[", logTag))
        }
        if (finished) {
            progress.value = 100
        } else {
            if (progress.value < 95) progress.value = 95
        }
    }
}
