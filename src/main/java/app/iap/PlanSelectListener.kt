package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import android.view.View

/** A plan card of the audit paywall: [card] 0 = week, 1 = year; chooses that plan and marks its card. */
class PlanSelectListener(private val activity: IapAuditActivity, private val card: Int = 0) : View.OnClickListener, () -> Unit {
    override fun onClick(v: View?) = invoke()

    override fun invoke() {
        activity.getViewModel().plan = card + 1
        val binding = activity.binding
        binding.clSubWeek.isSelected = card == 0
        binding.ivSubWeekSelected.visibility = if (card == 0) View.VISIBLE else View.INVISIBLE
        binding.clSubYear.isSelected = card == 1
        binding.ivSubYearSelected.visibility = if (card == 1) View.VISIBLE else View.INVISIBLE
    }
}
