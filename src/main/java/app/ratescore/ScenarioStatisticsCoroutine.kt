package app.ratescore

import app.AppContext
import prefs.PreferenceStore

/**
 * 记录评分场景统计的协程函数。
 * Coroutine function for recording rating scenario statistics.
 *
 * @param statistics 已展示场景的位标记。Bit flags of the shown scenarios.
 */
suspend fun scenarioStatisticsCoroutine(statistics: Int) {
    PreferenceStore.putInt(
        PreferenceStore.getInstance(AppContext.application),
        "rate_score_trigger_scenario_statistics",
        statistics
    )
}
