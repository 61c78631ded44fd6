package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.debug.http.DebugHttpRecordListActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import application.AppContext
import base.BaseBindingActivity
import binding.DebugBinding
import common.LanguagePrefs
import common.ViewLookup
import config.AppFlags
import decoder.StringDecoder.decode
import app.editor.OperationTask
import app.iap.AnalyticsHelper
import logging.Logger
import app.model2.AssetGroup
import prefs.PreferenceStore
import sticker.ShadowSpec
import sticker.SizedItem
import sticker.StickerLayer
import sticker.TextStyle
import textpanel.TextTemplate
import toast.ToastHelper
import viewext.bind
import org.json.JSONArray
import org.json.JSONObject

class DebugActivity : BaseBindingActivity<DebugBinding>() {
    companion object
    {
        val settingKey = decode("","")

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

    override fun createBinding(): DebugBinding
    {
        val view = layoutInflater.inflate(R.layout.activity_debug, null, false)
        var missingId = R.id.layout_debug

        // Each required child is looked up in turn; the first missing one is reported below
        run {
            ViewLookup.findChildViewById(R.id.layout_debug, view) as LinearLayout? ?: return@run
            missingId = R.id.rb_is_adjust_ad_default
            val rbDefault = ViewLookup.findChildViewById(R.id.rb_is_adjust_ad_default, view) as DebugRadioButton? ?: return@run
            missingId = R.id.rb_is_adjust_ad_false
            val rbFalse = ViewLookup.findChildViewById(R.id.rb_is_adjust_ad_false, view) as DebugRadioButton? ?: return@run
            missingId = R.id.rb_is_adjust_ad_true
            val rbTrue = ViewLookup.findChildViewById(R.id.rb_is_adjust_ad_true, view) as DebugRadioButton? ?: return@run
            missingId = R.id.rg_is_adjust_ad
            val rgIsAdjustAd = ViewLookup.findChildViewById(R.id.rg_is_adjust_ad, view) as RadioGroup? ?: return@run
            missingId = R.id.tv_ad
            val tvAd = ViewLookup.findChildViewById(R.id.tv_ad, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_ad_source
            val tvAdSource = ViewLookup.findChildViewById(R.id.tv_ad_source, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_app_config
            val tvAppConfig = ViewLookup.findChildViewById(R.id.tv_app_config, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_country
            val tvCountry = ViewLookup.findChildViewById(R.id.tv_country, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_crash_log
            val tvCrashLog = ViewLookup.findChildViewById(R.id.tv_crash_log, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_create_template_json
            val tvCreateTemplateJson = ViewLookup.findChildViewById(R.id.tv_create_template_json, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_create_text_template_json
            val tvCreateTextTemplateJson = ViewLookup.findChildViewById(R.id.tv_create_text_template_json, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_debug_iap
            val tvDebugIap = ViewLookup.findChildViewById(R.id.tv_debug_iap, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_device_scoring
            val tvDeviceScoring = ViewLookup.findChildViewById(R.id.tv_device_scoring, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_http
            val tvHttp = ViewLookup.findChildViewById(R.id.tv_http, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_iap
            val tvIap = ViewLookup.findChildViewById(R.id.tv_iap, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_rate_score
            val tvRateScore = ViewLookup.findChildViewById(R.id.tv_rate_score, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_to_draft
            val tvToDraft = ViewLookup.findChildViewById(R.id.tv_to_draft, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_to_new_user
            val tvToNewUser = ViewLookup.findChildViewById(R.id.tv_to_new_user, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_ui
            val tvUi = ViewLookup.findChildViewById(R.id.tv_ui, view) as DebugMenuTextView? ?: return@run
            missingId = R.id.tv_video_player
            val tvVideoPlayer = ViewLookup.findChildViewById(R.id.tv_video_player, view) as DebugMenuTextView? ?: return@run

            return DebugBinding(
                view as NestedScrollView,
                rbDefault, rbFalse, rbTrue, rgIsAdjustAd, tvAd,
                tvAdSource, tvAppConfig, tvCountry, tvCrashLog, tvCreateTemplateJson,
                tvCreateTextTemplateJson, tvDebugIap, tvDeviceScoring, tvHttp, tvIap,
                tvRateScore, tvToDraft, tvToNewUser, tvUi, tvVideoPlayer
            )
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(decode("","") + resourceName)
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setPageTitle(decode("",""))

        requireBinding().tvHttp.bind
        {
            startActivity(Intent(this, DebugHttpRecordListActivity::class.java))
        }

        requireBinding().tvUi.bind
        {
            startActivity(Intent(this, DebugUIActivity::class.java))
        }

        requireBinding().tvIap.bind
        {
            startActivity(Intent(this, DebugIAPActivity::class.java))
        }
        requireBinding().tvAd.bind
        {
            startActivity(
                Intent(
                    this,
                    DebugADActivity::class.java
                )
            )
        }
        requireBinding().tvAdSource.bind
        {
            startActivity(Intent(this, DebugADSourceActivity::class.java))
        }
        requireBinding().tvCountry.bind
        {
            startActivity(Intent(this, DebugCountryActivity::class.java)
            )
        }


        requireBinding().tvRateScore.bind
        {
            startActivity(Intent(this, DebugRateScoreActivity::class.java))
        }


        requireBinding().tvToDraft.bind
        {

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

                if (AppFlags.isDebug) {
                    Logger.d(tag, "", message)
                }
            }

        }

        requireBinding().tvCrashLog.bind
        {
            startActivity(Intent(this, DebugCrashLogActivity::class.java))
        }

        val switch = AnalyticsHelper.stateFlow

        requireBinding().tvDebugIap.text = decode("","")

        requireBinding().tvAppConfig.bind
        {
            startActivity(
                Intent(
                    this,
                    DebugAppConfigActivity::class.java
                )
            )
        }

        requireBinding().tvCreateTemplateJson.bind {

            val json = JSONArray()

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

            val tag = decode("","")
            val message = json.toString()
            if (AppFlags.isDebug) {
                Logger.d(tag, "", message)
            }
        }

        requireBinding().tvCreateTextTemplateJson.bind
        {
            val json = TextTemplate()

            json.version = 1

            val autoId = AssetGroup()

            val txt2 = StickerLayer()
            val txt2Style = TextStyle()
            txt2Style.text = decode("","")
            txt2Style.font = decode("","")
            txt2Style.color = decode("","")
            txt2Style.align = decode("","")
            txt2Style.fontSize = 50
            val shadow = ShadowSpec()
            shadow.color = decode("","")
            shadow.alpha = 0.08
            txt2.shadows = listOf(
                shadow
            )
            txt2.textStyle = txt2Style
            val size = SizedItem()
            size.id = decode("","")
            size.width = 4.02
            size.height = 2.87
            size.x = 0.0
            size.y = -0.088
            size.scale = 0.76
            txt2.size = size
            autoId.items = listOf(
                txt2
            )

            json.assets = listOf(
                autoId
            )

            val tag = decode("","")
            val message = json.toJson().toString()
            if (AppFlags.isDebug) {
                Logger.d(tag, "", message)
            }
        }

        requireBinding().tvVideoPlayer.bind {

            startActivity(Intent(this, DebugVideoActivity::class.java))
        }

        requireBinding().tvDeviceScoring.bind {
            startActivity(Intent(this, DebugDeviceActivity::class.java))
        }

        requireBinding().tvDebugIap.bind {

            val switchV = AnalyticsHelper.stateFlow

            ToastHelper.shortToast(
                decode("",""),
            )

            PreferenceStore.getInstance(AppContext.app).put(AnalyticsHelper.flagKey, true)

            requireBinding().tvDebugIap.text = decode("","")

            switchV.value = AnalyticsHelper.isFlagSet()

            AnalyticsHelper.refresh()
        }

        requireBinding().tvToNewUser.bind {
            ToastHelper.shortToast(
                decode("",""),
            )

            PreferenceStore.getInstance(AppContext.app).remove(LanguagePrefs.languageKey)
            PreferenceStore.getInstance(AppContext.app).remove(
                decode("","")
            )
        }


        val flagValue: Boolean? =
            if (PreferenceStore.getInstance(AppContext.app).contains(decode("","")))
            {
                PreferenceStore.getInstance(AppContext.app).getBoolean(decode("",""), false)
            }
            else
            {
                null
            }

        requireBinding().rbTrue.isChecked = flagValue == true
        requireBinding().rbFalse.isChecked = flagValue == false
        requireBinding().rbDefault.isChecked = flagValue == null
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
