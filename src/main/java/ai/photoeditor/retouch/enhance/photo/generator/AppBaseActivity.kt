/*
 * A base activity that runs a startup sequence once and then hands control to subclasses. onCreate
 * keeps the bundle and wraps the superclass call with window setup before it and immersive mode
 * after it. initView runs the sequence only while AppConfig.versionCode is 0. The sequence seeds
 * preferences, records the installed version code, may start DownloadService, may show
 * UpdateDialog from cached JSON, and asks the User Messaging Platform for consent information.
 * onPostInit then runs on every call. initData passes the same stored bundle to onBindContent, so
 * subclasses get the bundle through these two hooks.
 */
package ai.photoeditor.retouch.enhance.photo.generator

import strings.e
import config.AppConfig
import consent.ConsentFailureListener
import consent.ConsentManager
import consent.ConsentSuccessListener
import errors.ErrorReporter
import globals.AppGlobals
import immersive.ImmersiveMode
import logging.Logger
import prefs.PrefsStore
import startup.PrefsInitializer
import update.UpdateDialog
import views.WindowHelper

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.lorverel.verify_lib.BaseVerifyViewBindingActivity

import java.security.MessageDigest

import ltd.zank.common.core.service.DownloadService

import org.json.JSONObject

abstract class AppBaseActivity : BaseVerifyViewBindingActivity() {

    /**
     * Keeps the bundle from onCreate, because initView and initData take no arguments and still
     * have to pass it to onPostInit and onBindContent.
     */
    var savedInstanceState : Bundle? = null

    /**
     * Subclasses build their content here. initData calls it with the stored bundle.
     */
    abstract fun onBindContent(savedInstanceState : Bundle?)

    /**
     * An empty hook that runs at the end of every initView call, whether or not the startup
     * sequence ran.
     */
    open fun onPostInit(savedInstanceState : Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate, so the value is already set if the superclass calls
        // initView or initData from its own onCreate.
        this.savedInstanceState = savedInstanceState
        WindowHelper.setup(this, false)
        super.onCreate(savedInstanceState)
        // Applied after super.onCreate has run. onWindowFocusChanged applies it again whenever
        // focus comes back.
        ImmersiveMode.apply(window)
    }

