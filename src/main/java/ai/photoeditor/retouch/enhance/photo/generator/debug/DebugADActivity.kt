/*
 * Builds a debug screen for ad settings. It binds the ad debug layout and fills its switches and
 * text fields from PreferenceStore, using fixed values or remote-config defaults where nothing is
 * stored. Its save button writes every control back to the store and closes the screen. initViews
 * reads each control through vb, which resolves contentBinding from the base activity. Two
 * switch-and-list pairs share one pattern: setupSwitcher builds label rows and restores their
 * checks from a JSON array stored under a key, and saveCheckedItems writes that array back, so the
 * key's presence alone records whether the switch is on.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager as FullScreenAdHolder
import binding.ActivityDebugAdBinding
import config.PreferenceKeys
import config.RemoteConfig as SettingDefaults
import app.AppContext
import click.onSingleClick as setOnClickDebounceListener
import org.json.JSONArray
import prefs.PreferenceStore
import strings.StringDecoder
import ai.photoeditor.retouch.enhance.photo.generator.debug.BaseDebugActivity as BaseActivity
import app.listeners.DebugLabelView
import ad.select.dialog.ViewFinder

/**
 * Debug activity whose binding type ActivityDebugAdBinding is produced by inflateBinding below, so
 * every control it touches must exist in activity_debug_ad.
 */
class DebugADActivity : BaseActivity<ActivityDebugAdBinding>() {

    companion object {
        init {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }
    }

