/*
 * A debug menu screen: it inflates its layout into a DebugBinding, then wires each menu entry to
 * open another debug screen, write a generated JSON sample to the logger, or change stored
 * preferences. inflateBinding must produce the binding before initViews can use requireBinding. A
 * radio group shows a three-state preference: true, false, or no stored value. Selecting a button
 * writes back through saveFlag, where removing the key stands for the default state.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.debug.http.DebugHttpRecordListActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import app.AppContext
import app.ui.binding.DebugBinding
import locale.LocaleHelper as LanguagePrefs
import ad.select.dialog.ViewFinder as ViewLookup
import config.BuildFlags as AppFlags
import strings.StringDecoder.decode
import app.editor.OperationTask
import app.iap.AnalyticsHelper
import app.template.ClickBinder
import logging.Logger
import app.model2.AssetGroup
import prefs.PreferenceStore
import sticker.ShadowSpec
import sticker.SizedItem
import sticker.StickerLayer
import sticker.TextStyle
import textpanel.TextTemplate
import toast.ToastHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The base class is generic over the binding type. This class supplies the binding in
 * inflateBinding and sets up all handlers in initViews.
 */
class DebugActivity : Hilt_DebugActivity<DebugBinding>() {
    companion object
    {
        // Computed once, when the companion object is first used. saveFlag writes and removes the
        // preference under this key.
        val settingKey = decode("","")

        // Stores a three-state value. Null removes the key so that no value is stored, while true
        // or false is put as a boolean. For example, saveFlag(false) stores false, so a later
        // contains check on this key returns true.
        fun saveFlag(value: Boolean?)
        {
            if (value == null)
            {
                PreferenceStore.getInstance(AppContext.app).remove(
                    settingKey
                )
            }
            else
            {
                PreferenceStore.getInstance(AppContext.app).put(settingKey, value)
            }
        }
    }

