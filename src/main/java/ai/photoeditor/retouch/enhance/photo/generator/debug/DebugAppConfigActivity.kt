/*
 * Builds a debug screen that shows and edits app settings held in preferences, in a DebugSettings
 * object and in static flags. inflateBinding inflates the layout and checks every child view,
 * throwing with the first missing resource name, and it returns the DebugAppConfigBinding type
 * that the other two methods reach through contentBinding. initViews fills the number fields, sets
 * switches from the companion flags and checks the radio button that matches each stored value,
 * always attaching listeners afterwards. onDestroy reads the number fields back and persists those
 * that parse, so edits take effect only when the screen is destroyed.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import ai.photoeditor.retouch.enhance.photo.generator.debug.BaseDebugActivity as BaseActivity
import app.listeners.DebugToggleListener
import app.listeners.ForbidScreenCaptureListener
import app.listeners.ForceSaveFailListener
import app.listeners.ForceSubscribeListener
import app.listeners.IapCloseGroupListener
import app.listeners.LimitDialogGroupListener
import app.listeners.RadioGroupListener
import app.listeners.RadioGroupModeListener
import app.listeners.SkipLocalFaceDetectListener
import app.template.bind
import app.ui.binding.DebugAppConfigBinding
import toast.ToastHelper
import app.AppContext
import config.PreferenceKeys
import prefs.PreferenceStore
import strings.StringDecoder
import ad.select.dialog.ViewFinder

/**
 * Each binding view that initViews and onDestroy use must exist in the layout, or inflateBinding
 * throws before they run.
 */
class DebugAppConfigActivity : BaseActivity<DebugAppConfigBinding>() {

    /**
     * These flags are static fields on the class, shared by the whole process and kept only in
     * memory here, so they reset to false when the process restarts; initViews copies them into
     * the switches.
     */
    companion object {
        @JvmField
        var forbidScreenCapture = false
        @JvmField
        var skipLocalFaceDetect = false
        @JvmField
        var forceSaveFail = false
        @JvmField
        var forceSubscribeSuccess = false
    }

