// Stand-in for the rewarded-video ad SDK: a request loads at once; showing the ad reports shown,
// rewarded and closed (posted on the main thread) without any UI.
package ads.videosdk

import ads.request.AdRequestItem
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper

interface AdListener

/** What one load reports: loaded or failed, then (once shown) shown, rewarded and closed. */
interface VideoAdListener : AdListener {
    fun onAdLoaded(holder: AdHolder)
    fun onAdFailed(error: ErrorInfo)
    fun onAdShown()
    fun onAdRewarded()
    fun onAdClosed()
}

class ErrorInfo(val message: String, val code: Int)

object AdPrivacy {
    const val providerName = "video"
}

/** The requests of one load, with the listener that hears it. */
class RequestList(val listener: AdListener?) : ArrayList<AdRequestItem>()

/** One load: runs the request list from [index]; the stand-in's request loads at once. */
class AdLoader {
    var activity: Activity? = null
    var completed = false
    var message = ""
    var index = 0
    var videoListener: VideoAdListener? = null
    var requestList: RequestList? = null

    fun currentRequest(): AdRequestItem? = requestList?.getOrNull(index)

    fun loadRequest(request: AdRequestItem?) {
        val listener = videoListener ?: return
        if (request == null) return fail(ErrorInfo("No ad request left", 3))
        completed = true
        listener.onAdLoaded(AdHolder(RewardedVideoAd(listener)))
    }

    fun fail(error: ErrorInfo) {
        completed = true
        message = error.message
        videoListener?.onAdFailed(error)
    }
}

class AdHolder(val ad: RewardedVideoAd)

/** A loaded reward ad: it can be shown once. */
class RewardedVideoAd(private val listener: VideoAdListener) {
    private var shown = false
    var paused = false
        private set

    fun isReady() = !shown

    fun showIn(activity: Activity): Boolean {
        if (shown || activity.isFinishing) return false
        shown = true
        Handler(Looper.getMainLooper()).post {
            listener.onAdShown()
            listener.onAdRewarded()
            listener.onAdClosed()
        }
        return true
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }
}

/** Whether the system reports low memory. */
class MemoryChecker private constructor() {
    fun isMemoryLow(context: Context): Boolean {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info.lowMemory
    }

    companion object {
        private val instance = MemoryChecker()

        fun getInstance() = instance
    }
}
