/*
 * Decides when the rating dialog may appear and remembers which triggers are still waiting, with
 * all of it backed by preferences. The constructor loads the queued scenario ids, the launch count
 * and the last shown time. It then counts this launch while rating is still allowed, and queues
 * scenario 8 on the fifth counted launch. tryShow lets a dialog through at most once per calendar
 * day, and a scenario that arrives on a day already used stays in pendingScenarios for a later
 * call. The scenario ids used here (1, 2, 4, 8) are single bits that are OR-ed into the shared
 * dismissFlags once shown, and each change is written back on IO coroutines.
 */
package app.ratescore

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.AppContext
import config.BuildFlags as AppFlags
import strings.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import prefs.PrefsStore
import util.SessionTracker
import java.util.Calendar
import java.util.Date

class RateScoreTrigger {

    companion object {
        @JvmField
        var instance: RateScoreTrigger? = null

        /**
         * rated and dismissFlags live in the companion, so every instance in the process sees the
         * same values; bit 8 of dismissFlags stops launch counting in init.
         */
        @JvmField
        var rated = false
        @JvmField
        var dismissFlags: Int = 0
    }


    // 待展示场景
    @JvmField
    var pendingScenarios = ArrayList<Int>()
    @JvmField
    var launchCount: Int
    @JvmField
    var lastShownTime: Long

    init {
        // 初始化场景
        pendingScenarios.run {
            // The queue is stored as ids joined by a separator. An empty string leaves it empty,
            // and each piece must parse as an Int or toInt throws.
            PrefsStore.prefs(AppContext.application).getString(StringDecoder.decode("", ""), "").let {
                if (it.isNotEmpty()) {
                    addAll(it.split(StringDecoder.decode("", "")).map { num -> num.toInt() })
                }
            }
        }
        // 初始化启动次数
        launchCount = PrefsStore.prefs(AppContext.application).getInt(StringDecoder.decode("", ""), 0).apply {
            MainScope().launch(Dispatchers.IO) {
                launchCountCoroutine(this@apply)
            }
        }
        // 初始化上次显示时间
        lastShownTime = PrefsStore.prefs(AppContext.application).getLong(StringDecoder.decode("", ""), 0L).apply {
            MainScope().launch(Dispatchers.IO) {
                saveLastShownTime(this@apply)
            }
        }

        // 启动评分, 首先判断是否可以增加启动次数
        /**
         * 是否可以评分
         */
        val canRateScore = launchCount < 5 && !rated && ((dismissFlags and 8) != 8)

        RateScoreLogger.log(
            StringDecoder.decode("", "") + canRateScore + StringDecoder.decode("", "") + launchCount + "" + "" +
                rated + StringDecoder.decode("", "") + ((dismissFlags and 8) == 8)
        )

        // Counting stops once five launches are reached, after a successful store visit, or once
        // scenario 8 has been shown. Example: a stored count of 4 becomes 5 here when
        // SessionTracker agrees, which queues scenario 8; on the next start the count is already
        // 5, so nothing is incremented.
        when {
            canRateScore -> {
                when (SessionTracker.shouldCountLaunch()) {
                    true -> {
                        // The pre-increment means the saved value and the check for 5 both see the
                        // new count.
                        val count = ++launchCount
                        MainScope().launch(Dispatchers.IO) {
                            launchCountCoroutine(count)
                        }
                        RateScoreLogger.log(StringDecoder.decode("", "") + launchCount)
                        MainScope().launch(Dispatchers.IO) {
                            initLaunchCoroutine()
                        }
                        if (launchCount == 5) {
                            queueScenario(8)
                        }
                    }
                    false -> RateScoreLogger.log(StringDecoder.decode("", ""))
                }
            }
        }
    }

    /**
     * Returns true whenever the day check passes and removes the scenario from the queue, even if
     * the activity is not a FragmentActivity and no dialog appears; otherwise it queues the
     * scenario and returns false.
     */
    fun tryShow(activity: Activity, scenario: Int): Boolean {
        return when {
            isNewDay() -> {
                RateScoreLogger.log(StringDecoder.decode("", "") + scenario)
                (activity as? FragmentActivity)?.let { fragmentActivity ->
                    val tag: String = when (scenario) {
                        1 -> StringDecoder.decode("", "")
                        2 -> StringDecoder.decode("", "")
                        4 -> StringDecoder.decode("", "")
                        else -> StringDecoder.decode("", "")
                    }
                    RateScoreDialog.newInstance(
                        2,
                        fragmentActivity.supportFragmentManager,
                        tag
                    )
                    // Marks this scenario's bit as shown and persists the mask; for example, flags
                    // 1 with scenario 4 give 5.
                    dismissFlags = (dismissFlags or scenario).apply {
                        MainScope().launch(Dispatchers.IO) {
                            scenarioStatisticsCoroutine(this@apply)
                        }
                    }
                    // Stamping the time now makes later calls today fail isNewDay, so those calls
                    // only queue.
                    lastShownTime = System.currentTimeMillis().apply {
                        MainScope().launch(Dispatchers.IO) {
                            saveLastShownTime(this@apply)
                        }
                    }
                }
                if (pendingScenarios.contains(scenario)) {
                    pendingScenarios.remove(scenario)
                    MainScope().launch(Dispatchers.IO) {
                        saveScenarios()
                    }
                }
                true
            }

            else  -> {
                queueScenario(scenario)
                false
            }
        }
    }


    /**
     * Skips duplicates, so a scenario appears at most once in the queue and in its saved string.
     */
    fun queueScenario(scenario:Int) {
        when {
            !pendingScenarios.contains(scenario) -> {
                pendingScenarios.add(scenario)
                MainScope().launch(Dispatchers.IO) {
                    saveScenarios()
                }
            }
        }
    }

    /**
     * Compares year, month and day of month in the default time zone. Example: last shown at 23:50
     * and now 00:10 the next day gives true, and a lastShownTime of 0 falls on a 1970 date, so it
     * counts as a new day.
     */
    fun isNewDay(): Boolean {
        val now = System.currentTimeMillis()
        return (!run {
            val c1 = Calendar.getInstance().apply { time = Date(now) }
            val c2 = Calendar.getInstance().apply { time = Date(lastShownTime) }
            c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DATE) == c2.get(Calendar.DATE)
        }).apply {
            RateScoreLogger.log(StringDecoder.decode("", "") + this)
        }
    }

    private fun saveScenarios() {
        // Rewrites the whole queue each time; an empty queue is saved as an empty string, which
        // init reads back as no scenarios.
        val value = pendingScenarios.joinToString(StringDecoder.decode("", ""))
        PrefsStore.prefs(AppContext.application).edit().putString(StringDecoder.decode("", ""), value).apply()
    }

    object RateScoreLogger {
        fun log(msg: String) {
            val tag = StringDecoder.decode("", "")
            // Writes only when AppFlags.debug is true, prefixing "[" and the tag to the message.
            if (AppFlags.debug) {
                Logger.getInstance().log(StringBuilder("[").append(tag).toString() + msg)
            }
        }
    }
}

/**
 * Used by init and tryShow to persist lastShownTime.
 */
private suspend fun saveLastShownTime(time: Long) {
    PrefsStore.prefs(AppContext.application).edit().putLong(StringDecoder.decode("", ""), time).apply()
}