    @SuppressLint("")
    override fun initViews(savedInstanceState: Bundle?) {
        // The base setup runs first, before any binding views are read or written.
        super.initViews(savedInstanceState)

        setTitle(StringDecoder.decode("", ""))

        // Inside apply the receiver is the binding, so bare names such as scOpenDebug and rgIap
        // refer to its views.
        contentBinding.apply {
            // the settings instance is obtained before the switches are set up
            DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The debug switch always starts unchecked, whatever was stored before; it is set
            // before its listener is attached so this initial value does not fire the listener.
            scOpenDebug.isChecked = false
            scOpenDebug.setOnCheckedChangeListener(DebugToggleListener(this@DebugAppConfigActivity, 1))

            // The stored stay time, or 10_000 when the key is absent, is turned into text and back
            // into a Long before it fills the field.
            val delayMillis: Long = "${PreferenceStore.get(AppContext.context).getLong(PreferenceKeys.stayTime, 10_000L).toString()}".toLong()
            etEnhancerStayTime.setText("$delayMillis")

            // The timeout comes straight from the DebugSettings field, with no preference fallback
            // in this method.
            val serverTimeout: Long = DebugSettings.getInstance(this@DebugAppConfigActivity).intervalMs
            etServerTimeout.setText("$serverTimeout")

            val countdownSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // Lazy load: the preference is read only while the cached field is null, and the field
            // then keeps that value. With nothing stored, lastSentTime becomes 180000 and the
            // field shows "180000"; later opens use the cached field.
            if (countdownSettings.lastSentTime == null) {
                countdownSettings.lastSentTime = PreferenceStore.get(countdownSettings.context).getLong(DebugSettings.lastSentTimeKey, 180_000L)
            }
            // The elvis default only matters if the field is still null after the load above.
            etPersuadeCountdown.setText("${countdownSettings.lastSentTime ?: 180_000L}")

            val hesitateSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // Same lazy load as the countdown, with a default of 15_000 when the key is absent.
            if (hesitateSettings.lastCheckTime == null) {
                hesitateSettings.lastCheckTime = PreferenceStore.get(hesitateSettings.context).getLong(DebugSettings.lastCheckTimeKey, 15_000L)
            }
            etPersuadeHesitate.setText("${hesitateSettings.lastCheckTime ?: 15_000L}")

            // Each switch gets its flag before its listener, so restoring the state does not
            // trigger a change callback.
            scForbidScreenCapture.isChecked = forbidScreenCapture
            scForbidScreenCapture.setOnCheckedChangeListener(ForbidScreenCaptureListener())

            scSkipLocalFaceDetect.isChecked = skipLocalFaceDetect
            scSkipLocalFaceDetect.setOnCheckedChangeListener(SkipLocalFaceDetectListener())

            scForceSaveFail.isChecked = forceSaveFail
            scForceSaveFail.setOnCheckedChangeListener(ForceSaveFailListener())

            scForceSubscribeSuccess.isChecked = forceSubscribeSuccess
            scForceSubscribeSuccess.setOnCheckedChangeListener(ForceSubscribeListener(0))

            // A count is shown only when its key exists, so the field stays empty otherwise. An
            // empty field is skipped by onDestroy, which means a missing key is not created just
            // by opening and closing the screen.
            if (PreferenceStore.get(this@DebugAppConfigActivity).contains(PreferenceKeys.eraserCount)) {
                val eraserUsedCount = PreferenceStore.get(this@DebugAppConfigActivity ).getInt(PreferenceKeys.eraserCount, 0)
                etNumberOfTrialsForEraser.setText("$eraserUsedCount")
            }

            if (PreferenceStore.get(this@DebugAppConfigActivity).contains(PreferenceKeys.removeBgCount)) {
                val removeBgUsedCount = PreferenceStore.get(this@DebugAppConfigActivity).getInt(PreferenceKeys.removeBgCount, 0)
                etNumberOfTrialsForRemoveBg.setText("$removeBgUsedCount")
            }

            // Writes 0 under the literal key and shows a toast; the edit text above is not changed
            // by this click.
            tvClearEraserUseCount.bind {
                val registry = PreferenceStore.get(this@DebugAppConfigActivity)
                registry.putInt("eraser_times", 0)
                ToastHelper.show(StringDecoder.decode("", ""))
            }
            tvClearRemoveBgUseCount.bind {
                val registry = PreferenceStore.get(this@DebugAppConfigActivity)
                registry.putInt("remove_bg_times", 0)
                ToastHelper.show(StringDecoder.decode("", ""))
            }

            val iapSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // Same lazy load as the timers: the preference is read into deviceId only while it is
            // null.
            if (iapSettings.deviceId == null) {
                iapSettings.deviceId = PreferenceStore.get(iapSettings.context).getString(DebugSettings.deviceIdKey, StringDecoder.decode("", ""))
            }
            val iapConfig = iapSettings.deviceId ?: StringDecoder.decode("", "")
            // The switch on hashCode is only a quick filter; each branch still compares the full
            // string before checking a button. A value that matches no branch leaves every button
            // in the group unchecked.
            when (iapConfig.hashCode()) {
                78 -> if (iapConfig == StringDecoder.decode("", "")) rgIap.check(R.id.rb_iap_group_n)
                65 -> if (iapConfig == StringDecoder.decode("", "")) rgIap.check(R.id.rb_iap_group_a)
                66 -> if (iapConfig == StringDecoder.decode("", "")) rgIap.check(R.id.rb_iap_group_b)
                67 -> if (iapConfig == StringDecoder.decode("", "")) rgIap.check(R.id.rb_iap_group_c)
            }
            // The listener is attached after check(), because RadioGroup.check notifies any
            // listener already set and would report the restored value as a user change.
            rgIap.setOnCheckedChangeListener(RadioGroupListener(this@DebugAppConfigActivity, 0))

            val iapCloseSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The close group is restored from the appVersion field, using the same lazy-load and
            // match pattern as rgIap, but with one button fewer.
            if (iapCloseSettings.appVersion == null) {
                iapCloseSettings.appVersion = PreferenceStore.get(iapCloseSettings.context).getString(DebugSettings.appVersionKey, StringDecoder.decode("", ""))
            }
            val iapClose = iapCloseSettings.appVersion ?: StringDecoder.decode("", "")
            when (iapClose.hashCode()) {
                78 -> if (iapClose == StringDecoder.decode("", "")) rgIapClose.check(R.id.rb_iap_close_group_n)
                65 -> if (iapClose == StringDecoder.decode("", "")) rgIapClose.check(R.id.rb_iap_close_group_a)
                66 -> if (iapClose == StringDecoder.decode("", "")) rgIapClose.check(R.id.rb_iap_close_group_b)
            }
            // Attached after the restore for the same reason as rgIap.
            rgIapClose.setOnCheckedChangeListener(IapCloseGroupListener(this@DebugAppConfigActivity, 1))

            val limitDialogSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The limit dialog group is restored from the userName field.
            if (limitDialogSettings.userName == null) {
                limitDialogSettings.userName = PreferenceStore.get(limitDialogSettings.context).getString(DebugSettings.userNameKey, StringDecoder.decode("", ""))
            }
            val limitDialog = limitDialogSettings.userName ?: StringDecoder.decode("", "")
            when (limitDialog.hashCode()) {
                78 -> if (limitDialog == StringDecoder.decode("", "")) rgLimitDialog.check(R.id.rb_limit_dialog_group_n)
                65 -> if (limitDialog == StringDecoder.decode("", "")) rgLimitDialog.check(R.id.rb_limit_dialog_group_a)
                66 -> if (limitDialog == StringDecoder.decode("", "")) rgLimitDialog.check(R.id.rb_limit_dialog_group_b)
            }
            rgLimitDialog.setOnCheckedChangeListener(LimitDialogGroupListener(this@DebugAppConfigActivity))

            val adSelectSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The ad select group is restored from the lastCrashLog field.
            if (adSelectSettings.lastCrashLog == null) {
                adSelectSettings.lastCrashLog = PreferenceStore.get(adSelectSettings.context).getString(DebugSettings.lastCrashLogKey, StringDecoder.decode("", ""))
            }
            val adSelect = adSelectSettings.lastCrashLog ?: StringDecoder.decode("", "")
            when (adSelect.hashCode()) {
                78 -> if (adSelect == StringDecoder.decode("", "")) rgAdSelectDialog.check(R.id.rb_ad_select_dialog_group_n)
                65 -> if (adSelect == StringDecoder.decode("", "")) rgAdSelectDialog.check(R.id.rb_ad_select_dialog_group_a)
                66 -> if (adSelect == StringDecoder.decode("", "")) rgAdSelectDialog.check(R.id.rb_ad_select_dialog_group_b)
            }
            // RadioGroupModeListener is built here with 1 and for rgPurchaseLoading with 0.
            rgAdSelectDialog.setOnCheckedChangeListener(RadioGroupModeListener(this@DebugAppConfigActivity, 1))

            val trialLoadingSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The trial loading group is restored from the buildTag field.
            if (trialLoadingSettings.buildTag == null) {
                trialLoadingSettings.buildTag = PreferenceStore.get(trialLoadingSettings.context).getString(DebugSettings.buildTagKey, StringDecoder.decode("", ""))
            }
            val loadingDialogDisplay = trialLoadingSettings.buildTag ?: StringDecoder.decode("", "")
            when (loadingDialogDisplay.hashCode()) {
                78 -> if (loadingDialogDisplay == StringDecoder.decode("", "")) rgTrialLoading.check(R.id.rb_trial_loading_group_n)
                65 -> if (loadingDialogDisplay == StringDecoder.decode("", "")) rgTrialLoading.check(R.id.rb_trial_loading_group_a)
                66 -> if (loadingDialogDisplay == StringDecoder.decode("", "")) rgTrialLoading.check(R.id.rb_trial_loading_group_b)
            }
            // RadioGroupListener is built here with 1; rgIap uses it with 0.
            rgTrialLoading.setOnCheckedChangeListener(RadioGroupListener(this@DebugAppConfigActivity, 1))

            val purchaseLoadingSettings = DebugSettings.getInstance(this@DebugAppConfigActivity)
            // The purchase loading group is restored from the channel field.
            if (purchaseLoadingSettings.channel == null) {
                purchaseLoadingSettings.channel = PreferenceStore.get(purchaseLoadingSettings.context).getString(DebugSettings.channelKey, StringDecoder.decode("", ""))
            }
            val loadingFullscreen = purchaseLoadingSettings.channel ?: StringDecoder.decode("", "")
            when (loadingFullscreen.hashCode()) {
                78 -> if (loadingFullscreen == StringDecoder.decode("", "")) rgPurchaseLoading.check(R.id.rb_purchase_loading_group_n)
                65 -> if (loadingFullscreen == StringDecoder.decode("", "")) rgPurchaseLoading.check(R.id.rb_purchase_loading_group_a)
                66 -> if (loadingFullscreen == StringDecoder.decode("", "")) rgPurchaseLoading.check(R.id.rb_purchase_loading_group_b)
            }
            rgPurchaseLoading.setOnCheckedChangeListener(RadioGroupModeListener(this@DebugAppConfigActivity, 0))
        }
    }

