/*
 * Hosts a full-size ViewPager2 that plays paywall banner pages, all sharing one lazily built
 * player. setup must be called first, since it stores the lifecycle and its coroutine scope,
 * configures the pager and ties the player's play, pause and release to that lifecycle. bind then
 * fills the pager one of two ways. With gallery args, it shows a single AI video page with swiping
 * off and the indicator hidden. Without args, it shows four feature pages plus an end item, with
 * lifecycle-bound auto-scrolling and a page indicator. spaceTop and spaceHeight expose layout
 * values as state flows, and only their setters change them.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import adapter.LazyRecyclerAdapter

import app.AppContext

import gallery.GalleryArgs

import pager.PagerAutoScroller
import pager.PagerLoopCallback

import paywall.AiVideoMedia
import paywall.BannerEndItem
import paywall.BannerItem
import paywall.BannerLoopObserver
import paywall.BannerMedia
import paywall.BannerPageCallback
import paywall.BannerVideos

import player.BannerPlayer

import strings.StringDecoder

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.widget.indicator.CircleIndicatorView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class IapHeadBanner(
    context: Context,
    attr: AttributeSet?
) : FrameLayout(context, attr, 0) {
    private val viewPagerView = ViewPager2(context)
    /**
     * Holds 0.46 until setSpaceTop changes it.
     */
    private val spaceTopState = MutableStateFlow(0.46f)
    private val spaceHeightState = MutableStateFlow(0)
    /**
     * One player instance is passed to every banner item and is created only when first used.
     */
    private val player: BannerPlayer by lazy { BannerPlayer(context) }
    /**
     * The lifecycle and scope are assigned only in setup; calling bind or reading lifecycleScope
     * before setup throws UninitializedPropertyAccessException.
     */
    private lateinit var lifecycle: Lifecycle
    private lateinit var coroutineScope: LifecycleCoroutineScope
    var themeShort: Boolean = false
        private set
    var spaceTopForLong: Boolean = false
        private set

    init {
        addView(viewPagerView, FrameLayout.LayoutParams(-1, -1))
    }

    private val adapter = LazyRecyclerAdapter { this@IapHeadBanner }

    val lifecycleScope: CoroutineScope
        get() = coroutineScope

    val spaceTop: StateFlow<Float>
        get() = spaceTopState

    val spaceHeight: StateFlow<Int>
        get() = spaceHeightState

    /**
     * Disables swiping for the single page. If the args have no video or no path, the method
     * returns before the adapter is attached, which leaves the pager empty.
     */
    private fun setDataAiVideo(args: GalleryArgs) {
        viewPagerView.isUserInputEnabled = false
        val source = args.video
        val video = source?.path ?: return
        adapter.setItems(
            listOf(
                BannerItem(AppContext.context.getString(R.string.ai_videos), player, AiVideoMedia(video))
            )
        )
        viewPagerView.adapter = adapter
    }

    fun setup(
        lifecycle: Lifecycle,
        themeShort: Boolean,
        spaceTopForLong: Boolean,
    ) {
        this.lifecycle = lifecycle
        this.coroutineScope = lifecycle.coroutineScope
        this.themeShort = themeShort
        this.spaceTopForLong = spaceTopForLong
        viewPagerView.apply {
            // Keeps one page on each side of the current page created.
            offscreenPageLimit = 1
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(PagerLoopCallback(this))
        }
        // The player plays in f, pauses in h and is released in onDestroy, following the lifecycle
        // passed to setup.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun f(owner: LifecycleOwner) {
                player.play()
            }

            override fun h(owner: LifecycleOwner) {
                player.pause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                player.release()
            }
        })
    }

    fun bind(args: GalleryArgs?, position: Int, indicatorView: CircleIndicatorView) {
        if (args != null) {
            indicatorView.visibility = View.GONE
            setDataAiVideo(args)
            return
        }
        // Indexes 0 to 3 are read, so urls must hold at least four entries.
        val urls = BannerVideos.urls
        adapter.setItems(
            listOf(
                BannerItem(
                    R.string.hd_quality_export,
                    player,
                    BannerMedia(urls[0], R.drawable.img_iap_hd_quality)
                ),
                BannerItem(
                    R.string.ai_filters,
                    player,
                    BannerMedia(urls[1], R.drawable.img_iap_ai_filters)
                ),
                BannerItem(
                    R.string.no_watermarks_red,
                    player,
                    BannerMedia(urls[2], R.drawable.img_iap_eraser, StringDecoder.decode("", ""))
                ),
                BannerItem(
                    R.string.new_you_magic,
                    player,
                    BannerMedia(urls[3], R.drawable.img_iap_new_you)
                ),
                BannerEndItem()
            )
        )
        val config = PagerAutoScroller(
            viewPagerView,
            lifecycleScope
        )
        // Pages advance every 4000 ms by default, while page index 2 stays for 5500 ms.
        config.interval = 4000L
        config.pageIntervals = mapOf(2 to 5500L)
        config.attach(adapter)
        // Jumps straight to the requested page without a smooth scroll.
        lifecycleScope.launch {
            viewPagerView.setCurrentItem(position, false)
        }
        viewPagerView.registerOnPageChangeCallback(
            BannerPageCallback(
                config,
                indicatorView
            )
        )
        // The count includes the end item, so the indicator shows five positions here.
        indicatorView.setCount(adapter.itemCount)
        // Lets the auto-scroller follow the host lifecycle.
        lifecycle.addObserver(
            BannerLoopObserver(
                config
            )
        )
        indicatorView.visibility = View.VISIBLE
    }

    /**
     * Collectors of spaceHeight get the new value; setting an equal value emits nothing, as
     * StateFlow skips equal values.
     */
    fun setSpaceHeight(height: Int) {
        spaceHeightState.value = height
    }

    fun setSpaceTop(ratio: Float) {
        spaceTopState.value = ratio
    }
}
