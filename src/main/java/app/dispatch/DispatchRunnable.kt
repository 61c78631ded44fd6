/*
 * A Runnable whose tag picks the work to do; only tag 2 is handled and any other tag does nothing.
 * For tag 2 it pads the banner pager's RecyclerView to line up with the anchor's on-screen x, then
 * runs the passed callback.
 */
package app.dispatch

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.banner.TemplateBannerView

import androidx.viewpager2.widget.ViewPager2

import app.ui.ScrollUtil

class DispatchRunnable(val tag: Int, val target: Any?, val argument: Any?): Runnable {
    override fun run() {
        when (tag) {
            2 -> {
                val bannerView = target as TemplateBannerView
                val onLaidOut = argument as () -> Unit
                val location = IntArray(2)
                val binding = bannerView.binding
                binding.anchorView.getLocationOnScreen(location)
                // The padding is at least dp_48; if the anchor sits at x=20 and dp_48 is 144 px,
                // both sides get 144.
                val max = Math.max(bannerView.resources.getDimensionPixelSize(R.dimen.dp_48), location[0])
                val viewPager = binding.viewPager as ViewPager2
                val recyclerView = ScrollUtil.findRecyclerView(viewPager)
                if (recyclerView != null) {
                    ScrollUtil.updatePadding(recyclerView, left = max, right = max)
                }
                // The callback runs even when no RecyclerView is found and no padding is applied.
                onLaidOut.invoke()
            }
        }
    }
}