    /**
     * Saves the number fields in the order shown; every save is skipped when its field is empty.
     */
    override fun onDestroy() {
        // toLongOrNull returns null for empty or non-numeric text, so "" or "abc" leaves the
        // stored stay time as it was, while "5000" stores 5000.
        contentBinding.etEnhancerStayTime.text.toString().toLongOrNull()?.let { delay ->
            PreferenceStore.putLong(PreferenceStore.get(AppContext.context), PreferenceKeys.stayTime, delay)
        }

        // The timeout is written only to the DebugSettings field; this method makes no preference
        // write for it.
        contentBinding.etServerTimeout.text.toString().toLongOrNull()?.let { timeout ->
            DebugSettings.getInstance(this@DebugAppConfigActivity).intervalMs = timeout
        }

        // The countdown goes to both the cached field and its preference key, so the lazy load in
        // initViews finds the field already set.
        contentBinding.etPersuadeCountdown.text.toString().toLongOrNull()?.let { countdown ->
            with(DebugSettings.getInstance(this@DebugAppConfigActivity)) {
                lastSentTime = countdown
                PreferenceStore.putLong(PreferenceStore.get(this.context), DebugSettings.lastSentTimeKey, countdown)
            }
        }

        // The hesitate time is saved both ways, like the countdown.
        contentBinding.etPersuadeHesitate.text.toString().toLongOrNull()?.let { hesitate ->
            with(DebugSettings.getInstance(this@DebugAppConfigActivity)) {
                lastCheckTime = hesitate
                PreferenceStore.putLong(PreferenceStore.get(this.context), DebugSettings.lastCheckTimeKey, hesitate)
            }
        }

        // The value is written only when the field has text, so an empty field keeps the stored
        // count or its absence.
        if (!contentBinding.etNumberOfTrialsForEraser.text.isNullOrEmpty()) {
            PreferenceStore.putInt(PreferenceStore.get(this@DebugAppConfigActivity), PreferenceKeys.eraserCount, contentBinding.etNumberOfTrialsForEraser.text.toString().toInt())
        }

        if (!contentBinding.etNumberOfTrialsForRemoveBg.text.isNullOrEmpty()) {
            PreferenceStore.putInt(PreferenceStore.get(this@DebugAppConfigActivity), PreferenceKeys.removeBgCount, contentBinding.etNumberOfTrialsForRemoveBg.text.toString().toInt())
        }

        // The base teardown runs after every read from contentBinding above.
        super.onDestroy()
    }

