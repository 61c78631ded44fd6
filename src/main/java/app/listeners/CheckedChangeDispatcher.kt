package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugIAPActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import core.AppContext
import databinding.DebugIapBinding
import keys.PreferenceKeys
import prefs.PreferenceStore

class CheckedChangeDispatcher(val target: KeyEvent.Callback, val caseIndex: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                val activity: DebugADSourceActivity = target as DebugADSourceActivity
                PreferenceStore.put(
                    PreferenceStore.getInstance(DebugSettings.getInstance(activity).context),
                    DebugSettings.KEY_AD_SOURCE_SWITCH,
                    isChecked
                )
            }
            1 -> {
                val activity: DebugIAPActivity = target as DebugIAPActivity
                val value: Boolean? =
                    if ((activity.getBinding() as DebugIapBinding).enabledOption.isChecked) true
                    else if ((activity.getBinding() as DebugIapBinding).disabledOption.isChecked) false
                    else null
                if (value == null) {
                    PreferenceStore.getInstance(AppContext.instance).remove(PreferenceKeys.KEY_DEBUG_IAP_STATE)
                } else {
                    PreferenceStore.put(
                        PreferenceStore.getInstance(AppContext.instance),
                        PreferenceKeys.KEY_DEBUG_IAP_STATE,
                        value
                    )
                }
            }
            else -> {
                (target as Chip).k?.onCheckedChanged(button, isChecked)
            }
        }
    }
}
