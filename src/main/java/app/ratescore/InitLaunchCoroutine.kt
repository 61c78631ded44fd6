package app.ratescore

import app.AppContext
import prefs.PrefsStore

/**
 * 处理应用启动次数更新的协程函数。
 * Coroutine function for updating the app launch count.
 *
 * @receiver 评分触发器实例。RateScoreTrigger instance.
 */
suspend fun RateScoreTrigger.initLaunchCoroutine() {
    PrefsStore.prefs(AppContext.application).edit().putInt("rate_score_launch_count", launchCount).apply()
}
