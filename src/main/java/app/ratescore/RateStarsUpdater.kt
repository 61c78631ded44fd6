/*
 * Handles a tap on one of the five stars: it turns the tapped index into a new rating in the
 * shared IntRef and redraws the dialog to match. RateAppAction reads the same IntRef, so the
 * button text set here, feedback below five and rate now at five, matches what pressing the button
 * will do.
 */
package app.ratescore

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.View
import databinding.RateScoreDialogBinding
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 继承自 Lambda 的类，用于处理评分更新的逻辑。
 * Class inheriting from Lambda to handle rating update logic.
 *
 * @property starIndex 星级的索引。Index of the star rating.
 * @property countRef 用于引用当前评分的整数引用。Reference to the current rating count.
 * @property dialog 评分对话框实例。RateScoreDialog instance.
 */
class RateStarsUpdater(
    @JvmField val starIndex: Int,
    @JvmField val countRef: Ref.IntRef,
    @JvmField val dialog: RateScoreDialog
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Star indices are 0-based, so index 2 asks for three stars. Tapping the star that equals
        // the current rating lowers it by one: rating 3 with index 2 gives 2, and rating 1 with
        // index 0 gives 0.
        var newCount = starIndex + 1
        // 再次点击当前星级时取消该星
        if (newCount == countRef.element) {
            newCount--
        }
        // The rating is stored before the binding check, so it changes even when the binding is
        // null and nothing is redrawn.
        countRef.element = newCount

        (dialog.binding as RateScoreDialogBinding?)?.let { binding ->
            val imgId = when (newCount) {
                1 -> R.drawable.ic_rate_star_1
                2 -> R.drawable.ic_rate_star_2
                3 -> R.drawable.ic_rate_star_3
                4 -> R.drawable.ic_rate_star_4
                5 -> R.drawable.ic_rate_star_5
                else -> R.drawable.ic_rate_star_0
            }
            binding.ivTopIcon.setImageResource(imgId)
            binding.btnGradient.isEnabled = newCount > 0
            // Stars are selected cumulatively, so a rating of 3 lights the first three and a
            // rating of 0 lights none.
            binding.flScore.ivStar1.isSelected = newCount >= 1
            binding.flScore.ivStar2.isSelected = newCount >= 2
            binding.flScore.ivStar3.isSelected = newCount >= 3
            binding.flScore.ivStar4.isSelected = newCount >= 4
            binding.flScore.ivStar5.isSelected = newCount >= 5
            // Ratings 1 and 2 share the else text, while 0 builds its title by formatting a hint
            // string into another string.
            val desc = when (newCount) {
                0 -> dialog.getString(R.string.photo_selector_deleted, dialog.getString(R.string.enhance__hint_rate_0))
                3 -> dialog.getString(R.string.pyxies__rate_3)
                4 -> dialog.getString(R.string.pyxies__rate_4)
                5 -> dialog.getString(R.string.pyxies__rate_5)
                else -> dialog.getString(R.string.pyxies__rate_1)
            }
            binding.tvTitle.text = desc
            binding.tvTitleSub.apply {
                // The subtitle is hidden only at 0; its text differs for 5 and 4, and 1 to 3 share
                // one.
                visibility = if (newCount > 0) View.VISIBLE else View.GONE
                setText(
                    when (newCount) {
                        5 -> R.string.task__all
                        4 -> R.string.pyxies__feedback_title
                        else -> R.string.avatar__add_add
                    }
                )
            }
            binding.btnGradient.setText(
                if (newCount < 5) R.string.settings__btn_feedback else R.string.pyxies__rate_now
            )
            binding.flScore.g5StarTip.visibility = if (newCount < 5) View.VISIBLE else View.GONE
        }
    }

}
