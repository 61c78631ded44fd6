package app.ratescore

import kotlin.jvm.internal.Lambda

/**
 * 继承自 Lambda 的类，用于处理对话框关闭的逻辑。
 * Class inheriting from Lambda to handle dialog dismissal logic.
 *
 * @property dialog 评分对话框实例。RateScoreDialog instance.
 */
class DismissDialogAction(
    @JvmField val dialog: RateScoreDialog
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }

}
