package app.ratescore

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.app.Activity
import app.AppContext
import base.ActivityLifecycleAdapter

/**
 * 活动恢复时的回调类，用于处理 HomeActivity 的评分逻辑。
 * Callback class for handling app rating logic during Activity resume, specifically for HomeActivity.
 *
 * @property trigger 评分触发器实例。RateScoreTrigger instance.
 */
class HomeActivityResumeCallback(
    @JvmField val trigger: RateScoreTrigger
) : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
        when {
            activity is HomeActivity -> {
                trigger.tryShow(activity, 1)
                AppContext.application.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

}
