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
        listOf(flScore.ivStar1, flScore.ivStar2, flScore.ivStar3, flScore.ivStar4, flScore.ivStar5).let {
            playStarTipAnimation(it, flScore.ivStart5Tip)
        }
    }
}