    final override fun initView() {
        // Acts as the run-once guard. The sequence sets AppConfig.versionCode to the installed
        // version code further down, so later calls skip it while AppConfig keeps that value.
        if (AppConfig.versionCode == 0) {
            val serverUrl = "".e("")
            val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
            val context = applicationContext
            try {
                // Seeds preferences only when no server_url is stored yet. Any failure is printed
                // and ignored, so the rest of the sequence still runs.
                if (!PrefsStore.prefs(context).contains("server_url")) {
                    PrefsInitializer.init(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AppConfig.versionCode = versionCode
            // An empty result leaves any stored server_url as it is.
            if (serverUrl != "") {
                PrefsStore.prefs(context).edit().putString(
                    "server_url",
                    serverUrl
                ).apply()
            }
            PrefsStore.prefs(context).edit().putInt(
                "request_version",
                2
            ).apply()
            PrefsStore.prefs(context).edit().putString(
                "extends_request_data",
                null
            ).apply()
            var up = false
            // up becomes true only when the stored app_version_code differs from the current one,
            // for example on first launch or after an upgrade. The new code is then written back,
            // so the next launch sees false. If this block throws, up stays false.
            kotlin.runCatching { up = run {
                var appVersionCode =
                    PrefsStore.prefs(context).getInt("app_version_code", 0)
                return@run if (appVersionCode == AppConfig.versionCode) {
                    false
                } else {
                    PrefsStore.prefs(context).edit()
                        .putInt("app_version_code", AppConfig.versionCode)
                        .apply()
                    true
                }
            } }.onFailure { it.printStackTrace() }
            try {
                val nowTime = System.currentTimeMillis()
                var lastTime = PrefsStore.prefs(context).getLong("last_post_time", 0)
                // The interval is update_interval days in milliseconds. The default of 5 gives 5 ×
                // 86,400,000 = 432,000,000 ms, computed as Long because of toLong. With
                // last_post_time missing (0), the elapsed time always exceeds the interval, so the
                // service starts. A version change from the step above also starts it.
                val spaceTime = 24 * 60 * 60 * 1000 *
                        PrefsStore.prefs(context).getInt("update_interval", 5).toLong()
                if (nowTime - lastTime - spaceTime > 0 || up) {
                    context.startService(Intent(context, DownloadService::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A build_time resource of 0 throws outside any try. The exception propagates out of
            // initView before the update check, the consent request and onPostInit.
            if (context.resources.getInteger(R.integer.build_time) == 0) {
                throw IllegalArgumentException("Please set build_time in app build.gradle.")
            }
            // update_later_count controls whether the update check runs. At 0 or 6 the cached
            // update info is checked. At 1 to 5 the counter only advances, so 5 becomes 6 and the
            // next run checks. At 7 or more nothing happens.
            var numberOfCurrentLatercheck : Int = PrefsStore.prefs(this).getInt("update_later_count", 0)
            if (numberOfCurrentLatercheck != 0 && numberOfCurrentLatercheck != 6) {
                if (numberOfCurrentLatercheck < 7) {
                    ++numberOfCurrentLatercheck
                    PrefsStore.prefs(this@AppBaseActivity).edit().putInt(
                        "update_later_count",
                        numberOfCurrentLatercheck
                    ).apply()
                }
            } else {
                val StrInfoData = PrefsStore.prefs(this@AppBaseActivity).getString("updateinfoCode", "")
                // Missing keys read with getString or getInt, or malformed JSON, throw inside
                // runCatching. They go to ErrorReporter instead of crashing.
                if (!StrInfoData.isNullOrEmpty()) {
                    kotlin.runCatching {
                        val JsoninfoData = JSONObject(StrInfoData)
                        // Below API 30, the block returns early as a success when the package
                        // named in the "package" key is installed. In that case no dialog is
                        // shown.
                        if (Build.VERSION.SDK_INT < 30) {
                            val packageName: String = run {
                                JsoninfoData.getString("package")
                            }
                            val inPackage = getInstalledApplications(packageName)
                            if (inPackage) return@runCatching
                            Log.e("AppUtils", "No:$packageName")
                        }
                        val info_type = JsoninfoData.getInt("type")
                        // A dialog appears only for type 1 or 3, and only when update_ver is
                        // greater than the stored update_version (default 0).
                        if (info_type == 1 || info_type == 3) {
                            val control_ver = JsoninfoData.getInt("update_ver")
                            if (control_ver > PrefsStore.prefs(this@AppBaseActivity).getInt("update_version", 0)) {
                                // optString returns an empty string for absent keys, so a partial
                                // payload still opens the dialog, just with blank fields.
                                val remoteMarketUrl =  JsoninfoData.optString("url_market")
                                val remoteMessage = JsoninfoData.optString("info")
                                val remoteTitle = JsoninfoData.optString("title")
                                UpdateDialog.show(this@AppBaseActivity, remoteMarketUrl, remoteTitle,remoteMessage,control_ver)
                            }
                        }
                    }.onFailure { e ->
                        ErrorReporter.report(e)
                    }
                }
            }
            val debugSettingsBuilder = ConsentDebugSettings.Builder(applicationContext)
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            // Hashed device id registered as a consent test device
            val hashedDeviceId = kotlin.runCatching {
                var newId = run {
                    // The secure setting's value is digested, and each byte is written as two hex
                    // digits, then the whole string is upper-cased. Any failure, such as a null
                    // setting or an unknown algorithm, leaves the id as an empty string.
                    val pdsaBs = Settings.Secure.getString(contentResolver, "".e(""))
                    val messageDigest = MessageDigest.getInstance("".e(""))

                    messageDigest.update(pdsaBs.toByteArray(charset = Charsets.UTF_8))
                    val pdsaSsp = messageDigest.digest()
                    val stringBuffer = StringBuffer()
                    for (b in pdsaSsp) {
                        // Masking with 255 maps the signed byte into 0..255. For example, -1
                        // becomes "ff" and 10 becomes "a", which the loop pads to "0a".
                        var tmpStr = Integer.toHexString(255 and b.toInt())
                        while (tmpStr.length < 2) {
                            tmpStr = "0$tmpStr"
                        }
                        stringBuffer.append(tmpStr)
                    }
                    val stringBufferNew = stringBuffer.toString()

                    stringBufferNew.uppercase()
                }
                newId
            }.getOrElse {
                it.printStackTrace()
                ""
            }

            debugSettingsBuilder.addTestDeviceHashedId(hashedDeviceId)
            debugSettingsBuilder.build()

            // The global context is assigned before ConsentManager and the listeners are created
            // here.
            AppGlobals.appContext = applicationContext
            val consentManager = ConsentManager.getInstance()
            val appConsentHandler = AppGlobals.consentListener
            val appContext = applicationContext
            // The handler is attached to the manager before the request, so it is in place when a
            // callback arrives.
            consentManager.listener = appConsentHandler
            try {
                Logger.getInstance().log("ConsentManager init...")
                val consentInformation = UserMessagingPlatform.getConsentInformation(appContext)
                consentManager.consentInformation = consentInformation
                // The request completes asynchronously. The outcome reaches appConsentHandler
                // through the success and failure listener objects, not through this method.
                consentInformation.requestConsentInfoUpdate(
                    this,
                    ConsentRequestParameters.Builder().build(),
                    ConsentSuccessListener(consentManager, appContext, appConsentHandler),
                    ConsentFailureListener(appContext, appConsentHandler)
                )
            } catch (e: Throwable) {
                // If the request cannot even be started, the error is reported and a non-null
                // handler still receives onConsentFinished.
                ErrorReporter.report(e)
                if (appConsentHandler != null) {
                    e.message
                    appConsentHandler.onConsentFinished()
                }
            }
        }
        // Runs on every call, after the sequence or instead of it.
        onPostInit(savedInstanceState)
    }

    /**
     * Returns true when the package manager finds the package. MATCH_UNINSTALLED_PACKAGES also
     * counts packages that were uninstalled but still have data kept. Any throwable, such as a
     * not-found error, yields false.
     */
    private fun getInstalledApplications(packageName: String): Boolean {
        val info: PackageInfo? = try {
            packageManager.getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
        } catch (e: Throwable) {
            null
        }
        return info != null
    }

    /**
     * Final, so subclasses receive the stored bundle only through onBindContent.
     */
    final override fun initData() {
        onBindContent(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied only when the window gains focus.
        if (hasFocus) {
            ImmersiveMode.apply(window)
        }
    }
}
