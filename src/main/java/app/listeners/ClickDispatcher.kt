package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryPermissionCheckActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapRegularActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import colorpicker.ViewDeselectAction
import config.AdConfig
import app.onboarding.FaqViewHolder
import app.onboarding.TipItem
import operations.OperationHistory
import app.editor.OperationTask
import permission.PermissionDeniedAction
import permission.PermissionGrantedAction
import permission.PermissionHelper
import strings.StringDecoder
import studio.PendingSaveJob
import studio.RefreshJob
import studio.StudioViewModel

class ClickDispatcher(val target: Any, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                val activity: DebugADSourceActivity = target as DebugADSourceActivity
                val dialog: AlertDialog = AlertDialog.Builder(activity).create()
                val layout = LinearLayout(activity)
                layout.orientation = 1
                val p = (10 * activity.resources.displayMetrics.density + 0.5).toInt()
                layout.setPadding(p, p, p, p)
                run {
                    val row = LinearLayout(activity)
                    val rp = (12 * activity.resources.displayMetrics.density + 0.5).toInt()
                    row.setPadding(rp, rp, rp, rp)
                    row.orientation = LinearLayout.HORIZONTAL
                    val label = TextView(activity)
                    label.text = StringDecoder.decode("", "")
                    label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                    row.addView(label)
                    val sw = Switch(activity)
                    DebugSettings.getInstance(activity)
                    sw.isChecked = false
                    sw.setOnCheckedChangeListener(CheckedChangeDispatcher(activity, 0))
                    row.addView(sw)
                    layout.addView(row)
                }
                run {
                    val row = LinearLayout(activity)
                    val rp = (12 * activity.resources.displayMetrics.density + 0.5).toInt()
                    row.setPadding(rp, rp, rp, rp)
                    row.orientation = LinearLayout.HORIZONTAL
                    val label = TextView(activity)
                    label.text = StringDecoder.decode("", "")
                    label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                    row.addView(label)
                    val sw = Switch(activity)
                    DebugSettings.getInstance(activity)
                    sw.isChecked = false
                    sw.setOnCheckedChangeListener(SwitchCheckedDispatcher(activity, 1))
                    row.addView(sw)
                    layout.addView(row)
                }
                for (i in 1..5) {
                    val row = LinearLayout(activity)
                    val rp = (12 * activity.resources.displayMetrics.density + 0.5).toInt()
                    row.setPadding(rp, rp, rp, rp)
                    row.orientation = LinearLayout.HORIZONTAL
                    val label = TextView(activity)
                    label.text = StringDecoder.decode("", "") + i + ""
                    label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                    row.addView(label)
                    val sw = Switch(activity)
                    DebugSettings.getInstance(activity)
                    sw.isChecked = im.n_2.v0("", i.toString(), false)
                    sw.setOnCheckedChangeListener(DebugAdSourceToggleListener(activity, i))
                    row.addView(sw)
                    layout.addView(row)
                }
                dialog.setView(layout)
                dialog.show()
            }
            1 -> {
                val activity: GalleryPermissionCheckActivity = target as GalleryPermissionCheckActivity
                PermissionHelper.request(activity, PermissionGrantedAction(activity), PermissionDeniedAction(activity))
                activity.eventLogger.logEvent(StringDecoder.decode("", ""))
            }
            2 -> {
                val activity: IapAuditActivity = target as IapAuditActivity
                activity.getViewModel().selectedOption.setValue(2)
            }
            3 -> {
                val activity: IapRegularActivity = target as IapRegularActivity
                activity.getViewModel().selectedOption.setValue(2)
            }
            4 -> {
                val holder: FaqViewHolder = target as FaqViewHolder
                (holder.item as TipItem).enabled =
                    !(holder.item as TipItem).enabled
                holder.setExpanded(true)
                if ((holder.item as TipItem).enabled) {
                    val tip = holder.item as TipItem
                    val tipNumber = (holder.item as TipItem).position + 1
                    val listener: AdConfig = holder.listener
                    val tipTitle = when (tip.kind) {
                        0 -> StringDecoder.decode("", "")
                        1 -> StringDecoder.decode("", "")
                        2 -> StringDecoder.decode("", "")
                        else -> ""
                    }
                    listener.logEvent(StringDecoder.decode("", "") + tipTitle + "_" + tipNumber)
                    listener.logEvent(StringDecoder.decode("", "") + tipNumber)
                    listener.logEvent(StringDecoder.decode("", "") + tipTitle + StringDecoder.decode("", ""))
                    listener.logEvent(StringDecoder.decode("", ""))
                }
            }
            5 -> {
                val activity: StudioActivity = target as StudioActivity
                val viewModel: StudioViewModel = activity.getViewModel()
                val pendingJob = viewModel.pendingJob
                // Ignore the click while the previous job is still running
                if (pendingJob != null && pendingJob.a()) {
                    return
                }
                val command: OperationTask = OperationHistory.instance.undo() ?: return
                km.f_2.b(unnamed.b_2.t(viewModel), null, 0, PendingSaveJob(viewModel, null), 3)
                km.f_2.b(unnamed.b_2.t(viewModel), null, 0, RefreshJob(viewModel, command, null), 3)
            }
            6 -> {
                val bar: ColorSelectBar = target as ColorSelectBar
                if (!view.isSelected) {
                    bar.clearSelection()
                }
                view.isSelected = !view.isSelected
                bar.colorSelectBarListener?.onColorChanged(
                    view.isSelected, ViewDeselectAction(
                        view
                    )
                )
            }
        }
    }
}