    override fun inflateBinding(): DebugAppConfigBinding {
        val inflater = layoutInflater
        // The layout is inflated without a parent and not attached; its root must be a
        // NestedScrollView because of the cast below.
        val view = inflater.inflate(R.layout.activity_debug_app_config, null, false)

        // every child view must be present; id holds the first one that is missing
        var id = R.id.et_enhancer_stay_time
        // Each lookup that finds nothing leaves the block through return@run, with id still naming
        // the view that was missing. If every view is found, the return inside the block ends the
        // whole method with the binding.
        run {
            val etEnhancerStayTime = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            id = R.id.et_number_of_trials_for_eraser
            val etNumberOfTrialsForEraser = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            id = R.id.et_number_of_trials_for_remove_bg
            val etNumberOfTrialsForRemoveBg = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            id = R.id.et_persuade_countdown
            val etPersuadeCountdown = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            id = R.id.et_persuade_hesitate
            val etPersuadeHesitate = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            id = R.id.et_server_timeout
            val etServerTimeout = ViewFinder.findChildViewById<DebugEditText>(id, view) ?: return@run
            // This layout, and the radio buttons that follow, are looked up only to confirm they
            // exist; they are not passed to the binding.
            id = R.id.ll_open_debug
            ViewFinder.findChildViewById<LinearLayout>(id, view) ?: return@run
            id = R.id.rb_ad_select_dialog_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_ad_select_dialog_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_ad_select_dialog_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_close_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_close_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_close_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_group_c
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_iap_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_limit_dialog_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_limit_dialog_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_limit_dialog_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_purchase_loading_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_purchase_loading_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_purchase_loading_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_trial_loading_group_a
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_trial_loading_group_b
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            id = R.id.rb_trial_loading_group_n
            ViewFinder.findChildViewById<DebugRadioButton>(id, view) ?: return@run
            // The radio groups are kept because the binding holds them.
            id = R.id.rg_ad_select_dialog_config
            val rgAdSelectDialogConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.rg_iap_close_config
            val rgIapCloseConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.rg_iap_config
            val rgIapConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.rg_limit_dialog_config
            val rgLimitDialogConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.rg_purchase_loading_config
            val rgPurchaseLoadingConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.rg_trial_loading_config
            val rgTrialLoadingConfig = ViewFinder.findChildViewById<RadioGroup>(id, view) ?: return@run
            id = R.id.sc_debug_forbid_screen_capture
            val scDebugForbidScreenCapture = ViewFinder.findChildViewById<SwitchCompat>(id, view) ?: return@run
            id = R.id.sc_debug_force_save_fail
            val scDebugForceSaveFail = ViewFinder.findChildViewById<SwitchCompat>(id, view) ?: return@run
            id = R.id.sc_debug_force_subscribe_success
            val scDebugForceSubscribeSuccess = ViewFinder.findChildViewById<SwitchCompat>(id, view) ?: return@run
            id = R.id.sc_debug_skip_local_face_detect
            val scDebugSkipLocalFaceDetect = ViewFinder.findChildViewById<SwitchCompat>(id, view) ?: return@run
            id = R.id.sc_open_debug
            val scOpenDebug = ViewFinder.findChildViewById<SwitchCompat>(id, view) ?: return@run
            id = R.id.tv_clear_eraser_use_count
            val tvClearEraserUseCount = ViewFinder.findChildViewById<DebugMenuTextView>(id, view) ?: return@run
            id = R.id.tv_clear_remove_bg_use_count
            val tvClearRemoveBgUseCount = ViewFinder.findChildViewById<DebugMenuTextView>(id, view) ?: return@run

            // The arguments must follow the binding constructor's parameter order: root, the six
            // edit texts, the six radio groups, the five switches, then the two clear buttons.
            val configBinding = DebugAppConfigBinding(view as NestedScrollView, etEnhancerStayTime, etNumberOfTrialsForEraser, etNumberOfTrialsForRemoveBg,
                etPersuadeCountdown, etPersuadeHesitate, etServerTimeout,
                rgAdSelectDialogConfig, rgIapCloseConfig, rgIapConfig,
                rgLimitDialogConfig, rgPurchaseLoadingConfig, rgTrialLoadingConfig,
                scDebugForbidScreenCapture, scDebugForceSaveFail, scDebugForceSubscribeSuccess,
                scDebugSkipLocalFaceDetect, scOpenDebug,
                tvClearEraserUseCount, tvClearRemoveBgUseCount)
            StringDecoder.decode("", "")
            return configBinding
        }
        // This line is reached only through return@run. For example, if rg_iap_config is missing,
        // id is R.id.rg_iap_config and the exception message ends with that view's resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }
}