    override fun inflateBinding(): DebugBinding
    {
        // Inflated with no parent and attachToRoot false, so the root comes back detached. It is
        // cast to NestedScrollView when the binding is built.
        val view = layoutInflater.inflate(R.layout.activity_debug, null, false)
        // Before each lookup, missingId is set to the id about to be looked up. If any lookup
        // returns null, the variable therefore names exactly the view that was not found.
        var missingId = R.id.layout_debug

        // Each required child is looked up in turn; the first missing one is reported below
        run {
            // This result is not kept. The lookup only confirms that the container exists before
            // the other views are checked.
            ViewLookup.findChildViewById<LinearLayout>(R.id.layout_debug, view) ?: return@run
            missingId = R.id.rb_is_adjust_ad_default
            val rbDefault = ViewLookup.findChildViewById<DebugRadioButton>(R.id.rb_is_adjust_ad_default, view) ?: return@run
            missingId = R.id.rb_is_adjust_ad_false
            val rbFalse = ViewLookup.findChildViewById<DebugRadioButton>(R.id.rb_is_adjust_ad_false, view) ?: return@run
            missingId = R.id.rb_is_adjust_ad_true
            val rbTrue = ViewLookup.findChildViewById<DebugRadioButton>(R.id.rb_is_adjust_ad_true, view) ?: return@run
            missingId = R.id.rg_is_adjust_ad
            val rgIsAdjustAd = ViewLookup.findChildViewById<RadioGroup>(R.id.rg_is_adjust_ad, view) ?: return@run
            missingId = R.id.tv_ad
            val tvAd = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_ad, view) ?: return@run
            missingId = R.id.tv_ad_source
            val tvAdSource = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_ad_source, view) ?: return@run
            missingId = R.id.tv_app_config
            val tvAppConfig = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_app_config, view) ?: return@run
            missingId = R.id.tv_country
            val tvCountry = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_country, view) ?: return@run
            missingId = R.id.tv_crash_log
            val tvCrashLog = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_crash_log, view) ?: return@run
            missingId = R.id.tv_create_template_json
            val tvCreateTemplateJson = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_create_template_json, view) ?: return@run
            missingId = R.id.tv_create_text_template_json
            val tvCreateTextTemplateJson = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_create_text_template_json, view) ?: return@run
            missingId = R.id.tv_debug_iap
            val tvDebugIap = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_debug_iap, view) ?: return@run
            missingId = R.id.tv_device_scoring
            val tvDeviceScoring = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_device_scoring, view) ?: return@run
            missingId = R.id.tv_http
            val tvHttp = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_http, view) ?: return@run
            missingId = R.id.tv_iap
            val tvIap = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_iap, view) ?: return@run
            missingId = R.id.tv_rate_score
            val tvRateScore = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_rate_score, view) ?: return@run
            missingId = R.id.tv_to_draft
            val tvToDraft = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_to_draft, view) ?: return@run
            missingId = R.id.tv_to_new_user
            val tvToNewUser = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_to_new_user, view) ?: return@run
            missingId = R.id.tv_ui
            val tvUi = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_ui, view) ?: return@run
            missingId = R.id.tv_video_player
            val tvVideoPlayer = ViewLookup.findChildViewById<DebugMenuTextView>(R.id.tv_video_player, view) ?: return@run

            // This returns from inflateBinding itself, not just from run, so the throw below is
            // reached only on a failed lookup. The arguments must follow the DebugBinding
            // constructor's order. The cast throws ClassCastException if the root is not a
            // NestedScrollView.
            return DebugBinding(
                view as NestedScrollView,
                rbDefault, rbFalse, rbTrue, rgIsAdjustAd, tvAd,
                tvAdSource, tvAppConfig, tvCountry, tvCrashLog, tvCreateTemplateJson,
                tvCreateTextTemplateJson, tvDebugIap, tvDeviceScoring, tvHttp, tvIap,
                tvRateScore, tvToDraft, tvToNewUser, tvUi, tvVideoPlayer
            )
        }

        // Example: if tv_country is absent, missingId still holds R.id.tv_country, and its full
        // resource name is appended to the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(decode("","") + resourceName)
    }


    /**
     * The base setup runs first. After that, every menu entry gets its click handler through
     * ClickBinder.bind.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        setTitle(decode("",""))

        ClickBinder.bind(requireBinding().tvHttp) {
            startActivity(Intent(this, DebugHttpRecordListActivity::class.java))
        }

        ClickBinder.bind(requireBinding().tvUi) {
            // DebugUIActivity is not in the tree
        }

        ClickBinder.bind(requireBinding().tvIap) {
            // DebugIAPActivity is not in the tree
        }
        // The target is named by a class-name string rather than a class reference, so it is
        // resolved only at launch. If no activity with that name is declared, startActivity throws
        // ActivityNotFoundException.
        ClickBinder.bind(requireBinding().tvAd) {
            startActivity(
                Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADActivity")
            )
        }
        ClickBinder.bind(requireBinding().tvAdSource) {
            startActivity(Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity"))
        }
        ClickBinder.bind(requireBinding().tvCountry) {
            startActivity(Intent(this, DebugCountryActivity::class.java)
            )
        }


        ClickBinder.bind(requireBinding().tvRateScore) {
            // DebugRateScoreActivity is not in the tree
        }


        ClickBinder.bind(requireBinding().tvToDraft) {

            // StudioActivity opens only when OperationTask reports stored state. Otherwise nothing
            // visible happens, and a line is logged only when AppFlags.debug is set.
            if(OperationTask.isStored())
            {
                startActivity(
                    Intent(this, StudioActivity::class.java)
                )
            }
            else
            {
                val tag = decode("","")
                val message = decode("","")

                if (AppFlags.debug) {
                    Logger.getInstance().log("$tag $message")
                }
            }

        }

        ClickBinder.bind(requireBinding().tvCrashLog) {
            // DebugCrashLogActivity is not in the tree
        }


        // This sets the initial label. The tvDebugIap click handler below replaces it after the
        // preference is written.
        requireBinding().tvDebugIap.text = decode("","")

        ClickBinder.bind(requireBinding().tvAppConfig) {
            startActivity(
                Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAppConfigActivity")
            )
        }

        ClickBinder.bind(requireBinding().tvCreateTemplateJson) {

            val json = JSONArray()

            // linkedMapOf keeps insertion order, so the groups appear in the JSON array in the
            // order listed here. Each number is how many items that group gets.
            val groupSizes = linkedMapOf(
                decode("","") to 17,

                decode("","")  to 15,
                decode("","") to 16,
                decode("","") to 18,
                decode("","") to 18,
                decode("","") to 17,
                decode("","") to 21,
                decode("","") to 14,
                decode("","") to 20,
                decode("","")  to 15,
            )

            groupSizes.forEach { (groupName, count) ->
                val groupObj = JSONObject()
                // Within the group name, each occurrence of the decoded substring is replaced by a
                // space before the name is stored.
                groupObj.put(
                    decode("",""),
                    groupName.replace(
                        decode("","")," "
                    )
                )
                groupObj.put(decode("","") , 0)
                groupObj.put(
                    decode("","") ,
                    decode("","") + groupName + decode("","")
                )

                val itemsArray = JSONArray()
                // The range is inclusive, so a count of 15 produces items 1 through 15. Each path
                // uses the lowercased group name and repeats the index twice, as in name/3/3.
                for (i in 1..count) {
                    val itemObj = JSONObject()
                    itemObj.put(
                        decode("","") ,
                        decode("","")  + groupName.lowercase() + "/" + i + "/" + i + decode("","")
                    )
                    itemObj.put(decode("","") , false)
                    itemsArray.put(itemObj)
                }

                groupObj.put(decode("","") , itemsArray)
                json.put(groupObj)
            }

            // The generated array is only logged, and only when AppFlags.debug is true. It is not
            // saved anywhere else.
            val tag = decode("","")
            val message = json.toString()
            if (AppFlags.debug) {
                Logger.getInstance().log("$tag $message")
            }
        }

        ClickBinder.bind(requireBinding().tvCreateTextTemplateJson) {
            // Builds a template with version 1 that holds one asset group containing a single text
            // layer, then serialises it for the log.
            val json = TextTemplate()

            json.version = 1

            val autoId = AssetGroup()

            val txt2 = StickerLayer()
            val txt2Style = TextStyle()
            txt2Style.text = decode("","")
            txt2Style.fontName = decode("","")
            txt2Style.color = decode("","")
            // If the decoded text does not parse as an integer, toIntOrNull returns null and the
            // alignment falls back to 0.
            txt2Style.alignment = decode("","").toIntOrNull() ?: 0
            txt2Style.fontSize = 50
            val shadow = ShadowSpec()
            shadow.color = decode("","")
            shadow.opacity = 8
            txt2.shadows = listOf(
                shadow
            )
            txt2.textStyle = txt2Style
            val size = SizedItem()
            size.path = decode("","")
            // These fixed size, offset and scale values are copied into the sample as they are.
            // Nothing here computes them.
            size.width = 4.02
            size.height = 2.87
            size.offsetX = 0.0
            size.offsetY = -0.088
            size.scale = 0.76
            // The layer gets both its text style and its sized image before being placed in the
            // group. toJson therefore sees a fully populated layer.
            txt2.image = size
            autoId.items = mutableListOf(
                txt2
            )

            json.assets = listOf(
                autoId
            )

            val tag = decode("","")
            // toJson is called on the whole template, so the version and the asset list are
            // serialised together into one string.
            val message = json.toJson().toString()
            if (AppFlags.debug) {
                Logger.getInstance().log("$tag $message")
            }
        }

        ClickBinder.bind(requireBinding().tvVideoPlayer) {

            // DebugVideoActivity is not in the tree
        }

        ClickBinder.bind(requireBinding().tvDeviceScoring) {
            // DebugDeviceActivity is not in the tree
        }

        // The order of steps is: show a toast, store true under the decoded key, update the label,
        // then call AnalyticsHelper.refresh. The refresh runs only after the preference has been
        // written.
        ClickBinder.bind(requireBinding().tvDebugIap) {


            ToastHelper.show(
                decode("",""),
            )

            PreferenceStore.getInstance(AppContext.app).put(decode("",""), true)

            requireBinding().tvDebugIap.text = decode("","")


            AnalyticsHelper.refresh()
        }

        // Only two keys are cleared: the language key and one decoded key. No other stored state
        // is reset here.
        ClickBinder.bind(requireBinding().tvToNewUser) {
            ToastHelper.show(
                decode("",""),
            )

            PreferenceStore.getInstance(AppContext.app).remove(LanguagePrefs.KEY_LANGUAGE)
            PreferenceStore.getInstance(AppContext.app).remove(
                decode("","")
            )
        }


        // contains is checked first because getBoolean with a default of false cannot tell an
        // absent key apart from a stored false. An absent key maps to null, which selects the
        // default button.
        val flagValue: Boolean? =
            if (PreferenceStore.getInstance(AppContext.app).contains(decode("","")))
            {
                PreferenceStore.getInstance(AppContext.app).getBoolean(decode("",""), false)
            }
            else
            {
                null
            }

        // Exactly one of the three buttons ends up checked. This happens before the listener is
        // attached, so setting the initial state does not call saveFlag.
        requireBinding().rbTrue.isChecked = flagValue == true
        requireBinding().rbFalse.isChecked = flagValue == false
        requireBinding().rbDefault.isChecked = flagValue == null
        // Any id other than the true and false buttons maps to null and removes the key. That
        // includes -1, which RadioGroup reports when the group is cleared.
        requireBinding().rgIsAdjustAd.setOnCheckedChangeListener { _, checkedId ->
            saveFlag(
                when (checkedId)
                {
                    R.id.rb_is_adjust_ad_true -> true
                    R.id.rb_is_adjust_ad_false -> false
                    else -> null
                }
            )
        }
    }
}
