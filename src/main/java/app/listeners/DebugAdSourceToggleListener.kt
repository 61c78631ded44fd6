/*
 * Writes an ad source config value to preferences whenever one numbered debug switch is toggled.
 */
package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.widget.CompoundButton
import prefs.PreferenceStore

class DebugAdSourceToggleListener(val activity: DebugADSourceActivity, val index: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugSettings.getInstance(activity)
        // When checked, the value is just this switch's index as text, so index 3 gives "3"; every
        // toggle overwrites the single KEY_AD_SOURCE_CONFIG entry.
        val value: String =
            if (isChecked) "" + index
            else "".replace(index.toString(), "", false)
        val settings = DebugSettings.getInstance(activity)
        PreferenceStore.getInstance(settings.context).putString(DebugSettings.KEY_AD_SOURCE_CONFIG, value, false)
    }
}
