package app.ratescore

import databinding.RateScoreDialogBinding

/**
 * 处理星级提示动画的协程函数。
 * Coroutine function for handling star tip animations.
 *
 * @param dialog 评分对话框实例。RateScoreDialog instance.
 */
suspend fun starTipAnimationCoroutine(dialog: RateScoreDialog) {
    (dialog.binding as RateScoreDialogBinding).run {
        listOf(layoutStars.ivStar1, layoutStars.ivStar2, layoutStars.ivStar3, layoutStars.ivStar4, layoutStars.ivStar5).let {
            playStarTipAnimation(it, layoutStars.ivStart5Tip)
        }
    }
}
