/*
 * Inflates the tip layout into itself twice. The first copy is visible and exposes its progress
 * text and retouch tip view. The second copy is invisible, and its text is fixed at the visible
 * text's maxLines, so the frame's height does not change as the tip text grows or shrinks.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.util.RewardAdRewardRetouchingTipsView
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import z.TipLayoutBinding

class RetouchProgressTipPart(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs) {

    /**
     * Property initializers run before the init block, so this binding already exists when init
     * reads from it.
     */
    private val binding: TipLayoutBinding = TipLayoutBinding.inflate(LayoutInflater.from(context), this)

    fun setProgressTipTextSize(@DimenRes id: Int) {
        // The dimen is resolved to pixels and applied in px units, so it is not scaled a second
        // time.
        binding.progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))
    }

    fun setProgressTipText(text: String) {
        binding.progressText.text = text
    }

    fun getRetouchingTipView(): RewardAdRewardRetouchingTipsView = binding.viewRetouchTip

    init {
        val tv = binding.progressText
        // Invisible copy that reserves the height of the tip text at its maximum line count.
        val binding = TipLayoutBinding.inflate(LayoutInflater.from(context), this)
        binding.root.visibility = INVISIBLE

        // The local binding shadows the property, so only the spacer copy gets a fixed line count.
        val maxLines = tv.maxLines
        binding.progressText.setLines(maxLines)
    }
}
