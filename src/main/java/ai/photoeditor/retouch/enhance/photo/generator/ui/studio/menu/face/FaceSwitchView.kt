/*
 * Shows a fixed-size face-switch button that pops a short guide tooltip anchored to itself the
 * first time it appears. firstShowGuide reads a boolean preference under the given key. If the key
 * is unset, it launches a coroutine in the owner's lifecycle scope that waits 500 ms and then runs
 * showGuide only while the owner is resumed. showGuide builds and shows the popup, marks the key
 * as seen 200 ms later, and dismisses the popup 1800 ms after that. onDetachedFromWindow also
 * dismisses it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.face

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.AppContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.whenResumed
import popup.GuidePopupWindow
import prefs.PrefsStore as PreferenceStore

class FaceSwitchView constructor(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatImageView(context, attrs, 0) {

    /**
     * Kept in a field so that detaching, the popup's own click listener and the timed dismissal
     * can all close the same window.
     */
    private var guidePopup: GuidePopupWindow? = null

    init {
        setBackgroundResource(R.drawable.bg_comparison)
        val padding = resources.getDimensionPixelSize(R.dimen.dp_6)
        setPadding(padding, padding, padding, padding)
        setImageResource(R.drawable.ic_change_face_stateful)
        // Starts activated, which a state-list drawable can use to choose its image.
        isActivated = true
    }

    /**
     * Ignores the parent's constraints and forces both dimensions to exactly the dp_36 size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resources.getDimensionPixelSize(R.dimen.dp_36)
        val height = resources.getDimensionPixelSize(R.dimen.dp_36)
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        guidePopup?.dismiss()
    }

    private suspend fun showGuide(popupView: FaceSwitchView, dataStoreKey: String?) {
        val onClickListener = View.OnClickListener { popupView.guidePopup?.dismiss() }
        guidePopup = GuidePopupWindow(
            context = popupView.context,
            text = popupView.context.getString(R.string.guide_switch_face),
            colors = intArrayOf(
                popupView.resources.getColor(R.color.white, null),
                popupView.resources.getColor(R.color.white, null),
            ),
            positions = floatArrayOf(
                0f,
                1f,
            ),
            listener = onClickListener,
        ).apply {
            setOutsideTouchable(true)
        }
        // The popup is built before this check. If the view detached during the wait, nothing is
        // shown and the key stays unset, so a later call can try again.
        if (!popupView.isAttachedToWindow) return

        guidePopup?.showAtAnchor(
            popupView,
            popupView.resources.getDimensionPixelSize(R.dimen.dp_2),
        )
        // The key is written only after the popup has been up for 200 ms. If the coroutine is
        // cancelled before then, the guide stays eligible.
        delay(timeMillis = 200)
        if (dataStoreKey != null) {
            PreferenceStore.prefs(AppContext.context)
                .edit().putBoolean(dataStoreKey, true).apply()
        }
        delay(timeMillis = 1800)
        guidePopup?.dismiss()
    }

    fun firstShowGuide(lifecycleOwner: LifecycleOwner, dataStoreKey: String?) {
        // With a null key nothing is written after showing, so the guide is not recorded as seen.
        if (!PreferenceStore.prefs(AppContext.context).getBoolean(dataStoreKey, false)) {
            lifecycleOwner.lifecycleScope.launch {
                // whenResumed runs the block only while the lifecycle is at least RESUMED and
                // suspends it otherwise.
                delay(timeMillis = 500)
                @Suppress("DEPRECATION")
                lifecycleOwner.lifecycle.whenResumed { showGuide(this@FaceSwitchView, dataStoreKey) }
            }
        }
    }

}
