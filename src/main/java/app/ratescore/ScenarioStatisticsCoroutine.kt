package app.ratescore

import app.AppContext
import prefs.PrefsStore

/**
 * 记录评分场景统计的协程函数。
 * Coroutine function for recording rating scenario statistics.
 *
 * @param statistics 已展示场景的位标记。Bit flags of the shown scenarios.
 */
suspend fun scenarioStatisticsCoroutine(statistics: Int) {
    PrefsStore.prefs(AppContext.application).edit().putInt("rate_score_trigger_scenario_statistics", statistics).apply()
}