    /**
     * Inflates activity_debug_ad without a parent and looks up each required child in a fixed
     * order. It returns a binding only when all of them are found; the first missing one ends the
     * chain and falls through to the throw at the bottom.
     */
    override fun inflateBinding(): ActivityDebugAdBinding {
        val view = layoutInflater.inflate(R.layout.activity_debug_ad, null, false)
        // id of the view currently looked up, reported when it is missing
        var id = R.id.et_ad_load_expired_time
        val etAdLoadExpiredTime = ViewFinder.findChildViewById<DebugEditText>(R.id.et_ad_load_expired_time, view)
        if (etAdLoadExpiredTime != null) {
            id = R.id.et_ad_show_expired_time
            val etAdShowExpiredTime = ViewFinder.findChildViewById<DebugEditText>(R.id.et_ad_show_expired_time, view)
            if (etAdShowExpiredTime != null) {
                id = R.id.et_debug_high_value_country_list
                val etDebugHighValueCountryList =
                    ViewFinder.findChildViewById<DebugEditText>(R.id.et_debug_high_value_country_list, view)
                if (etDebugHighValueCountryList != null) {
                    id = R.id.et_save_full_interval_time
                    val etSaveFullIntervalTime =
                        ViewFinder.findChildViewById<DebugEditText>(R.id.et_save_full_interval_time, view)
                    if (etSaveFullIntervalTime != null) {
                        id = R.id.et_save_full_loading_max_time
                        val etSaveFullLoadingMaxTime =
                            ViewFinder.findChildViewById<DebugEditText>(R.id.et_save_full_loading_max_time, view)
                        if (etSaveFullLoadingMaxTime != null) {
                            id = R.id.layout_debug
                            // layout_debug is only checked for presence; its view is not kept or
                            // passed to the binding constructor.
                            if (ViewFinder.findChildViewById<LinearLayout>(R.id.layout_debug, view) != null) {
                                id = R.id.ll_ad_close
                                val llAdClose = ViewFinder.findChildViewById<LinearLayout>(R.id.ll_ad_close, view)
                                if (llAdClose != null) {
                                    id = R.id.ll_ad_close_new_user
                                    val llAdCloseNewUser =
                                        ViewFinder.findChildViewById<LinearLayout>(R.id.ll_ad_close_new_user, view)
                                    if (llAdCloseNewUser != null) {
                                        id = R.id.s_ad_close_new_user
                                        val sAdCloseNewUser =
                                            ViewFinder.findChildViewById<DebugSwitcher>(R.id.s_ad_close_new_user, view)
                                        if (sAdCloseNewUser != null) {
                                            id = R.id.s_ad_close_normal
                                            val sAdCloseNormal =
                                                ViewFinder.findChildViewById<DebugSwitcher>(R.id.s_ad_close_normal, view)
                                            if (sAdCloseNormal != null) {
                                                id = R.id.s_ad_enable
                                                val sAdEnable =
                                                    ViewFinder.findChildViewById<DebugSwitcher>(R.id.s_ad_enable, view)
                                                if (sAdEnable != null) {
                                                    id = R.id.s_ad_force_show_full_error
                                                    val sAdForceShowFullError =
                                                        ViewFinder.findChildViewById<DebugSwitcher>(
                                                            R.id.s_ad_force_show_full_error,
                                                            view
                                                        )
                                                    if (sAdForceShowFullError != null) {
                                                        id = R.id.tv_destroy_all_reward
                                                        val tvDestroyAllReward =
                                                            ViewFinder.findChildViewById<DebugMenuTextView>(
                                                                R.id.tv_destroy_all_reward,
                                                                view
                                                            )
                                                        if (tvDestroyAllReward != null) {
                                                            id = R.id.tv_pre_load_launch_full_launch_ad
                                                            val tvPreLoadLaunchFullLaunchAd =
                                                                ViewFinder.findChildViewById<DebugMenuTextView>(
                                                                    R.id.tv_pre_load_launch_full_launch_ad,
                                                                    view
                                                                )
                                                            if (tvPreLoadLaunchFullLaunchAd != null) {
                                                                id = R.id.tv_pre_load_launch_full_save_ad
                                                                val tvPreLoadLaunchFullSaveAd =
                                                                    ViewFinder.findChildViewById<DebugMenuTextView>(
                                                                        R.id.tv_pre_load_launch_full_save_ad,
                                                                        view
                                                                    )
                                                                if (tvPreLoadLaunchFullSaveAd != null) {
                                                                    // The root is cast to NestedScrollView, so a layout
                                                                    // whose root is another type fails here with
                                                                    // ClassCastException rather than through the null
                                                                    // checks. Arguments follow the constructor's order:
                                                                    // edit texts, the two list layouts, the switches,
                                                                    // then the menu texts.
                                                                    return ActivityDebugAdBinding(
                                                                        view as NestedScrollView,
                                                                        etAdLoadExpiredTime,
                                                                        etAdShowExpiredTime,
                                                                        etDebugHighValueCountryList,
                                                                        etSaveFullIntervalTime,
                                                                        etSaveFullLoadingMaxTime,
                                                                        llAdClose,
                                                                        llAdCloseNewUser,
                                                                        sAdCloseNewUser,
                                                                        sAdCloseNormal,
                                                                        sAdEnable,
                                                                        sAdForceShowFullError,
                                                                        tvDestroyAllReward,
                                                                        tvPreLoadLaunchFullLaunchAd,
                                                                        tvPreLoadLaunchFullSaveAd
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the last id tried
        // into its full resource name, which is appended to the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * A getter rather than a stored field, so every vb access goes back to contentBinding.
     */
    private val vb get() = contentBinding

    /**
     * Fills every control from stored or default values, wires the action rows, and registers the
     * save button. Nothing is written to preferences until that button is pressed.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitle(StringDecoder.decode("", ""))
        //开关项

        vb.sAdEnable.isChecked = PreferenceStore.getInstance(AppContext.application)
            .getBoolean(StringDecoder.decode("", ""), true)
        // This switch shows the current flag from DebugAdSettings; the save block later updates
        // both that object and the stored boolean.
        vb.sAdForceShowFullError.isChecked = DebugAdSettings.getInstance(this).shouldForceShowFullError()
        // Debounced click that asks the FullAdManager singleton to load and show a full-screen ad
        // with this activity as host.
        vb.tvPreLoadLaunchFullLaunchAd.setOnClickDebounceListener {
            FullAdManager.getInstance()
                .loadAndShow(this)
        }
        // FullScreenAdHolder is an import alias of FullAdManager, so this row calls the same
        // singleton's loadAndShow as the row above.
        vb.tvPreLoadLaunchFullSaveAd.setOnClickDebounceListener {
            FullScreenAdHolder.getInstance()
                .loadAndShow(this)
        }
        vb.tvDestroyAllReward.setOnClickListener {

        }
        // A stored country list wins whenever its key exists, even if the stored text is empty.
        // Only when the key is absent does the field fall back to SettingDefaults with
        // PreferenceKeys.defaultCountryList as its default. Saving an empty field removes the key,
        // so the next visit shows the remote default again.
        vb.etDebugHighValueCountryList.setText(
            if (PreferenceStore.getInstance(AppContext.application).contains(PreferenceKeys.countryListKey)) {
                PreferenceStore.getInstance(AppContext.application)
                    .getString(PreferenceKeys.countryListKey, "")
            } else {
                SettingDefaults.getString(
                    PreferenceKeys.countryListKey,
                    PreferenceKeys.defaultCountryList
                )
            }
        )
        //输入框项
        vb.etAdLoadExpiredTime.setText(600000L.toString())
        // Both expiry fields always start at these fixed numbers rather than the values saved
        // under ad_load_expired_time and ad_show_expired_time. Saving without editing therefore
        // writes 600000 and 1800000.
        vb.etAdShowExpiredTime.setText(1800000L.toString())
        // The two save-ad timing fields are filled only when their keys exist; otherwise they stay
        // at whatever the layout provides. Saving an empty field removes the key, which keeps it
        // unfilled on the next visit.
        if (PreferenceStore.getInstance(AppContext.application).contains(PreferenceKeys.RECORD_FULL_LOADING_MAX_TIME)) {
            vb.etSaveFullLoadingMaxTime.setText(
                PreferenceStore.getInstance(AppContext.application)
                    .getInt(PreferenceKeys.RECORD_FULL_LOADING_MAX_TIME, 0)
                    .toString()
            )
        }
        if (PreferenceStore.getInstance(AppContext.application).contains(PreferenceKeys.RECORD_FULL_INTERVAL_TIME)) {
            vb.etSaveFullIntervalTime.setText(
                PreferenceStore.getInstance(AppContext.application)
                    .getInt(PreferenceKeys.RECORD_FULL_INTERVAL_TIME, 0)
                    .toString()
            )
        }
        // Builds the first switch-and-list pair under RECORD_PRE_LOAD_SPLIT_LAUNCH from two
        // labels. The second pair below uses nine labels under RECORD_PRE_LOAD_SPLIT_SAVE; saved
        // selections are matched back by label text.
        setupSwitcher(
            listOf(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ),
            vb.sAdCloseNewUser,
            vb.llAdCloseNewUser,
            PreferenceKeys.RECORD_PRE_LOAD_SPLIT_LAUNCH
        )

        setupSwitcher(
            listOf(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ),
            vb.sAdCloseNormal,
            vb.llAdClose,
            PreferenceKeys.RECORD_PRE_LOAD_SPLIT_SAVE
        )

        // The save handler runs these writes in order and calls finish() only after the last one.
        // Any exception partway through leaves the earlier writes stored and the screen open.
        showButton(StringDecoder.decode("", "")) {
            //开关项存储
            PreferenceStore.getInstance(AppContext.application)
                .putBoolean(StringDecoder.decode("", ""), vb.sAdEnable.isChecked)
            val debugAdSettings = DebugAdSettings.getInstance(this)
            val forceShowFullError = vb.sAdForceShowFullError.isChecked
            // The flag is set on the in-memory DebugAdSettings instance and also persisted under
            // KEY_FORCE_SHOW_FULL_ERROR, using the context that instance holds.
            debugAdSettings.forceShowFullError = forceShowFullError
            PreferenceStore.getInstance(debugAdSettings.context)
                .putBoolean(DebugAdSettings.KEY_FORCE_SHOW_FULL_ERROR, forceShowFullError)
            val countryList = vb.etDebugHighValueCountryList.text
            // Empty or null text removes the key instead of storing an empty string, which
            // restores the remote default when the screen is next filled.
            if (countryList.isNullOrEmpty()) {
                PreferenceStore.getInstance(AppContext.application).remove(PreferenceKeys.countryListKey)
            } else {
                PreferenceStore.getInstance(AppContext.application)
                    .putString(PreferenceKeys.countryListKey, countryList.toString(), false)
            }
            val loadingMaxTime = vb.etSaveFullLoadingMaxTime.text
            if (loadingMaxTime.isNullOrEmpty()) {
                PreferenceStore.getInstance(AppContext.application).remove(PreferenceKeys.RECORD_FULL_LOADING_MAX_TIME)
            } else {
                // toInt throws NumberFormatException for text that is not a whole number in Int
                // range, for example 12.5. The remaining writes and finish() are then skipped.
                PreferenceStore.getInstance(AppContext.application)
                    .putInt(PreferenceKeys.RECORD_FULL_LOADING_MAX_TIME, loadingMaxTime.toString().toInt())
            }
            val intervalTime = vb.etSaveFullIntervalTime.text
            if (intervalTime.isNullOrEmpty()) {
                PreferenceStore.getInstance(AppContext.application).remove(PreferenceKeys.RECORD_FULL_INTERVAL_TIME)
            } else {
                PreferenceStore.getInstance(AppContext.application)
                    .putInt(PreferenceKeys.RECORD_FULL_INTERVAL_TIME, intervalTime.toString().toInt())
            }
            val loadExpiredText = vb.etAdLoadExpiredTime.text?.toString()
                // Empty text becomes null, which removes the key below. Any other text is parsed
                // with toLong and stored as a Long under the literal key.
                val loadExpiredTime = if (loadExpiredText.isNullOrEmpty()) null else loadExpiredText.toLong()
            if (loadExpiredTime == null) {
                PreferenceStore.getInstance(AppContext.application).remove("ad_load_expired_time")
            } else {
                PreferenceStore.getInstance(AppContext.application).putLong("ad_load_expired_time", loadExpiredTime)
            }
            val showExpiredText = vb.etAdShowExpiredTime.text?.toString()
                val showExpiredTime = if (showExpiredText.isNullOrEmpty()) null else showExpiredText.toLong()
            if (showExpiredTime == null) {
                PreferenceStore.getInstance(AppContext.application).remove("ad_show_expired_time")
            } else {
                PreferenceStore.getInstance(AppContext.application).putLong("ad_show_expired_time", showExpiredTime)
            }
            // Writes each pair's checked labels, or removes its key when the switch is off,
            // matching what setupSwitcher reads on the next visit.
            saveCheckedItems(
                vb.sAdCloseNewUser,
                vb.llAdCloseNewUser,
                PreferenceKeys.RECORD_PRE_LOAD_SPLIT_LAUNCH
            )
            saveCheckedItems(
                vb.sAdCloseNormal,
                vb.llAdClose,
                PreferenceKeys.RECORD_PRE_LOAD_SPLIT_SAVE
            )

            finish()
        }
    }


    /**
     * Adds one DebugLabelView per string to layout, then restores checks and visibility from key.
     * It must run before saveCheckedItems for the same pair, since saving reads the rows added
     * here.
     */
    fun setupSwitcher(
        DATA_LIST: List<String>,
        switcher: DebugSwitcher,
        layout: LinearLayout,
        key: String,

        ) {
        for (str in DATA_LIST) {
            val labelView = DebugLabelView(this).apply {
                text = str
            }
            // Each row fills the layout's width and wraps its own height. Rows are appended after
            // any children the layout already holds.
            layout.addView(labelView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        // The stored value is parsed as a JSON array of strings. A stored value that is not valid
        // JSON makes the JSONArray constructor throw JSONException.
        if (PreferenceStore.getInstance(AppContext.application).contains(key)) {
            val json = PreferenceStore.getInstance(AppContext.application).getString(key, "")
            val savedList = mutableListOf<String>()
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                savedList.add(jsonArray.getString(i))
            }
            for (child in layout.children) {
                if (child is CheckBox) {
                    // Only children that are CheckBox instances are touched, and each is checked
                    // exactly when its text appears in the saved list. Stored labels that match no
                    // row are ignored.
                    child.isChecked = savedList.contains(child.text.toString())
                }
            }
        }
        // The switch is on whenever the key exists, even if it holds an empty array. The list is
        // hidden while the switch is off, and the listener keeps its visibility tied to the switch
        // afterwards.
        switcher.isChecked = PreferenceStore.getInstance(this).contains(key)
        layout.isGone = !switcher.isChecked
        switcher.setOnCheckedChangeListener { _, isChecked ->
            layout.isVisible = isChecked
        }
    }

    /**
     * With the switch on, this stores the texts of checked CheckBox children as a JSON array
     * string; for example, checked rows A and C give ["A","C"]. With no row checked it stores [],
     * which still keeps the switch on next time. With the switch off it removes the key.
     */
    private fun saveCheckedItems(switcher: DebugSwitcher, layout: LinearLayout, key: String) {
        if (switcher.isChecked) {
            val checkedItems = mutableListOf<String>()
            for (child in layout.children) {
                if (child is CheckBox && child.isChecked) {
                    checkedItems.add(child.text.toString())
                }
            }
            PreferenceStore.getInstance(AppContext.application)
                .putString(key, JSONArray(checkedItems).toString(), false)
        } else {
            PreferenceStore.getInstance(AppContext.application).remove(key)
        }
    }
}
