/*
 * Keeps the page indicator in step with pager scrolling and stops the guide animation once a page
 * other than the first is selected.
 */
package welcome

import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim.WelcomeChangeToGuideView
import androidx.viewpager2.widget.ViewPager2

class PageChangeCallback(
    private val fragment: PlainWelcomeFragment,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        // Any scroll cancels the scripted indicator movement started from the animation page, so
        // the two never drive the indicator together.
        fragment.animJob?.cancel()

        // Only rest on page 0 maps to slot 0; otherwise the slot is shifted by one, so position 0
        // mid-scroll at offset 0.3 gives updateIndicator(1, 0.3).
        if (position == 0 && positionOffset == 0f) {
            fragment.updateIndicator(position, 0f)
        } else {
            fragment.updateIndicator(position + 1, positionOffset)
        }
    }

    override fun onPageSelected(position: Int) {
        if (position != 0) {
            (fragment.currentAnimHolder()?.binding?.animView as WelcomeChangeToGuideView?)?.stopAnim()
        }
    }
}
