/*
 * A transparent toolbar, exposing a close icon and a restore label, whose black background grows
 * more opaque as content scrolls. The init block inflates the layout and binds the two required
 * children. It then reads the scroll range, clears the background, fits the view under the status
 * bar and adds horizontal padding. Callers then pass each scroll offset to updateAlphaForScroll,
 * which recomputes the background from that offset alone.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import binders.IapToolbarBinding
import kotlin.math.min
import androidx.core.math.MathUtils
import strings.StringDecoder
import util.ViewUtils
import ad.select.dialog.ViewFinder

class IapToolbarView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {
    private val binding: IapToolbarBinding

    val ivClose get() = binding.ivClose

    val tvRestore get() = binding.tvRestore

    private var scrollRange: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_iap_toolbar, this)
        // If either child is missing from the inflated layout, construction fails with a
        // NullPointerException whose message ends with that child's resource name.
        binding = IapToolbarBinding(
            this,
            ViewFinder.findChildView(R.id.iv_close, this) as AppCompatImageView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_close)),
            ViewFinder.findChildView(R.id.tv_restore, this) as AppCompatTextView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_restore))
        )
        // This is the scroll distance in pixels over which the background goes from clear to fully
        // opaque.
        scrollRange = resources.getDimensionPixelSize(R.dimen.dp_120)
        setBackgroundColor(0)
        ViewUtils.fitStatusBar(this)
        ViewUtils.applyPadding(
            this,
            left = resources.getDimensionPixelSize(R.dimen.dp_20),
            right = resources.getDimensionPixelSize(R.dimen.dp_20)
        )
    }

    // Fades the black background in while the content scrolls through scrollRange.
    fun updateAlphaForScroll(scrollDy: Int) {
        // Negative offsets count as 0 and the ratio is capped at 1, so with a range of 360px a dy
        // of 180 gives 0.5 * 255 = 127 and a dy of 900 gives 255.
        val alpha = MathUtils.clamp(
            (min(1f, (if (scrollDy < 0) 0 else scrollDy).toFloat() / scrollRange) * 255).toInt(),
            0,
            255
        )
        // The alpha goes into the top byte with zero RGB, so 127 becomes 0x7F000000, which is
        // half-opaque black.
        setBackgroundColor(alpha shl 24)
    }
}
