package app.ratescore

import app.AppContext
import prefs.PrefsStore

/**
 * 处理五星评级的协程函数。
 * Coroutine function for handling five-star rating.
 *
 * @param rated 是否已评级。Whether the app has been rated.
 */
suspend fun fiveStarRatedCoroutine(rated: Boolean) {
    PrefsStore.prefs(AppContext.application).edit().putBoolean("five_star_rated", rated).apply()
}
