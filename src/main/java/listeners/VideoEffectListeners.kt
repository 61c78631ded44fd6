package listeners

import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.AIVideoEffectViewActivity
import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import logging.Logger
import player.PlayerBackend
import player.PlayerFactory

/** Back on the video screen (kind 4): leaves it. */
class BackPressedCallback(private val activity: Activity, private val kind: Int) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) = activity.finish()
}

/** Makes the screen's video player (kind 13) as [PlayerFactory] picks it. */
class PlayerInitializer(private val activity: Activity, private val kind: Int) : () -> PlayerBackend {
    override fun invoke(): PlayerBackend = PlayerFactory.create(activity)
}

/** The video at [path] shows its first frame (kind 4): the loading placeholder goes. */
class PreviewCallback(private val kind: Int, private val activity: AIVideoEffectViewActivity, private val path: String) : () -> Unit {
    override fun invoke() {
        activity.binding.ivLoading.isVisible = false
    }
}

/** A report on the video (kind 1): the reasons chosen and the user's words go to the log. */
class ReportListener(private val activity: Activity, private val kind: Int) : (List<String>, String) -> Unit {
    override fun invoke(reasons: List<String>, text: String) =
        Logger.getInstance().log("report ${activity.javaClass.simpleName}: $reasons $text")
}
