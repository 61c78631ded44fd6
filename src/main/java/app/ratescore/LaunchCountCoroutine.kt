package app.ratescore

import app.AppContext
import prefs.PreferenceStore

/**
 * 处理应用启动次数的协程函数。
 * Coroutine function for handling app launch count.
 *
 * @param count 启动次数。Launch count.
 */
suspend fun launchCountCoroutine(count: Int) {
    PreferenceStore.putInt(
        PreferenceStore.getInstance(AppContext.application),
        "rate_score_launch_count",
        count
    )
}
