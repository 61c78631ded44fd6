package app.ratescore

import app.AppContext
import prefs.PrefsStore

/**
 * 处理应用启动次数的协程函数。
 * Coroutine function for handling app launch count.
 *
 * @param count 启动次数。Launch count.
 */
suspend fun launchCountCoroutine(count: Int) {
    PrefsStore.prefs(AppContext.application).edit().putInt("rate_score_launch_count", count).apply()
}
