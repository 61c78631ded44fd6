/*
 * Fast-scroll thumb that sits at the end edge of a gallery list and is dragged vertically. The
 * thumb's translationY divided by scrollScope gives progress from 0 to 1. Touching the thumb
 * starts a coroutine that scrolls the list every 100 ms, and moving the finger slides the thumb.
 * Releasing it stops the loop, brings the list to the matching position, hides the label after 200
 * ms and fades the thumb out after 1 s. The label shows textFormatter's text for the item level
 * with the thumb. All jobs run in the view tree's lifecycle scope, so none start when there is no
 * lifecycle owner.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.select.dialog.ViewFinder
import databinding.LayoutGallerySlideBarBtnBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import strings.StringDecoder
import widget.GalleryRecyclerView
import widget.GallerySlideBarOutline
import widget.ScrollMetrics
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ClickableViewAccessibility")
class GallerySlideBar(context: Context, set: AttributeSet?) :
        FrameLayout(context, set, DEFAULT_FLAGS) {
  val slideBtn: LayoutGallerySlideBarBtnBinding

  private var scrollJob: Job? = null
  private var resetJob: Job? = null

  var recyclerView: GalleryRecyclerView? = null

  /**
   * Maps an adapter position to label text; when it is null, the label text is set to null.
   */
  var textFormatter: ((Int) -> String)? = null

  /**
   * Raw screen Y of the previous touch event, so each move applies only the delta.
   */
  private var lastTouchY: Float = 0f
  /**
   * Example: bar height 1000 and thumb height 200 give scrollScope 800; translationY 400 gives
   * progress 0.5.
   */
  private val progress: Float
    get() = slideBtn.root.translationY / scrollScope
  private val scrollScope: Float
    get() = height.toFloat() - slideBtn.root.height

  private var dragging: Boolean = false

  private var delayDismissJob: Job? = null

  init {
    val view = LayoutInflater.from(context).inflate(
        R.layout.layout_gallery_slide_bar_btn, this, false
    )
    addView(view)
    // Throws NullPointerException with the resource name appended when the label view is absent
    // from the inflated layout.
    val slideText = ViewFinder.findChildViewById(R.id.tv_slide_text, view) as TextView?
        ?: throw NullPointerException(
            StringDecoder.decode("", "") + view.resources.getResourceName(R.id.tv_slide_text)
        )
    slideBtn = LayoutGallerySlideBarBtnBinding(view as LinearLayout, slideText)
    layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT
    ).also {
      it.gravity = Gravity.TOP or Gravity.END
    }
    slideBtn.root.clipToOutline = true
    slideBtn.root.outlineProvider = GallerySlideBarOutline(context)
    // The thumb starts hidden, and handleTouch ignores touches while alpha is 0.
    slideBtn.root.alpha = 0f
    slideBtn.root.setOnTouchListener { _, event -> handleTouch(this, event) }
  }

  companion object {
    private const val DEFAULT_FLAGS = 0

    @JvmStatic
    fun setVisibleAnimated(bar: GallerySlideBar, toVisible: Boolean) {
      val slideBtn = bar.slideBtn
      slideBtn.root.animate().cancel()
      // Showing cancels a pending dismiss; hiding leaves it in place.
      if (toVisible) bar.delayDismissJob?.cancel()
      slideBtn.root.animate().alpha(if (toVisible) 1f else 0f).start()
    }

    @JvmStatic
    fun setProgress(bar: GallerySlideBar, progress: Float) {
      // Inverse of progress: 0.5 with scrollScope 800 puts the thumb at 400.
      bar.slideBtn.root.translationY = progress * bar.scrollScope
    }

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun handleTouch(bar: GallerySlideBar, event: MotionEvent): Boolean {
      val slideBtn = bar.slideBtn
      // A hidden thumb does not consume the touch, so the event goes on to other views.
      if (slideBtn.root.alpha == 0f) {
        bar.dragging = false
        return false
      }
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          bar.dragging = true
          slideBtn.root.animate().cancel()
          bar.delayDismissJob?.cancel()
          slideBtn.root.alpha = 1f
          bar.recyclerView?.stopScroll()
          bar.updateLabel()
          slideBtn.tvSlideText.visibility = View.VISIBLE
          bar.resetJob?.cancel()
          bar.lastTouchY = event.rawY
          // Only one scroll loop runs at a time.
          if (bar.scrollJob?.isActive != true) bar.scrollJob =
              bar.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                val recyclerView = bar.recyclerView ?: return@launch
                while (isActive) {
                  val height = recyclerView.getChildAt(0)?.height ?: 0
                  // Example: progress 0.5, scrollScope 1000 and first-child height 250 scroll by 2
                  // px per tick, which is too small to refresh the label.
                  val pixel = bar.progress * (bar.scrollScope / height)
                  recyclerView.scrollBy(0, pixel.toInt())
                  if (abs(pixel) > 5) bar.updateLabel()
                  delay(100)
                }
              }
        }

        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          bar.dragging = false
          bar.resetJob?.cancel()
          bar.resetJob = bar.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            slideBtn.tvSlideText.visibility = View.GONE
          }
          bar.delayDismiss()
          bar.scrollJob?.cancel()
          bar.scrollJob = null
          // Once the loop stops, the list is brought to the position that matches where the thumb
          // was released.
          bar.scrollToProgress()
        }

        MotionEvent.ACTION_MOVE -> {
          val y = event.rawY
          // Keeps the thumb between 0 and scrollScope: at 780 of 800, a 50 px move stops at 800.
          slideBtn.root.translationY = max(
              0f,
              min(
                  bar.scrollScope,
                  slideBtn.root.translationY + y - bar.lastTouchY
              )
          )
          bar.lastTouchY = y
        }
      }
      return true
    }
  }

  /**
   * Each call restarts the one-second timer, so only the last release fades the thumb.
   */
  fun delayDismiss() {
    delayDismissJob?.cancel()
    delayDismissJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
      delay(1000)
      setVisibleAnimated(this@GallerySlideBar, false)
    }
  }

  fun updateLabel() {
    // Does nothing unless the thumb is being dragged or the label is showing.
    if (!dragging && !slideBtn.tvSlideText.isVisible) return
    runCatching {
      val recyclerView = recyclerView ?: return@runCatching
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@runCatching
      val adapter = recyclerView.adapter ?: return@runCatching
      val count = adapter.itemCount
      if (count == 0) return@runCatching
      // find the item at the button's height
      val location1 = IntArray(2)
      val location2 = IntArray(2)
      slideBtn.root.getLocationOnScreen(location1)
      recyclerView.getLocationOnScreen(location2)
      // The thumb top's offset from the list top, in list coordinates.
      val y = location1[1] - location2[1]
      // If no row lies under that point, the row with the lowest bottom edge at or above it is
      // used.
      val child = recyclerView.findChildViewUnder(1f, y.toFloat()) ?: run {
        var maxY = Int.MIN_VALUE
        var targetChild: View? = null
        for (i in 0 until recyclerView.childCount) {
          val child = recyclerView.getChildAt(i)
          val childBottom = child.bottom
          if (childBottom <= y && childBottom > maxY) {
            targetChild = child
            maxY = childBottom
          }
        }
        targetChild
      }
      child ?: return@runCatching
      val position = recyclerView.getChildAdapterPosition(child)
      slideBtn.tvSlideText.text = textFormatter?.invoke(
          if (position == RecyclerView.NO_POSITION) layoutManager.findFirstVisibleItemPosition()
          else position
      )
    }.onFailure { it.printStackTrace() }
  }

  /**
   * Example: range 5000, extent 1000, progress 0.5 and offset 1900 give 100, so the list scrolls
   * by 100 px. A gap of 300 or more jumps to position (count - 1) * progress, which is 50 for 101
   * items.
   */
  fun scrollToProgress() {
    val recyclerView = recyclerView ?: return
    val layoutManager = recyclerView.layoutManager ?: return
    val count = layoutManager.itemCount
    if (count == 0) return
    // scroll range, current offset and visible extent of the list
    val (scrollRange, scrollOffset, scrollExtent) = ScrollMetrics.compute(recyclerView)
    // The whole list fits in view, so there is nothing to scroll.
    if (scrollRange <= scrollExtent) return
    val scrollH = (scrollRange - scrollExtent) * progress - scrollOffset
    recyclerView.stopScroll()
    if (abs(scrollH) < 300f) {
      recyclerView.scrollBy(0, scrollH.toInt())
    } else {
      recyclerView.scrollToPosition(((count - 1) * progress).toInt())
    }
  }
}
