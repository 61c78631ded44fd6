/*
 * Runs when the dialog's main button is pressed and acts on the star count held in the shared
 * IntRef: below five stars it goes to the feedback path, and at five it tries to open the app's
 * store listing. A successful launch marks the app as rated for the process and in preferences.
 * Every press, whichever branch runs, ends with an event that carries the score.
 */
package app.ratescore

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import strings.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import util.StoreLinks

/**
 * 继承自 Lambda 的类，用于处理应用评分操作的逻辑。
 * Class inheriting from Lambda to handle app rating action logic.
 *
 * @property countRef 评分的引用。Reference to the rating count.
 * @property dialog 评分对话框实例。RateScoreDialog instance.
 */
class RateAppAction(
    @JvmField val countRef: Ref.IntRef,
    @JvmField val dialog: RateScoreDialog
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when {
            // Counts 1 to 4 reach here, because RateStarsUpdater disables the button at 0.
            countRef.element < 5 -> RateScoreDialog.openFeedback(dialog)
            else -> {
                dialog.requireContext().run {
                    val storePackage = StringDecoder.decode("", "")
                    val webSite = StoreLinks.appStoreUrl(this)
                    val playStoreIntent = Intent(StringDecoder.decode("", ""), Uri.parse(webSite)).apply {
                        setPackage(storePackage)
                    }
                    // Because of ||, the second intent has no target package and is tried only
                    // when the one bound to the store package cannot be started.
                    val result = StoreLinks.tryStartActivity(this, playStoreIntent) || StoreLinks.tryStartActivity(this, Intent(StringDecoder.decode("", ""), Uri.parse(webSite)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                    // Only a started intent sets rated; when neither starts, the dialog just
                    // closes and rating can still be counted later.
                    if (result) {
                        RateScoreTrigger.rated = true
                        MainScope().launch(Dispatchers.IO) {
                            fiveStarRatedCoroutine(true)
                        }

                        ProcessLifecycleOwner.get().lifecycle.addObserver(dialog.callback)
                    } else {
                        dialog.dismiss()
                    }
                }
            }
        }
        RateScoreDialog.logEventWithScore(dialog, StringDecoder.decode("", ""), countRef.element)
    }

}
