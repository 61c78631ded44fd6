/*
 * Shows a home-screen purchase entrance and rebuilds its single content view whenever the chosen
 * style changes. While the view is attached, one collector watches StyleManager.hasPaid: it hides
 * the view once the user has paid, and otherwise re-picks the style. A second collector re-picks
 * the style on each refresh event, but only for unpaid users. Both collectors run under one job
 * that starts on attach and is cancelled on detach.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home.homeiap

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.AppGlobalManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import strings.StringDecoder
import entrance.AnimatedEntranceContent
import entrance.EntranceAnimation
import entrance.StaticEntranceContent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import purchase.StyleManager
import settings.Setting

/**
 * 首页的 IAP 入口组件：按用户状态与 IAP 开关在两种样式间切换，已付费时隐藏。
 */
class HomeIapEntranceView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

    // 内容视图的点击回调
    private val entranceAction: () -> Unit = {
        performClick()
    }

    /**
     * Setting null, or the style already in use, changes nothing; any other value swaps out every
     * child for one new content view.
     */
    var style: Style? = null
        set(value) {
            if (field == value) return
            if (value == null) return
            field = value

            // Only the Animation style creates a fresh EntranceAnimation, keeps it in the
            // animation field, and sets its source to a decoded prefix plus its name.
            if (value is Style.Animation) {
                val newAnimation = EntranceAnimation()
                animation = newAnimation
                newAnimation.setSource(StringDecoder.decode("", "") + newAnimation.name)
            }

            val newContent: View = when (value) {
                is Style.Static -> StaticEntranceContent(context, null, entranceAction)
                is Style.Animation -> AnimatedEntranceContent(context, entranceAction)
            }
            removeAllViews()
            addView(newContent)
        }

    private var animation: EntranceAnimation? = null
    private var attachJob: Job? = null

    /** 按当前用户状态与 IAP 开关重新选择样式。 */
    fun refreshStyle() {
        // Example: a user who is not existing, with IAP open, gets Animation; an existing user
        // gets Static whatever the IAP switch says.
        style = if (!Setting.getIsExistedUser() && AppGlobalManager.isIapOpen()) Style.Animation else Style.Static
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the view tree has no lifecycle owner, the ?. chain leaves attachJob null and nothing
        // is collected; cancelling attachJob also stops both child collectors.
        attachJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            launch {
                // 已付费时隐藏入口，可见时刷新样式
                StyleManager.hasPaid.collect { paid ->
                    visibility = if (paid) GONE else VISIBLE
                    if (visibility == VISIBLE) {
                        refreshStyle()
                    }
                }
            }
            launch {
                StyleManager.refreshEvents.collect {
                    // Events that arrive after payment are ignored, which keeps the view in the
                    // hidden state the other collector set.
                    if (!StyleManager.hasPaid.value) {
                        refreshStyle()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachJob?.cancel()
    }
}
