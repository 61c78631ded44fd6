package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAppConfigActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import config.BuildFlags

// The switches and radio groups of the debug app config screen: each keeps its choice where the screen reads it.

/** "open debug": the app's debug logging. */
class DebugToggleListener(val activity: DebugAppConfigActivity, val tag: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        BuildFlags.debug = isChecked
    }
}

class ForbidScreenCaptureListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugAppConfigActivity.forbidScreenCapture = isChecked
    }
}

class SkipLocalFaceDetectListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugAppConfigActivity.skipLocalFaceDetect = isChecked
    }
}

class ForceSaveFailListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugAppConfigActivity.forceSaveFail = isChecked
    }
}

/** Keeps the screen's flag only: no purchase check reads it. */
class ForceSubscribeListener(val tag: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        DebugAppConfigActivity.forceSubscribeSuccess = isChecked
    }
}

/** The label of the checked radio button, the group's choice. */
private fun choice(group: RadioGroup, checkedId: Int) = group.findViewById<RadioButton>(checkedId)?.text?.toString()

/** Tag 0: the IAP group; tag 1: the trial loading group. */
class RadioGroupListener(val activity: DebugAppConfigActivity, val tag: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val settings = DebugSettings.getInstance(activity)
        if (tag == 0) settings.deviceId = choice(group, checkedId) else settings.buildTag = choice(group, checkedId)
    }
}

class IapCloseGroupListener(val activity: DebugAppConfigActivity, val tag: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        DebugSettings.getInstance(activity).appVersion = choice(group, checkedId)
    }
}

class LimitDialogGroupListener(val activity: DebugAppConfigActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        DebugSettings.getInstance(activity).userName = choice(group, checkedId)
    }
}

/** Tag 1: the ad-select dialog group; tag 0: the purchase loading group. */
class RadioGroupModeListener(val activity: DebugAppConfigActivity, val tag: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val settings = DebugSettings.getInstance(activity)
        if (tag == 1) settings.lastCrashLog = choice(group, checkedId) else settings.channel = choice(group, checkedId)
    }
}
