package purchase

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.BaseIapActivity
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import logging.Logger

/** Where a paywall was opened from; the page reports its showing. */
class IapConfig(val source: String) : Parcelable {
    fun reportShow() = Logger.getInstance().log("iap show $source")

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(source)

    companion object CREATOR : Parcelable.Creator<IapConfig> {
        override fun createFromParcel(parcel: Parcel) = IapConfig(parcel.readString().orEmpty())
        override fun newArray(size: Int) = arrayOfNulls<IapConfig>(size)
    }
}

/** A paywall's start values: its title, page address, whether it follows the splash, its config; its analytics go to the log. */
class IapParams(val title: String, val url: String, val isFromSplash: Boolean, val config: IapConfig?) {
    fun fxLog(event: String) = Logger.getInstance().log("iap $title $event")

    fun level(name: String, value: String?) = Logger.getInstance().log("iap $title level $name $value")

    fun subscribe() = Logger.getInstance().log("iap $title subscribe page $url")
}

/** Back on a paywall closes it as its close does (Home or the full-screen ad in the open mode). */
class IapBackPressedCallback(private val activity: BaseIapActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = activity.finishWithHome()
}
