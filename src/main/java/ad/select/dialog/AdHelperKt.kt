/*
 * Connects the ad layer to the bottom sheet shown when a usage limit is reached. When the primary
 * reward ad is enabled, showImageSheet picks one of two sheet fragments from a remote style value
 * and shows it under the shared sheetTag, and dismissBottomSheet later finds it by that tag. The
 * other helpers tear ads down once the IAP state turns true, map limit type codes 0 to 4 to a name
 * and a localized message, choose a progress wrapper, read a stored flag, and look for the marker
 * annotation up a class hierarchy.
 */
package ad.select.dialog

import ads.AdHelper
import ads.video.RewardHolder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.AppContext
import app.ads2.RetouchAdProgress
import app.ads2.RetouchProgress
import tracking.ActivityTracker
import strings.StringDecoder
import config.RemoteConfig
import config.RemoteKeys
import kotlinx.coroutines.MainScope
import iap.IapStateHolder
import prefs.PrefsStore
import ad.select.dialog.FragmentMarker as CustomAnnotation
import ad.select.dialog.IronSourceLifecycleObserver as AdLifecycleObserver
import util.AppUtils

fun AdHelper.destroyAdWhenIap(
    afterDestroy: (Activity) -> Unit
) {
    // Each true emission of the IAP state runs the block on the main thread: every loader is
    // destroyed, then release() runs if no activity is tracked, otherwise afterDestroy gets that
    // activity instead.
    AppUtils.collectOn(IapStateHolder.iapState, MainScope()) {
        if (!it) return@collectOn
        val activity =
            ActivityTracker.currentActivity?.get() as Activity?
        AdLogic.logMessage(adKey(), "destroyAd because iapState = true")
        adLoaders.forEach { loader -> loader.destroy() }
        if (activity == null) {
            release()
        } else {
            afterDestroy(activity)
        }
    }
}

fun FragmentManager.dismissBottomSheet() {
    // The safe cast means only a fragment that is an AdSelectDialogFragment is dismissed; any
    // other fragment under sheetTag is left showing.
    val fragment =
        findFragmentByTag(sheetTag) as? AdSelectDialogFragment
    fragment?.dismissAllowingStateLoss()
}

val sheetTag =
    StringDecoder.decode("", "")

/**
 * Type codes 0 to 4 each map to their own decoded name; null or any other code gives an empty
 * string.
 */
fun typeToName(type: Int?): String {
    return when (type) {
        0 -> StringDecoder.decode("", "")
        1 -> StringDecoder.decode("", "")
        2 -> StringDecoder.decode("", "")
        4 -> StringDecoder.decode("", "")
        3 -> StringDecoder.decode("", "")
        else -> ""
    }
}

/**
 * Uses the same codes as typeToName, for example 2 gives the daily export limit text; null or an
 * unknown code gives an empty string.
 */
fun getTypeMessage(type: Int?): String {
    val str = when (type) {
        0 -> AppContext.context.getString(R.string.ly_use_function_lab_msg)
        1 -> AppContext.context.getString(R.string.sd_daily_enhance_limit_msg)
        2 -> AppContext.context.getString(R.string.daily_export_limit_msg)
        4 -> AppContext.context.getString(R.string.daily_insta_enhance_limit_msg)
        3 -> AppContext.context.getString(R.string.common_use_limit_msg)
        else -> ""
    }
    return str
}

/**
 * Wraps the array in RetouchAdProgress while the primary reward ad is enabled, otherwise in a
 * plain RetouchProgress.
 */
fun IntArray.newLookupTable(): RetouchProgress =
    if (RewardHolder.primaryAd.isEnabled()) RetouchAdProgress(this)
    else RetouchProgress(this)

val prefKey =
    StringDecoder.decode("", "")
/**
 * An absent key reads as false.
 */
fun isPrefEnabled() = PrefsStore.prefs(AppContext.context).getBoolean(prefKey, false)

/**
 * Checks the annotations of this class, then of each superclass, until the chain ends in null, so
 * a subclass of a marked class also returns true; a null receiver returns false.
 */
fun Class<*>?.findCustomAnnotation(): Boolean {
    var currentClass: Class<*>? = this

    while (currentClass != null) {
        for (annotation in currentClass.annotations) {
            if (annotation is CustomAnnotation) {
                return true
            }
        }
        currentClass = currentClass.superclass
    }
    return false
}

fun Lifecycle.bindToLifecycle(activityProvider: () -> Activity?) {
    // The observer gets the provider rather than an Activity, so no activity is captured when it
    // is registered.
    addObserver(
        AdLifecycleObserver(
            this,
            activityProvider
        )
    )
}

fun showImageSheet(
    fragmentManager: FragmentManager,
    fromType: String,
    userImage: Any,
    functionName: String?,
    onCancel: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    adCompletedCallback: () -> Unit,
) {
    // With the primary reward ad disabled, no sheet is shown and the completion callback runs at
    // once, so callers continue as if the ad had been watched.
    if (!RewardHolder.primaryAd.isEnabled()) {
        adCompletedCallback()
        return
    }
    // the remote config value picks which sheet layout is shown
    val eventLabelValue = RemoteConfig.getString(RemoteKeys.sheetStyleKey, RemoteKeys.defaultSheetStyle)
    if (eventLabelValue == StringDecoder.decode("", "") && !AdLogic.isGlDisabled()) {
        // In this sheet onDismiss becomes onDismissCallback, but in the classic sheet below it
        // becomes onRemoveLimitCallback; keep both mappings in mind when changing callers.
        AdSelectDialogFragment2().apply {
            this.adPlacement = fromType
            this.imageSource = userImage
            this.functionName = functionName ?: ""
            this.onWatchAdCallback = adCompletedCallback
            this.onDismissCallback = onDismiss
            this.onCloseCallback = onCancel
        }.show(fragmentManager, sheetTag)
        return
    }
    AdSelectDialogFragment().apply {
        this.adPlacement = fromType
        this.previewImage = userImage
        this.functionName = functionName ?: ""
        this.onAdCompletedCallback = adCompletedCallback
        this.onRemoveLimitCallback = onDismiss
        this.onCancelCallback = onCancel
        // The classic sheet's functionType depends first on the style value, then on the GL flag,
        // and otherwise falls back to a third constant.
        this.functionType = if (eventLabelValue == StringDecoder.decode("", "")) {
            StringDecoder.decode("", "")
        } else if (AdLogic.isGlDisabled()) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
    }.show(fragmentManager, sheetTag)
}
