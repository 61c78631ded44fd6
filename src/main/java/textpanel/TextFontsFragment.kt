/*
 * Shows font categories in a horizontal list and the fonts as ViewPager2 pages, one TemplateResult
 * per page. initView wires both adapters and feeds the page index and the selected font through
 * two MutableStateFlows into updater objects. selectFont looks a name up across all pages. Paid
 * fonts that are not downloaded need a purchase and a download job, while other fonts are
 * reported, stored and refreshed in the visible page.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.R
import app.adapter.ItemAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.BindingFragment
import strings.StringDecoder
import databinding.FragmentTextFontsBinding
import decoration.LinearSpacingItemDecoration
import app.ui.ScrollUtil
import androidx.core.view.updatePaddingRelative as updatePaddings
import flow.FlowCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toast.ToastHelper
import ad.select.dialog.ViewFinder

class TextFontsFragment : BindingFragment<FragmentTextFontsBinding>() {
    var fontSelectedListener: OnFontSelectedListener? = null
    var selectedFont: FontItem? = null
    /**
     * Index of the current page, collected by FontSelectionUpdater and used by notifyFontChanged
     * to index categories, so it must stay within categories' bounds.
     */
    val positionState = MutableStateFlow(DEFAULT_POSITION)
    val selectedFontState = MutableStateFlow<FontItem?>(null)
    var pendingFont: FontItem? = null
    /**
     * Runs once, in insertion order, at the end of initView, and is then cleared.
     */
    val pendingActions = mutableListOf<() -> Unit>()

    val typesAdapter = ItemAdapter {
        register(FontCategory::class.java, FontHolderFactory(this@TextFontsFragment))
    }
    val fontsAdapter = ItemAdapter {
        register(TemplateResult::class.java, TemplateHolderFactory(this@TextFontsFragment))
    }
    val layoutHelper = LineAppender()

    var lastPosition: Int? = null
    var isFirstLoad = true
    var isAutoScroll = true
    var isScrolling = false

    var scope: CoroutineScope? = null

    /**
     * The SupervisorJob lets one launched coroutine, such as a font download from selectFont, fail
     * without cancelling the others in scope.
     */
    override fun initView(activity: FragmentActivity, savedInstanceState: Bundle?) {
        val job = SupervisorJob()
        scope = CoroutineScope(lifecycleScope.coroutineContext + job)
        binding?.apply {
            typesAdapter.setItems(FontCategories.list)
            rvFontsType.run {
                adapter = typesAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(LinearSpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.dp_32)
                ))
                updatePaddings(
                    start = resources.getDimensionPixelSize(R.dimen.dp_16),
                    end = resources.getDimensionPixelSize(R.dimen.dp_16)
                )
                isNestedScrollingEnabled = false
            }
        }
        // Each emission stores the new value on the updater and then invokes it, so the updater
        // sees the latest value.
        FontSelectionUpdater(this).let { u -> FlowCollector.collectIn(positionState, lifecycleScope) { u.position = it; u() } }
        FontPreviewRefresher(this).let { u -> FlowCollector.collectIn(selectedFontState, lifecycleScope) { u.value = it; u() } }

        FlowCollector.collectIn(FontFlows.instance.fonts,
            lifecycleScope, StudioState(this, null))
        binding?.apply {
            vpFonts.run {
                adapter = fontsAdapter
                registerOnPageChangeCallback(
                    FontPageChangeCallback(this@TextFontsFragment, this@apply))
                fontsAdapter.setItems(categories)
            }
        }
        // Queued actions run here because binding and adapters now exist; clearing the list stops
        // them from running again.
        pendingActions.forEach { it() }
        pendingActions.clear()
    }

    val noneFont = FontItem(null, null, false, StringDecoder.decode("", ""), 0)

    // Both pages share the same item instances.
    var categories: List<TemplateResult> = run {
        // thirdFont is at index 2 on page 0 but at index 0 on page 1, so notifyFontChanged looks
        // the index up per page.
        val secondFont = FontItem(StringDecoder.decode("", ""), null, false, StringDecoder.decode("", ""), 1)
        val thirdFont = FontItem(StringDecoder.decode("", ""), null, false, StringDecoder.decode("", ""), 2)
        listOf(
            TemplateResult(0, listOf(noneFont, secondFont, thirdFont)),
            TemplateResult(1, listOf(thirdFont, secondFont))
        )
    }

    val fontHistory = mutableListOf<FontItem>()

    /**
     * id tracks the last child looked up, so the exception names the missing view: rv_fonts_type
     * if the list is absent, otherwise vp_fonts.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTextFontsBinding {
        val view = inflater.inflate(R.layout.fragment_text_fonts, container, false)
        var id = R.id.rv_fonts_type
        val rvFontsType = ViewFinder.findChildViewById(R.id.rv_fonts_type, view) as RecyclerView?
        if (rvFontsType != null) {
            id = R.id.vp_fonts
            val vpFonts = ViewFinder.findChildViewById(R.id.vp_fonts, view) as ViewPager2?
            if (vpFonts != null) {
                val fontsBinding = FragmentTextFontsBinding(view as LinearLayout, rvFontsType, vpFonts)
                StringDecoder.decode("", "")
                return fontsBinding
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * Finds the holder bound at the current page inside the pager's RecyclerView and rebinds only
     * the font's row with payload 0. An unbound page or a font missing from it changes nothing,
     * and any exception is printed rather than thrown.
     */
    fun notifyFontChanged(font: FontItem) {
        val binding = binding ?: return
        runCatching {
            val position = positionState.value
            val pager = binding.vpFonts
            val recyclerView = ScrollUtil.findRecyclerView(pager)
            val holder = recyclerView?.findViewHolderForAdapterPosition(position)
            val pageAdapter = (holder as? FontPageHolder)?.adapter
            val index = categories[position].items.indexOf(font)
            if (index != -1 && pageAdapter != null) {
                pageAdapter.notifyItemChanged(index, 0)
            }
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Writing positionState drives FontSelectionUpdater; with scrollPager false, only the state
     * changes and the pager does not move.
     */
    fun selectPosition(position: Int, scrollPager: Boolean = true, smoothScroll: Boolean = true) {
        positionState.value = position
        if (scrollPager) {
            binding?.vpFonts?.setCurrentItem(position, smoothScroll)
        }
    }

    fun selectFont(fontName: String, force: Boolean) {
        selectedFont = selectedFontState.value
        // Searches every page in order and takes the first name match; an unknown name leaves
        // everything except selectedFont unchanged.
        val font = categories.flatMap { it.items }.find { it.name == fontName } ?: return

        if (font.state == DownloadState.DOWNLOADING) return

        if (font.requiresPurchase && font.state != DownloadState.DOWNLOADED) {
            pendingFont = selectedFontState.value
            val context = context ?: return
            // Without a purchase, only a hint toast is shown and nothing is downloaded or
            // selected.
            if (!ViewFinder.isPurchased(context)) {
                ToastHelper.show(2131951811, R.drawable.ic_iap_hint)
                return
            }
            // Runs on the main dispatcher in scope; before initView, scope is null and no job
            // starts.
            scope?.launch(Dispatchers.Main, block = FontDownloadJob(font, context, this, force, null))
        } else {
            fontSelectedListener?.onFontSelected(font, force)
            selectedFontState.value = font

            if (!force) {
                binding?.apply {
                    // post defers this to the pager's message queue, so the current page is
                    // re-emitted without scrolling and the row refreshed after pending work.
                    vpFonts.post {
                        selectPosition(positionState.value, false)
                        notifyFontChanged(font)
                    }
                }
            }
        }
    }

    interface OnFontSelectedListener {
        fun onFontSelected(item: FontItem, force: Boolean)
    }

    companion object {
        const val DEFAULT_POSITION = 0

        init {
            StringDecoder.decode("", "")
        }
    }
}
