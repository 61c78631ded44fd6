package l0

import ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter.AIFilterGalleryActivity
import androidx.viewpager2.widget.ViewPager2

/** While the user swipes through the templates, the gallery panel goes down to show the banner. */
class PageListener(private val activity: AIFilterGalleryActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) activity.collapse()
    }
}
