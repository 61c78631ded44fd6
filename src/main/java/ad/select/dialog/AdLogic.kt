/*
 * Decides whether an ad may be shown and writes debug logs that explain each refusal. shouldShowAd
 * runs its checks in a fixed order: IAP state, then VPN, then the fullscreen list, then the
 * non-fullscreen list. It returns false at the first check that fails, and logs that check's
 * reason. canShowAd adds a check that the helper has ad orders for the activity. The remaining
 * members read the IAP state, a remote GL flag and a country list, and isCountryListed caches the
 * device country in CountryCache.
 */
package ad.select.dialog

import ads.AdHelper
import android.app.Activity
import app.AppContext
import strings.StringDecoder
import config.PreferenceKeys
import config.BuildFlags as AppFlags
import device.DeviceUtils
import iap.IapStateHolder
import logging.LogWriter
import prefs.PrefsStore
import text.StringUtils
import remote.RemoteFlags
import util.AppUtils

object AdLogic {
    val tag = StringDecoder.decode("", "")
    fun canShowAd(
        activity: Activity,
        adHelper: AdHelper,
        isFullscreenAd: Boolean
    ): Boolean {
        // The cheap policy checks run before adOrders, so a purchase or VPN refusal is logged
        // without the orders being queried.
        if (!shouldShowAd(adHelper.adKey(), isFullscreenAd)) {
            return false
        }
        if (adHelper.adOrders(activity).isEmpty()) {
            logMessage(adHelper.adKey(), StringDecoder.decode("", ""))
            return false
        }
        return true
    }

    fun shouldShowAd(
        adKey: String,
        isFullscreenAd: Boolean = false,
        ignoreVpnRestriction: Boolean = false
    ): Boolean {
        // no ads once the in-app purchase is active
        if (IapStateHolder.iapState.value) {
            logMessage(adKey, StringDecoder.decode("", ""))
            return false
        }
        // This check tests only for an active VPN, not connectivity, and ignoreVpnRestriction
        // skips it.
        if (!isConnectedToNetwork(adKey, ignoreVpnRestriction)) return false
        if (shouldRestrict(adKey, isFullscreenAd)) return false
        // A true result here means the key is in the non-fullscreen list, and this makes
        // shouldShowAd refuse the ad.
        if (shouldAllow(adKey, isFullscreenAd)) return false

        return true
    }

    private fun shouldAllow(adKey: String, isFullscreenAd: Boolean): Boolean {
        if (!isFullscreenAd) {
            // Consulted only for non-fullscreen ads; fullscreen ads are handled by shouldRestrict.
            val adBlockList =
                PreferenceKeys.getList(
                    PreferenceKeys.allowedKeys,
                    StringDecoder.decode("", "")
                )
            if (adBlockList.contains(adKey)) {
                logMessage(
                    adKey,
                    StringDecoder.decode("", "")
                )
                return true
            }
        }
        return false
    }

    private fun shouldRestrict(adKey: String, isFullscreenAd: Boolean): Boolean {
        if (isFullscreenAd) {
            // Consulted only for fullscreen ads; a key in this list blocks them while
            // non-fullscreen ads with the same key are unaffected.
            val adBlockList =
                PreferenceKeys.getList(
                    PreferenceKeys.blockedKeys,
                    StringDecoder.decode("", "")
                )
            if (adBlockList.contains(adKey)) {
                logMessage(
                    adKey,
                    StringDecoder.decode("", "")
                )
                return true
            }
        }
        return false
    }

    private fun isConnectedToNetwork(adKey: String, ignoreVpnRestriction: Boolean): Boolean {
        if (!ignoreVpnRestriction && AppUtils.isVpnConnected(AppContext.context)) {
            logMessage(
                adKey,
                StringDecoder.decode("", "")
            )
            return false
        }
        return true
    }

    /**
     * Looks only at the IAP state and skips the VPN and list checks that shouldShowAd applies.
     */
    fun isAdAllowed(): Boolean {
        val isIap = IapStateHolder.iapState.value
        if (isIap) {
            logMessage(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        return !isIap
    }

    fun isGlDisabled(): Boolean {
        // Returns true for any remote value other than the empty string literal, including a
        // missing key, which reads as null.
        return "" != RemoteFlags.values["gl_enable"]
    }

    fun isCountryListed(): Boolean {
        val list = PreferenceKeys.getList(PreferenceKeys.countryListKey, PreferenceKeys.defaultCountryList)
        val country: String?
        // a country chosen on the debug screen takes precedence over the device one
        if (debugCountry().isNotEmpty()) {
            val logTag = StringDecoder.decode("", "")
            val logMsg = StringDecoder.decode("", "") + debugCountry()
            if (AppFlags.debug) {
                LogWriter.write("", "", logMsg, logTag, StringUtils.builderOf("[", logTag))
            }
            country = debugCountry()
        } else {
            // The device country is looked up once and kept in CountryCache; if the lookup returns
            // null, it is tried again on the next call.
            if (CountryCache.country == null) {
                CountryCache.country = DeviceUtils.getCountryCode(AppContext.context)
            }
            country = CountryCache.country
        }
        val inList = list.contains(country)
        logMessage(StringDecoder.decode("", ""), StringDecoder.decode("", "") + inList)
        return inList
    }

    /** The country picked on the debug country screen (DebugCountryActivity.loadSavedCountry). */
    private fun debugCountry(): String =
        ai.photoeditor.retouch.enhance.photo.generator.debug.DebugCountryActivity.loadSavedCountry()

    fun logMessage(adKey: String, message: String) {
        // The message is built on every call but written only in debug builds.
        val msg = "[" + adKey + StringDecoder.decode("", "") + message
        if (AppFlags.debug) {
            LogWriter.write("", "", msg, tag, StringUtils.builderOf("[", tag))
        }
    }
}
