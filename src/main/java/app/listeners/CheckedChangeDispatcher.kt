/*
 * Handles checked changes by the case index fixed at construction; case 0, the only one handled,
 * saves the new checked state under the ad source switch key of a DebugADSourceActivity's
 * preferences.
 */
package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.view.KeyEvent
import android.widget.CompoundButton
import prefs.PreferenceStore

class CheckedChangeDispatcher(val target: KeyEvent.Callback, val caseIndex: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                // The target must be a DebugADSourceActivity, or this cast throws
                // ClassCastException.
                val activity: DebugADSourceActivity = target as DebugADSourceActivity
                PreferenceStore.put(
                    PreferenceStore.getInstance(DebugSettings.getInstance(activity).context),
                    DebugSettings.KEY_AD_SOURCE_SWITCH,
                    isChecked
                )
            }
        }
    }
}
