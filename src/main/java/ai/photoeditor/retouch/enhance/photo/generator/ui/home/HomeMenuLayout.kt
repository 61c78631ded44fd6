/*
 * A FrameLayout that hosts a vertical RecyclerView of home menu pages and resizes itself to fit
 * the page the PagerSnapHelper has snapped to. snapToCurrentPage asks the snap helper for the
 * snapped child and gets its height from measureItemHeight. That height is measured at the width
 * from getItemWidth and cached per position in itemHeights. updateLayoutHeight then adds padding
 * and writes the result into this view's layout params. When the width changes, onSizeChanged
 * drops the cache and re-snaps on a later frame, because cached heights are only valid for the old
 * width.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import homemenu.Dimens
import homemenu.ScrollListener
import kotlin.math.abs
import recycler.LazyRecyclerAdapter

class HomeMenuLayout constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

    /**
     * Maps adapter position to measured pixel height; a value of 0 means "not measured yet",
     * because get() falls back to 0.
     */
    private val itemHeights = SparseIntArray()
    private val snapHelper = PagerSnapHelper()
    private val adapterHolder = LazyRecyclerAdapter {
        // The second-launch flag is read on each click, not once when the adapter is built, so a
        // value that changes later is still seen.
        HomeMenuAdapter { toolId ->
            val secondLaunch = UserPrefManager.getSecondLaunch()
            toolId.onToolClicked(context, secondLaunch)
        }
    }
    /**
     * Lazy, so the first access from init's addView creates the view and gives it its layout
     * manager and adapter.
     */
    val recyclerView: RecyclerView by lazy {
        RecyclerView(context).apply { setup(context) }
    }

    var onSecondPageReached: (() -> Unit)? = null

    companion object {
        const val INITIAL_INDEX = 0
    }

    var visibleItemsWide = 2
    var visibleItemsNarrow = 2

    init {
        clipChildren = false
        clipToPadding = false
        // The starting height is a third of the display height, for example 2400 px gives 800 px,
        // until updateLayoutHeight replaces it.
        addView(
            recyclerView,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppContext.context.resources.displayMetrics.heightPixels / 3,
            ),
        )
        recyclerView.addOnScrollListener(ScrollListener(this))

        // Screen width in dp is pixels divided by density: 720 px at density 2.0 is 360 dp, above
        // 320, so both counts stay at 2.
        val screenWidthDp = context.resources.displayMetrics.let {
            it.widthPixels / it.density
        }
        if (screenWidthDp <= 320f) {
            visibleItemsWide = 2
            visibleItemsNarrow = 1
        }
        snapHelper.attachToRecyclerView(recyclerView)
    }

    private fun RecyclerView.setup(context: Context) {
        layoutManager = LinearLayoutManager(context)
        adapter = adapterHolder
    }

    fun getItemWidth(position: Int): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        // Position 0 and below get a narrower width. If MARGIN_24 were 72 px on a 1080 px screen,
        // integer math gives (1080 − 144) / 4 / 2 = 117, so the width is 1080 − 117 − 72 = 891.
        return if (position <= 0) {
            screenWidth - (screenWidth - 2 * Dimens.MARGIN_24) / 4 / 2 - Dimens.MARGIN_24
        } else {
            screenWidth
        }
    }

    fun measureItemHeight(position: Int, lm: LinearLayoutManager): Int {
        val cached = itemHeights.get(position, 0)
        if (cached > 0) return cached

        // Only a view that is currently laid out can be measured; otherwise this returns 0 and
        // nothing is cached.
        val view = lm.findViewByPosition(position) ?: return 0
        // Keeps the EXACTLY width spec positive even if the computed width comes out 0 or
        // negative.
        val w = getItemWidth(position).coerceAtLeast(1)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val height = view.measuredHeight
        // Only positive heights are cached, so a 0 result is measured again on the next call.
        if (height > 0) itemHeights.put(position, height)
        return height
    }

    fun updateLayoutHeight(contentHeight: Int, isPaging: Boolean) {
        val targetHeight = paddingTop + contentHeight + paddingBottom
        if (targetHeight <= 0) return
        val layoutParams = layoutParams ?: return
        // Outside paging, changes of 1 px or less are ignored to avoid relayout churn. With 8 px
        // padding on each side and 400 px content the target is 416, so a current height of 417 is
        // left as it is.
        if (!isPaging && abs(layoutParams.height - targetHeight) <= 1) return

        layoutParams.height = targetHeight
        // Assigning the params back is what makes the new height take effect, since
        // setLayoutParams requests a layout.
        this.layoutParams = layoutParams
    }

    fun snapToCurrentPage(isPaging: Boolean) {
        val currentLayoutManager =
            recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Each guard below returns silently, leaving the current height unchanged.
        if ((recyclerView.adapter?.itemCount ?: 0) <= 0) return
        val child = snapHelper.findSnapView(currentLayoutManager) ?: return
        val pos = currentLayoutManager.getPosition(child)
        if (pos == RecyclerView.NO_POSITION) return

        val height = measureItemHeight(pos, currentLayoutManager)
        if (height <= 0) return
        updateLayoutHeight(height, isPaging)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // post defers the re-snap until the children have been laid out at the new width; isPaging
        // forces even a 1 px difference to be applied.
        if (w != oldw) {
            itemHeights.clear()
            post { snapToCurrentPage(isPaging = true) }
        }
    }
}
