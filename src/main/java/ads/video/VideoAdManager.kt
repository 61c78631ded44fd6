/*
 * Manages rewarded video ads for one ad position. It requests ads at priorities 1 to 5, keeps them
 * in a pending list and a ready list, and trims the ready list so that only the best one or two by
 * priority stay loaded. show records the activity, then walks priorities from 5 down to 2. It
 * stops at the first level that has a ready or still-live pending ad, and starts a load through
 * loadAd at each level before that. Item callbacks come back through the PositionRewardListener
 * methods, which move items from pending to ready and forward events to the RewardListener. The
 * companion's forPosition shares one instance per position.
 */
package ads.video

import logging.LogWriter
import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import android.app.Activity
import strings.StringDecoder
import ads.videosdk.MemoryChecker
import config.BuildFlags as AppFlags
import logging.Logger2
import ads.videosdk.ErrorInfo
import ads.videosdk.RequestList
import ads.videosdk.AdPrivacy
import ads.flags.AdConfigFlags
import ads.request.AdRequestItem
import ads.videosdk.AdLoader
import ads.videosdk.AdListener
import ads.videosdk.VideoAdListener
import ads.model.AdConfig
import text.StringUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class VideoAdManager(val adPosition: String) : PositionRewardListener {
    /**
     * Held weakly so that a manager kept in the static map does not keep an Activity alive. Every
     * release and canShow step is skipped once the activity has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    var timestamp: Long = 0

    /**
     * Set when an item fails, cleared by show, and passed to the listener on each reward.
     */
    private var finished = false

    /**
     * While true, onItemClosed only drops the item from pendingAds and takes no follow-up step;
     * show resets it.
     */
    var paused = false
    var listener: RewardListener? = null
    var timer: RewardTimer? = null
    var current: RewardAdItem? = null
    /**
     * Items created by loadAd and not yet reported through onItemLoaded; readyAds holds reported
     * items without duplicates.
     */
    val pendingAds = ArrayList<RewardAdItem>()
    val readyAds = ArrayList<RewardAdItem>()

    @Suppress("SpellCheckingInspection")
    private val logger = AdTracker()

    /**
     * Moves the item from pending to ready, then caps readyAds at one entry while an ad is current
     * and at two otherwise. Entries dropped from the list are released only if the activity is
     * still alive.
     */
    override fun onItemLoaded(singleVideoAD: RewardAdItem) {
        if (pendingAds.contains(singleVideoAD)) {
            pendingAds.remove(singleVideoAD)
        }
        if (!readyAds.contains(singleVideoAD)) {
            readyAds.add(singleVideoAD)
        }
        logState()
        if (current != null) {
            Registry.logMessage(adPosition, StringDecoder.decode("", ""))
            // keep only the highest-priority ready ad
            if (readyAds.size > 1) {
                // A linear scan for the maximum; on ties the earlier item wins, so priorities
                // [3,5,5] keep the first 5.
                var selected = readyAds[0]
                for (index in 1 until readyAds.size) {
                    if (readyAds[index].priority > selected.priority) {
                        selected = readyAds[index]
                    }
                }
                readyAds.forEach { item ->
                    if (item != selected) {
                        activityRef?.get()?.apply {
                            item.release(this)
                        }
                    }
                }
                readyAds.clear()
                readyAds.add(selected)
            }
        } else {
            Registry.logMessage(adPosition, StringDecoder.decode("", ""))
            // keep only the two highest-priority ready ads
            if (readyAds.size > 2) {
                // The two-slot scan keeps selected1 at or above selected2. Example: [2,4,3,5]
                // starts as 4,2; then 3 replaces selected2, giving 4,3; then 5 beats selected1, so
                // 4 moves down, leaving 5,4, and the 2 and the 3 are released.
                var selected1 = readyAds[0]
                var selected2 = readyAds[1]
                if (selected1.priority < selected2.priority) {
                    selected1 = readyAds[1]
                    selected2 = readyAds[0]
                }
                for (index in 2 until readyAds.size) {
                    if (readyAds[index].priority > selected1.priority) {
                        val higher = readyAds[index]
                        selected2 = selected1
                        selected1 = higher
                    } else if (readyAds[index].priority > selected2.priority) {
                        selected2 = readyAds[index]
                    }
                }
                readyAds.forEach {
                    if (it != selected1 && it != selected2) {
                        activityRef?.get()?.apply {
                            it.release(this)
                        }
                    }
                }

                // Rebuilt highest first, so readyAds[0] holds the top-priority item afterwards.
                readyAds.clear()
                readyAds.add(selected1)
                readyAds.add(selected2)
            }
        }
        logState()
    }

    /**
     * Marks the run finished, so the next reward callback passes true to the listener.
     */
    override fun onItemFailed(singleVideoAD: RewardAdItem) {
        finished = true
        Registry.logMessage(adPosition, StringDecoder.decode("", "") + current?.priority)
        listener?.onClicked()
    }

    override fun onItemClicked(singleVideoAD: RewardAdItem) {
    }

    override fun onItemShown(singleVideoAD: RewardAdItem) {
        listener?.onFailed()
    }

    /**
     * Drops the closed item. Unless paused, a priority-1 item ends the sequence with the timer
     * cancelled and completion reported. For other priorities, a priority-1 load starts when no
     * pending item at 2 or above is loading or showable and no ready item can show. With no live
     * activity, completion is reported instead.
     */
    override fun onItemClosed(singleVideoAD: RewardAdItem) {
        pendingAds.remove(singleVideoAD)
        logState()
        if (paused) {
            return
        }
        if (singleVideoAD.priority == 1) {
            cancelTimer()
            cancelTimer()
            listener?.onCompleted(true)
        } else {
            if (canLoadAt(2)) {
                if (!hasReadyAdFrom(1)) {
                    activityRef?.get()?.apply {
                        loadAd(this, 1)
                    } ?: run {
                        cancelTimer()
                        cancelTimer()
                        listener?.onCompleted(true)
                    }
                }
            }
        }
    }

    /**
     * Clears current once that item reports its reward, which lets onItemLoaded keep two ready
     * items again.
     */
    override fun onItemRewarded(singleVideoAD: RewardAdItem) {
        listener?.onVisibilityChanged(finished)
        if (singleVideoAD == current) {
            current = null
        }
    }

    override fun onItemSkipped(singleVideoAD: RewardAdItem) {
        logState()
    }

    /**
     * Any throwable from cancel is logged and swallowed, so callers go on to the listener; timer
     * stays set if cancel throws.
     */
    fun cancelTimer() {
        try {
            timer?.cancel()
            timer = null
        } catch (th: Throwable) {
            Logger2.logException(StringDecoder.decode("", ""), th)
        }
    }

    /**
     * Builds one line with the pending priorities, the ready priorities and the current priority,
     * and returns at once unless the LOGCAT flag is on.
     */
    fun logState() {
        if (!AdConfigFlags.LOGCAT) {
            return
        }
        val pendingBuilder = StringBuilder()
        pendingBuilder.append(StringDecoder.decode("", ""))
        pendingAds.forEach { item ->
            pendingBuilder.append("${item.priority} ")
        }
        pendingBuilder.append(StringDecoder.decode("", ""))
        readyAds.forEach { item ->
            pendingBuilder.append("${item.priority} ")
        }
        pendingBuilder.append(StringDecoder.decode("", "") + current?.priority)
        val message = StringDecoder.decode("", "") + pendingBuilder
        Registry.logMessage(adPosition, message)
    }

    /**
     * True when a ready item at or above the priority can show in the live activity, and false
     * with no activity. Example: ready priorities [3] give true for 2 and 3 and false for 4.
     */
    fun hasReadyAdFrom(priority: Int): Boolean {
        activityRef?.get()?.apply {
            readyAds.forEach { item ->
                if ((item.priority >= priority) && item.canShow(this)) {
                    return true
                }
            }
        } ?: kotlin.run {
            return false
        }
        return false
    }

    /**
     * False while a pending item at or above the priority is loading or already showable. With no
     * live activity the scan is skipped and the result is true.
     */
    fun canLoadAt(priority: Int): Boolean {
        activityRef?.get()?.apply {
            pendingAds.forEach { item ->
                if ((item.priority >= priority) && (item.loaded || item.canShow(this))) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Builds a new item, clamping priorities outside 2..5 to 1 (0 or 7 become 1), and lists it as
     * pending before any load.
     */
    fun loadAd(activity: Activity, priority: Int) {
        val adId = if (adPosition == StringDecoder.decode("", "")) "" else ""
        if (priority in 2..5) {
            val message = StringDecoder.decode("", "") + adPosition + StringDecoder.decode("", "") + adId
            val tag = RewardConstants.label
            if (AppFlags.debug) {
                LogWriter.write("", "", message, tag, StringUtils.builderOf("[", tag))
            }
        }

        val overlayAdItem = RewardAdItem(adPosition, adId, if (priority in 2..5) priority else 1, this)
        pendingAds.add(overlayAdItem)
        // An item flagged needsLoad, or an expired one, is released first; expired items are also
        // marked not loaded so the request below can start.
        if (overlayAdItem.needsLoad) {
            overlayAdItem.needsLoad = false
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            if (AppFlags.debug) {
                LogWriter.write("", "", message, tag, StringUtils.builderOf("[", tag))
            }
            overlayAdItem.release(activity)
        }
        if (overlayAdItem.isExpired()) {
            overlayAdItem.loaded = false
            overlayAdItem.release(activity)
        }
        // A showable item goes straight to onItemLoaded. Otherwise a request starts only while
        // loaded is false, and loaded is then set, which canLoadAt treats as a load in progress.
        if (overlayAdItem.canShow(activity)) {
            overlayAdItem.listener.onItemLoaded(overlayAdItem)
        } else {
            if (!overlayAdItem.loaded) {
                overlayAdItem.loaded = true
                overlayAdItem.loadStart = System.currentTimeMillis()
                val listener = RewardAdSdkListener(overlayAdItem)
                val list = RequestList(listener)

                val msg = StringDecoder.decode("", "") + overlayAdItem.priority + StringDecoder.decode("", "")
                Registry.logMessage(overlayAdItem.position, msg)
                overlayAdItem.listener.onItemSkipped(overlayAdItem)
                val requests = arrayOf(
                    AdRequestItem(AdPrivacy.providerName, StringDecoder.decode("", ""), AdConfig(overlayAdItem.adUnitId, 6))
                )
                list.addAll(requests.asList())

                // The loader is stored on the item and gets the activity, the single request and a
                // VideoAdListener before starting at index 0. A missing listener or one of the
                // wrong type throws IllegalArgumentException.
                val loader = AdLoader()
                overlayAdItem.loader = loader
                loader.activity = activity
                val applicationContext = activity.applicationContext
                loader.completed = false
                loader.message = ""
                val adListener: AdListener = list.listener
                    ?: throw IllegalArgumentException("VideoAD:requestList.getADListener() == null, please check.")
                if (adListener !is VideoAdListener) {
                    throw IllegalArgumentException("VideoAD:requestList.getADListener() type error, please check.")
                }
                loader.index = 0
                loader.videoListener = adListener
                loader.requestList = list
                // When memory is low, the loader is failed with an ErrorInfo and no request is
                // sent.
                if (MemoryChecker.getInstance().isMemoryLow(applicationContext)) {
                    loader.fail(ErrorInfo("Free RAM Low, can't load ads.", 7))
                } else {
                    loader.loadRequest(loader.currentRequest())
                }
            }
        }
    }

    fun show(activity: Activity, source: AdTracker.AdHandle) {
        if (activity != activityRef?.get()) {
            activityRef = WeakReference(activity)
        }
        paused = false
        finished = false
        val validated = ArrayList<RewardAdItem>()
        readyAds.forEach {
            validated.add(it)
        }
        if (validated.size != readyAds.size) {
            readyAds.clear()
            readyAds.addAll(validated)
        }
        validated.clear()
        // A ready ad at priority 5 needs no load. Otherwise each level from 5 down gets a loadAd
        // call until a level has a showable ready ad or a live pending ad. Example: with nothing
        // ready and one unexpired priority-4 item pending, 5 loads and the loop stops at 4.
        if (hasReadyAdFrom(5)) {
            StringDecoder.decode("", "").let { msg ->
                AdLogic.logMessage(adPosition, msg)
            }
        } else {
            if (pendingAds.isEmpty()) {
                logger.record(StringDecoder.decode("", "") + source.name)
                logger.record(StringDecoder.decode("", ""))
            }
            for (priority in 5 downTo 2) {
                if (hasReadyAdFrom(priority)) {
                    break
                }
                var needWait = false
                // Scans pending items for one at this level. An expired item met first is released
                // and removed, leaving needWait false, so this level loads anew.
                pendingAds.iterator().apply {
                    while (hasNext()) {
                        val ad = next()
                        if (!ad.isExpired()) {
                            if(ad.priority == priority) {
                                needWait = true
                                break
                            }
                        } else {
                            activityRef?.get()?.apply {
                                ad.release(this)
                            }
                            pendingAds.remove(ad)
                            Registry.logMessage(adPosition, StringDecoder.decode("", "") + ad.priority + StringDecoder.decode("", ""))
                            // the list was changed directly, so scanning stops here
                            break
                        }
                    }
                }
                if (!needWait) {
                    (StringDecoder.decode("", "") + priority).let { msg ->
                        AdLogic.logMessage(adPosition, msg)
                    }
                    loadAd(activity, priority)
                } else {
                    break
                }
            }
        }
    }

    /**
     * forPosition tries a lock-free lookup, then repeats it under this registry's lock and uses
     * putIfAbsent's result, so concurrent callers for one position receive the same manager.
     */
    class Registry {
        companion object {
            fun logMessage(adPosition: String, message: String) {
                AdLogic.logMessage(adPosition, message)
            }
        }

        fun forPosition(adPosition: String): VideoAdManager {
            return managers[adPosition] ?: kotlin.run {
                synchronized(this) {
                    managers[adPosition] ?: VideoAdManager(adPosition).let { created ->
                        managers.putIfAbsent(adPosition, created) ?: created
                    }
                }
            }
        }
    }

    companion object {
        val registry = Registry()

        fun forPosition(adPosition: String) = registry.forPosition(adPosition)

        fun logMessage(adPosition: String, message: String) = Registry.logMessage(adPosition, message)

        /**
         * Shared by all positions and read without locking in forPosition.
         */
        @Volatile
        private var managers = ConcurrentHashMap<String, VideoAdManager>()
    }
}
