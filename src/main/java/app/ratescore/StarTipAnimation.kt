package app.ratescore

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.delay

/** Pulses the stars one after another, then plays the five-star tip. */
suspend fun playStarTipAnimation(stars: List<View>, tip: LottieAnimationView) {
    for (star in stars) {
        star.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100)
            .withEndAction { star.animate().scaleX(1f).scaleY(1f).setDuration(100).start() }.start()
        delay(100)
    }
    tip.playAnimation()
}
