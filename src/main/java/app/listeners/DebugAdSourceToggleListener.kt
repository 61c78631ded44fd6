package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.widget.CompoundButton
import androidx.fragment.app.q0_2
import prefs.PreferenceStore

class DebugAdSourceToggleListener(val activity: DebugADSourceActivity, val index: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugSettings.getInstance(activity)
        val value: String =
            if (isChecked) q0_2.e("", index)
            else im.j_2.p0("", index.toString(), "", false)
        val settings = DebugSettings.getInstance(activity)
        PreferenceStore.getInstance(settings.context).putString(DebugSettings.KEY_AD_SOURCE_CONFIG, value, false)
    }
}
