package app.ratescore

import android.app.Activity
import app.AppContext
import base.ActivityLifecycleAdapter

/**
 * 活动恢复时的回调类，用于处理应用评分逻辑。
 * Callback class for handling app rating logic during Activity resume.
 *
 * @property trigger 评分触发器实例。RateScoreTrigger instance.
 */
class ActivityResumeCallback(@JvmField val trigger: RateScoreTrigger) : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
        trigger.tryShow(activity, 4)
        AppContext.application.unregisterActivityLifecycleCallbacks(this)
    }

}
