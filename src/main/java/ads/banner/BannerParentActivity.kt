/*
 * Hosts the shared BannerAdHelper banner in a LinearLayout that subclasses supply, and receives
 * its load, fail, show and refresh callbacks. onResume resets the helper and, if AdLogic allows,
 * shows a loading view, registers this activity as listener, hands over the container, then loads
 * and shows. onPause cancels that job and onDestroy removes the listener. When loading fails and
 * no ad is held, a purchase placeholder replaces the banner and opens IAP through
 * ViewClickHandler. The screen width saved in onSaveInstanceState is compared on recreation, and a
 * changed width tears the shared banner down; premium status empties the container.
 */
package ads.banner

import ad.select.dialog.AdLogic
import ad.select.dialog.AdScreen
import ad.select.dialog.AdTracker
import ad.select.dialog.ViewFinder
import adlistener.BannerAdListener
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.iap.PurchaseState
import app.ui.binding.AppState
import app.ui.binding.BaseBindingActivity
import app.ui.binding.StringCipher
import binding.ScreenBinding
import config.DebugFlags
import flowext.collectIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycleext.bindToLifecycle
import logutil.LogHelper

@AdScreen
abstract class BannerParentActivity<T : ScreenBinding> : BaseBindingActivity<T>(),
    BannerAdListener {

    companion object{
        fun logEvent(message: String) {
            // Tags every message with the helper's current logTag.
            AdLogic.log(BannerAdHelper.getInstance().logTag(), message)
        }
    }
    /**
     * Holds the coroutine started in onResume so onPause can cancel it.
     */
    private var job: Job? = null

    /**
     * Created on first use; ViewClickHandler reaches the same tracker through getHelper.
     */
    private val helper by lazy { AdTracker() }

    //广告已经展示了
    var adShown: Boolean = false

    /**
     * Bundle key under which the screen width in pixels is saved and later compared.
     */
    private val widthStateKey = StringCipher.decode("", "")

    /**
     * premiumFlow 为 true 时清空广告；屏幕宽度变化后重建 banner
     */
    override fun initView(savedInstanceState: Bundle?) {
        val premiumFlow = PurchaseState.premiumFlow
        StringCipher.decode("", "")
        // Only a true value acts, by emptying the container; false leaves whatever is shown.
        premiumFlow.collectIn(lifecycleScope) { isPremium ->
            if (isPremium) {
                getAdLayout().removeAllViews()
            }
        }

        // A null bundle means a fresh start, so this runs only on recreation. For example, a width
        // of 1080 saved before rotation and 2400 after differs, so the banner is destroyed,
        // dismissed, its layout dropped and the helper reset, and the load in onResume starts from
        // nothing.
        if (savedInstanceState != null &&
            savedInstanceState.getInt(widthStateKey) != resources.displayMetrics.widthPixels
        ) {

                logEvent(
                    StringCipher.decode("", "")
                )

                val instance = BannerAdHelper.getInstance()
                instance.destroyWith(this@BannerParentActivity)
                instance.dismissWith(this@BannerParentActivity)

                instance.adLayout = null

                instance.reset()
        }

    }

    /**
     * 获取广告加载的helper类
     */
    fun getHelper(): AdTracker = helper


    /**
     * 刷新广告loading View
     */
    fun refreshLoadingBanner() {
        // childCount holds the first child view, or null when the container is empty. If that
        // child is already the loading view, the method returns, so repeated calls keep the
        // existing loading view.
        val childCount = getAdLayout().getChildAt(0)
        if (childCount != null && childCount.id == R.id.s_loading) {
            return
        }

        // The current banner or placeholder goes first. Inflating with attachToRoot true adds the
        // loading layout straight into the container.
        getAdLayout().removeAllViews()
        StringCipher.decode("", "")
        LayoutInflater.from(this)
            .inflate(
                R.layout.layout_ad_loading_banner_style,
                getAdLayout(),
                true
            )
    }


    /**
     * 清空广告
     */
    final override fun clearBanner() {
        getAdLayout().removeAllViews()
    }

    /**
     * 获取广告容器
     */
    abstract fun getAdLayout(): LinearLayout

    /**
     * 获取广告来源
     */
    abstract fun getSource(): String

    /**
     * 广告开始加载回调
     */
    final override fun onAdLoadStart() {

        logEvent(
            StringCipher.decode("", "")
        )

        // Two track events per load start, the first suffixed with the subclass's source.
        val tracker = getHelper()
        val source = getSource()
        tracker.track(StringCipher.decode("", "") + source)
        tracker.track(StringCipher.decode("", ""))
        StringCipher.decode("", "")

        // addObserver brings a new observer up to the current lifecycle state, so in a created
        // activity onCreate fires at once. The observer removes itself there, so each load start
        // sends its pair of events a second time.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {

                val observerTracker = getHelper()
                val observerSource = getSource()
                observerTracker.track(StringCipher.decode("", "") + observerSource)
                observerTracker.track(StringCipher.decode("", ""))

                lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * 无广告时显示内购占位
     */
    final override fun onAdLoadFailed() {

        logEvent(StringCipher.decode("", ""))

        // A timed-out show is torn down and counts as no ad. Otherwise an ad counts as present if
        // the helper holds a loaded or a shown one, so a failure while a banner exists leaves it
        // in place.
        val instance = BannerAdHelper.getInstance()
        val hasAd: Boolean
        if (instance.isShowTimeout()) {
            instance.destroyWith(this@BannerParentActivity)
            instance.dismissWith(this@BannerParentActivity)
            instance.adLayout = null
            if (DebugFlags.enabled) {
                LogHelper.write(
                    "", "", StringBuilder("[ad_log"), "BannerAdHelper isShowTimeout destroy",
                    "ad_log", null
                )
            }
            hasAd = false
        } else {
            hasAd = instance.loadedAd != null || instance.shownAd != null
        }

        if (!hasAd) {
            val childAt = getAdLayout().getChildAt(0)
            // Skipped when the purchase placeholder is already the first child, so repeated
            // failures neither re-inflate it nor send its track events again.
            if (childAt == null || childAt.id != R.id.cl_iap_root) {
                getAdLayout().removeAllViews()

                val tracker = getHelper()
                val source = getSource()
                tracker.track(StringCipher.decode("", "") + source)
                tracker.track(StringCipher.decode("", ""))

                val inflater = LayoutInflater.from(this)
                val group = getAdLayout()
                // Inflated with attachToRoot false and then added, so view is the placeholder root
                // itself and can be cast to ConstraintLayout.
                val view = inflater.inflate(R.layout.layout_banner_iap_placeholder, group, false)
                group.addView(view)
                val root = view as ConstraintLayout

                // 校验占位布局中必需的子 View
                var missingId = R.id.iv_arrow
                // Checks arrow, then title, then subtitle. missingId moves on only after each view
                // is found, so it ends on the first absent one. The click handler of type 0 is
                // set, and the method returns, only when all three exist.
                if ((ViewFinder.findChildView(R.id.iv_arrow, view) as AppCompatImageView?) != null) {
                    missingId = R.id.iv_title
                    if ((ViewFinder.findChildView(R.id.iv_title, view) as AppCompatImageView?) != null) {
                        missingId = R.id.tv_sub_title
                        if ((ViewFinder.findChildView(R.id.tv_sub_title, view) as AppCompatTextView?) != null) {
                            root.setOnClickListener(ViewClickHandler(this, 0))
                            return
                        }
                    }
                }
                // Reached only when a required child is absent. The exception message ends with
                // that view's resource name.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException(StringCipher.decode("", "") + resourceName)
            }
        }
    }

    /**
     * 广告加载成功回调
     */
    final override fun onAdLoaded() {

        logEvent(StringCipher.decode("", ""))

        val tracker = getHelper()
        val source = getSource()
        tracker.track(StringCipher.decode("", "") + source)
        tracker.track(StringCipher.decode("", ""))

    }

    /**
     * 广告关闭回调
     */
    final override fun onAdClose() {

    }

    /**
     * 广告显示回调
     */
    final override fun onAdShown(showedLoadingView: Boolean) {

        // Nothing in this class sets adShown back to false, so the shown tracking runs at most
        // once per activity instance, even across refreshes.
        if (!adShown) {
            adShown = true

            lifecycleScope.launch {

                // The delay runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first.
                delay(100)

                bindToLifecycle(lifecycle, null) { _ ->

                    val tracker = getHelper()
                    val openSource: String = getSource()
                    tracker.track(StringCipher.decode("", "") + openSource)
                    tracker.track(StringCipher.decode("", ""))

                    logEvent(
                        "onAdShowed"
                    )
                }
            }

        }
    }

    final override fun onAdRefresh() {

        // A refresh swaps the current banner for the loading view until the next callback.
        refreshLoadingBanner()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Takes this activity out of the helper's listener list, where onResume added it.
        BannerAdHelper.getInstance().listeners.remove(this)

        // Only a destroyed HomeActivity with AppState.count at 0 tears down the shared banner and
        // resets the helper; other screens leave it for the next onResume.
        if (this is HomeActivity && AppState.count == 0) {
            val eventKey = BannerAdHelper.getInstance().logTag()
            AdLogic.log(
                eventKey,
                StringCipher.decode("", "")
            )

            val instance = BannerAdHelper.getInstance()
            instance.destroyWith(this@BannerParentActivity)
            instance.dismissWith(this@BannerParentActivity)

            instance.adLayout = null

            instance.reset()

        }
    }

    override fun onPause() {
        super.onPause()

    // Cancels the load and show job if it has not run yet, so a paused activity does not hand its
    // container to the helper afterwards.
    job?.cancel()

    }


    override fun onResume() {
        super.onResume()
        // Reset before the canShowAd check, which receives the helper.
        BannerAdHelper.getInstance().reset()

        val shouldShowAd = AdLogic.canShowAd(
            this,
            BannerAdHelper.getInstance(), false
        )
        if (shouldShowAd) {
            // Runs on Main because it touches views. The helper is reset again, then the listener,
            // the container, load and show follow in that order, with the container set before
            // load.
            job = lifecycleScope.launch(Dispatchers.Main) {
                refreshLoadingBanner()

                BannerAdHelper.getInstance().reset()

                val show = BannerAdHelper.getInstance()
                show.addListener(this@BannerParentActivity)

                with(BannerAdHelper.getInstance()) {
                    this.adLayout = getAdLayout()
                    this.load(false, this@BannerParentActivity)
                    this.show(this@BannerParentActivity)
                }
            }
        } else {
            // When no ad may be shown, any loading view, banner or placeholder is removed.
            getAdLayout().removeAllViews()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initView on recreation to detect a width change.
        outState.putInt(widthStateKey, resources.displayMetrics.widthPixels)
    }


}
