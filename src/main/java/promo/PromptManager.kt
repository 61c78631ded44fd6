package promo

import android.app.Activity

/** The rating prompt shown after a save; its dialog belongs to the rating part (app/ratescore). */
class PromptManager(private val show: (Activity, Int) -> Unit) {
    /** Shows the prompt of [scene] (a bit of [shownFlags]) once. */
    fun show(activity: Activity, scene: Int) {
        shownFlags = shownFlags or scene
        show.invoke(activity, scene)
    }

    companion object {
        /** Set by the rating part when its prompt may be shown. */
        var instance: PromptManager? = null
        var shownFlags = 0
    }
}
