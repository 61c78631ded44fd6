/*
 * Rebuilds one of three ad config strings when a labelled switch changes, stores it on the
 * activity, refreshes its summaries and persists all three strings. The checked array is state
 * shared across listeners: each writes its own slot and reads every slot, so it needs at least
 * labels.size entries.
 */
package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.widget.CompoundButton
import prefs.PreferenceStore
import strings.StringDecoder

class DebugAdConfigListener(
    val checked: BooleanArray,
    val index: Int,
    val labels: Array<String>,
    val key: String,
    val activity: DebugADSourceActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        checked[index] = isChecked
        val sb = StringBuilder()
        sb.append(StringDecoder.decode("", ""))
        // Checked labels are appended in array order, each followed by the separator: with labels
        // a, b, c and only b unchecked, a then c are written.
        for (i in labels.indices) {
            if (checked[i]) sb.append(labels[i]).append(StringDecoder.decode("", ""))
        }
        if (sb.length > 0 && sb[sb.length - 1] == ',') sb.deleteCharAt(sb.length - 1)
        sb.append(StringDecoder.decode("", ""))

        // A key matching none of the three constants updates no field, yet summaries still refresh
        // and all three stored values are still rewritten.
        when (key) {
            DebugADSourceActivity.prefNameFirst -> activity.storedValueOne = sb.toString()
            DebugADSourceActivity.prefNameSecond -> activity.storedValueTwo = sb.toString()
            DebugADSourceActivity.prefNameThird -> activity.storedValueThree = sb.toString()
        }

        activity.refreshSummaries()

        DebugSettings.getInstance(activity)
        val va = activity.storedValueOne
        val vb = activity.storedValueTwo
        val vc = activity.storedValueThree

        PreferenceStore.getInstance(activity).putString(DebugSettings.KEY_FULL_AD_CONFIG, va, false)
        PreferenceStore.getInstance(activity).putString(DebugSettings.KEY_BANNER_AD_CONFIG, vb, false)
        PreferenceStore.getInstance(activity).putString(DebugSettings.KEY_NATIVE_AD_CONFIG, vc, false)
    }
}
