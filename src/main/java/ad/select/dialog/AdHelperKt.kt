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
import beautify.BeautifyScreen.Sheet.DismissCallback as BeautifyCallback
import common.ActivityTracker
import common.StringDecoder
import config.RemoteConfig
import config.RemoteKeys
import coroutines.CoroutineScopes
import iap.IapStateHolder
import prefs.PreferenceStore
import util.AppUtils

fun FragmentManager.dismissBottomSheet() {
    val fragment =
        findFragmentByTag(sheetTag) as? AdSelectDialogFragment
    fragment?.dismissAllowingStateLoss()
}

val sheetTag =
    StringDecoder.decode("", "")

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

fun IntArray.newLookupTable(): RetouchProgress =
    if (RewardHolder.primaryAd.isRewardEnabled()) RetouchAdProgress(this)
    else RetouchProgress(this)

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
    onDismiss: BeautifyCallback? = null,
    adCompletedCallback: () -> Unit,
) {
    if (!RewardHolder.primaryAd.isRewardEnabled()) {
        adCompletedCallback()
        return
    }
    // the remote config value picks which sheet layout is shown
    val eventLabelValue = RemoteConfig.getString(RemoteKeys.sheetStyleKey, RemoteKeys.defaultSheetStyle)
    if (eventLabelValue == StringDecoder.decode("", "") && !AdLogic.isGlDisabled()) {
        AdSelectDialogFragment2().apply {
            this.loc = fromType
            this.imagePreviewEntity = userImage
            this.func = functionName
            this.onWatchAdCallback = adCompletedCallback
            this.onDismissCallback = onDismiss
            this.onCloseCallback = onCancel
        }.show(fragmentManager, sheetTag)
        return
    }
    AdSelectDialogFragment().apply {
        this.loc = fromType
        this.imagePreviewEntity = userImage
        this.func = functionName
        this.onWatchAdCallback = adCompletedCallback
        this.onDismissCallback = onDismiss
        this.onCloseCallback = onCancel
        this.eventLabel = if (eventLabelValue == StringDecoder.decode("", "")) {
            StringDecoder.decode("", "")
        } else if (AdLogic.isGlDisabled()) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
    }.show(fragmentManager, sheetTag)
}
