/*
 * Turns the outcome of one recreate request into the matching UI reaction. startRecreate builds it
 * with the result, the activity, the retouch parameters and the remaining count read before the
 * request. invoke then branches on the RecreateResult subtype: a tip dialog, a toast with an info
 * update, a credits dialog, or the retouch screen. State flows back only through
 * updateRecreateInfo, the pendingRecreate flag and retouchLauncher.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result

import actions.ConsumeConfirmAction
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch.AIEditRetouchActivity
import android.content.Intent
import app.AppContext
import common.Toaster
import consume.ConsumeDialog
import dialog.ConsumeTipDialog
import editing.RecreateResult
import editing.TextHighlighter
import kotlinx.coroutines.CoroutineScope
import model.AIEditRetouch
import observers.ConfirmListener
import strings.StringDecoder
import tools.EditType

// 在页面处于活动状态时处理再造结果
internal class RecreateResultHandler(
    private val result: RecreateResult,
    private val activity: AiEditorResultActivity,
    private val retouch: AIEditRetouch,
    private val remainingTimes: Int?
) {
    operator fun invoke(scope: CoroutineScope, isResumed: Boolean) {
        // The edit type comes from the retouch passed in, which holds the parameters from before
        // any update this result applies.
        val editType = EditType.fromCode(retouch.typeCode)

        when (result) {
            is RecreateResult.ConsumeTip -> {
                // Confirming the tip dialog goes to ConsumeConfirmAction with this activity.
                val action = ConsumeConfirmAction(activity, 6)
                val listener = ConfirmListener(action)
                val fragmentManager = activity.supportFragmentManager
                val tag = StringDecoder.decode("", "")
                val dialog = ConsumeTipDialog()
                dialog.listener = listener
                dialog.show(fragmentManager, tag)
            }

            is RecreateResult.LimitReached -> {
                // With no info the label stays empty, the message is formatted with that empty
                // label, and updateRecreateInfo returns at once.
                val info = result.info
                var label = ""
                if (info != null) {
                    label = info.label()
                }
                val reason = AppContext.context.getString(2131887252, label)
                Toaster.show(activity, TextHighlighter.highlight(reason, label))
                activity.updateRecreateInfo(info)
            }

            is RecreateResult.TypeUnsupported -> {
                // typeLabel stays empty unless both info and its type exist. The message names
                // editType's label and typeLabel, and highlights typeLabel.
                val info = result.info
                var typeLabel = ""
                if (info != null) {
                    val type = info.type
                    if (type != null) {
                        typeLabel = type.label
                    }
                }
                val reason = AppContext.context.getString(2131886908, editType.label, typeLabel)
                Toaster.show(activity, TextHighlighter.highlight(reason, typeLabel))
                activity.updateRecreateInfo(info)
            }

            is RecreateResult.Failed -> {
                val reason = AppContext.context.getString(2131886325)
                Toaster.show(activity, reason)
                activity.updateRecreateInfo(result.info)
            }

            is RecreateResult.NotEnoughCredits -> {
                // 弹窗关闭后继续再造
                activity.viewModel.pendingRecreate = true
                // onConsumeDialogClosed reads the flag set just above and starts the recreate
                // again.
                ConsumeDialog.show(activity.supportFragmentManager)
            }

            is RecreateResult.Retouch -> {
                val intent = Intent(activity, AIEditRetouchActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), result.retouch)
                // Launched through retouchLauncher, so the outcome reaches RetouchResultHandler.
                activity.retouchLauncher.launch(intent, null)
            }
        }
    }
}
