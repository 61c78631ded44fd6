package app.ratescore

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 处理主页检查的协程函数。
 * Coroutine function for checking the home page.
 *
 * @receiver 评分触发器实例。RateScoreTrigger instance.
 * @param continuation 接收是否已展示评分弹窗的续体。Continuation receiving whether the dialog was shown.
 * @param activity Fragment 活动实例。FragmentActivity instance.
 */
suspend fun RateScoreTrigger.homeCheckCoroutine(continuation: CancellableContinuation<Boolean>, activity: FragmentActivity) {
    RateScoreTrigger.RateScoreLogger.log("check home scenario")
    if (pendingScenarios.isNotEmpty()) {
        RateScoreTrigger.RateScoreLogger.log("wait trigger scenario:${pendingScenarios}")
        continuation.resume(tryShow(activity, pendingScenarios[0]))
    } else {
        continuation.resume(false)
    }
}
