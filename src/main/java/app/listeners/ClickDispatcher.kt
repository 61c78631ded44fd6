/*
 * Routes clicks by the case index fixed at construction, casting the target to the type each case
 * expects. Case 0 builds and shows a dialog of labelled debug ad switches wired to
 * preference-writing listeners. Cases 2 and 3 set the selected option of an IAP screen's view
 * model to 2. Case 6 toggles a color swatch and notifies the bar's listener. Any other index does
 * nothing.
 */
package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapRegularActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import colorpicker.ViewDeselectAction
import strings.StringDecoder

class ClickDispatcher(val target: Any, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                val activity: DebugADSourceActivity = target as DebugADSourceActivity
                val dialog: AlertDialog = AlertDialog.Builder(activity).create()
                val layout = LinearLayout(activity)
                // 1 is LinearLayout.VERTICAL, so the rows stack top to bottom.
                layout.orientation = 1
                // Converts 10 dp to pixels, rounded to nearest: at density 2.625, 10 × 2.625 + 0.5
                // = 26.75, truncated to 26 px.
                val p = (10 * activity.resources.displayMetrics.density + 0.5).toInt()
                layout.setPadding(p, p, p, p)
                run {
                    val row = LinearLayout(activity)
                    val rp = (12 * activity.resources.displayMetrics.density + 0.5).toInt()
                    row.setPadding(rp, rp, rp, rp)
                    row.orientation = LinearLayout.HORIZONTAL
                    val label = TextView(activity)
                    label.text = StringDecoder.decode("", "")
                    // Width 0 with weight 1 and height WRAP_CONTENT (-2) lets the label fill
                    // whatever width the switch leaves, which keeps the switch at the row's right
                    // end.
                    label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                    row.addView(label)
                    val sw = Switch(activity)
                    DebugSettings.getInstance(activity)
                    sw.isChecked = false
                    // The listener is attached after isChecked is set, so the initial state writes
                    // nothing; only later toggles reach CheckedChangeDispatcher case 0.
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
                    row.addView(sw)
                    layout.addView(row)
                }
                // Five rows, i running 1 to 5 inclusive; each label gets its number appended, and
                // the same number goes to that row's DebugAdSourceToggleListener.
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
                    sw.isChecked = "".contains(i.toString(), false)
                    sw.setOnCheckedChangeListener(DebugAdSourceToggleListener(activity, i))
                    row.addView(sw)
                    layout.addView(row)
                }
                dialog.setView(layout)
                dialog.show()
            }
            2 -> {
                val activity: IapAuditActivity = target as IapAuditActivity
                activity.getViewModel().selectedOption.setValue(2)
            }
            3 -> {
                val activity: IapRegularActivity = target as IapRegularActivity
                activity.getViewModel().selectedOption.setValue(2)
            }
            6 -> {
                val bar: ColorSelectBar = target as ColorSelectBar
                // Selecting an unselected swatch first calls clearSelection on the bar; clicking
                // an already selected swatch skips that and only deselects it.
                if (!view.isSelected) {
                    bar.clearSelection()
                }
                view.isSelected = !view.isSelected
                // The listener gets the new selected state and a ViewDeselectAction wrapping the
                // clicked view; with no listener set, the safe call skips notification.
                bar.colorSelectBarListener?.onColorChanged(
                    view.isSelected, ViewDeselectAction(
                        view
                    )
                )
            }
        }
    }
}
