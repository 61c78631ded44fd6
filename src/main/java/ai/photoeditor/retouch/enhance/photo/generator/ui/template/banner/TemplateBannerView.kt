package ai.photoeditor.retouch.enhance.photo.generator.ui.template.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.LayoutTemplateBannerBinding

/** The banner of templates: one page per template, the next ones peeking at the sides. */
class TemplateBannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding = LayoutTemplateBannerBinding.inflate(LayoutInflater.from(context), this)

    fun getViewPager(): ViewPager2 = binding.viewPager
}
