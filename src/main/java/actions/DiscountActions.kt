package actions

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FiftyPercentDiscountActivity
import android.animation.Animator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/** The 50 % offer follows the purchase state: once the purchase is owned the offer has nothing left to sell and closes. */
class DiscountStateAction(private val activity: FiftyPercentDiscountActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (Boolean) -> Unit {
    override suspend fun invoke(owned: Boolean) {
        if (owned) activity.finish()
    }
}

/** Shakes the claim button again every two seconds while the page is open. */
class ShakeAction(private val animator: Animator, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            animator.start()
            delay(2000L)
        }
    }
}
