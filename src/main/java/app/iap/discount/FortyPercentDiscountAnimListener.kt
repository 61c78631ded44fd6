/*
 * Reacts to the end of the discount intro animation by launching a lifecycle-bound coroutine on
 * the main dispatcher. It waits 1100 ms, passes the animation activity's iabHandler to
 * FortyPercentDiscountActivity through a static field and starts that activity. Pending
 * transitions are then suppressed and the animation activity finishes, so only the discount screen
 * remains.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import launcher.LifecycleLauncher

class FortyPercentDiscountAnimListener(private val activity: FortyPercentDiscountAnimActivity) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        LifecycleLauncher.launch(activity.lifecycle, null) { _, _ ->
            withContext(Dispatchers.Main) {
                delay(1100L)
                // Assigned before startActivity so the new activity can read the handler once it
                // is created.
                FortyPercentDiscountActivity.discountListener = activity.iabHandler
                activity.startActivity(Intent(activity, FortyPercentDiscountActivity::class.java))
                //关闭所有的转场动画(包括跳转到FortyPercentDiscountActivity)
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
        }
    }
}
