/*
 * Shows the history screen, with one ViewPager page per history tab and an optional horizontal tab
 * strip above it. It is opened through start with an optional tab and search query. onBindContent
 * gets the view model, builds the tab strip and pager, and wires click handlers. It then collects
 * view-model flows to show or hide the delete bar, lock input, move the pager and recolour the
 * delete count, and finally asks the view model to load data. When an initial tab is given, only
 * that page is shown and swiping stays disabled. Back in delete mode leaves delete mode instead of
 * closing the screen.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityHistoryBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import view.ViewClicks

import decoration.LinearSpacingItemDecoration as ItemSpacing

import kotlinx.coroutines.flow.distinctUntilChanged

import helpers.TabHelper

import historyevents.Analytics
import historyevents.PageChangeCallback
import historyevents.TrackingHelper

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import model.HistoryTab

import flow.FlowCollector

import strings.StringDecoder

import recycler.LazyRecyclerAdapter
import tabbar.TabItems

import tabitems.TabItem

import util.ViewUtils

import viewmodel.ViewModelLocator as ViewModelLookup

class HistoryActivity : ViewBindingActivity<ActivityHistoryBinding>() {
    companion object Navigator {
        private val EXTRA_KEY = StringDecoder.decode("", "")

        /**
         * The when covers every HistoryTab constant, so adding a constant makes this fail to
         * compile until it gets a title; itemsWithTitles builds the tab labels from it.
         */
        fun getTabTitle(e: HistoryTab): String {
            return when (e) {
                HistoryTab.GENERATE -> StringDecoder.decode("", "")
                HistoryTab.ENHANCE  -> StringDecoder.decode("", "")
                HistoryTab.CUTOUT   -> StringDecoder.decode("", "")
                HistoryTab.VOICE    -> StringDecoder.decode("", "")
                HistoryTab.IMPROVE  -> StringDecoder.decode("", "")
            }
        }

        /**
         * Each extra is added only when its argument is non-null, so on the receiving side
         * hasExtra is false and the matching lazy property yields null.
         */
        fun start(context: Context, initialItem: HistoryTab?, searchQuery: String?) {
            val intent = Intent(context, HistoryActivity::class.java)
            if (initialItem != null) {
                intent.putExtra(StringDecoder.decode("", ""), initialItem.name)
            }
            if (searchQuery != null) {
                intent.putExtra(StringDecoder.decode("", ""), searchQuery)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read once, on first access; null when the intent carries no such extra, and onBindContent
     * then passes an empty string to the pager.
     */
    private val searchQuery: String? by lazy {
        StringDecoder.decode("", "").takeIf { intent.hasExtra(it) }?.let { intent.getStringExtra(it) }
    }
    lateinit var viewModel: HistoryViewModel
    lateinit var helper: TabHelper
    var selectedItem: HistoryTab? = null

    val analytics: Analytics by lazy {
        Analytics(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }

    /**
     * Reads viewModel, so it may only be used after onBindContent has assigned it, as in
     * onBackPressed.
     */
    val trackingName: String
        get() = TrackingHelper.pageName(viewModel.selectedItemFlow.value)

    /**
     * valueOf throws IllegalArgumentException if the stored string is not an exact enum constant
     * name; start stores initialItem.name, which always is.
     */
    private val initialItem: HistoryTab? by lazy {
        EXTRA_KEY.takeIf { intent.hasExtra(it) }?.let { intent.getStringExtra(it) }?.let { HistoryTab.valueOf(it) }
    }
    var items: List<HistoryTab> = emptyList()
    /**
     * One pair per enum constant, in declaration order, so the first pair is the first constant.
     */
    val itemsWithTitles: List<Pair<HistoryTab, String>> by lazy {
        HistoryTab.values().map {
            Pair(it, getTabTitle(it))
        }
    }

    /**
     * Created on first use; setUserInputEnabled touches it even in single-tab mode, where it is
     * never attached to the strip.
     */
    private val tabAdapter: LazyRecyclerAdapter<TabItem> by lazy {
        TabItems.bind(initialItem)
    }
    /**
     * Last applied input state, starting at true, so setUserInputEnabled can skip calls that
     * change nothing.
     */
    private var userInputEnabled = true

    override fun createBinding(): ActivityHistoryBinding {
        return ActivityHistoryBinding.inflate(layoutInflater)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // Must run first, because the click handlers and collectors below all read viewModel.
        viewModel = ViewModelLookup.obtain(this, HistoryViewModel::class)
        ViewUtils.fitStatusBar(binding.vStateBar)
        ViewClicks.setOnClick(binding.ivBack) {
            finish()
        }
        ViewClicks.setOnClick(binding.ivDelete) {
            // Switches the current tab's state object into delete mode, which the viewState
            // collector below reacts to.
            viewModel.prepareDelete(viewModel.currentTab.value).viewState.value = HistoryViewModel.ViewState.DELETE
        }

        // A given initial tab means a single page, so the strip is hidden and never filled.
        if (initialItem != null) {
            binding.rvTabs.visibility = View.GONE
        } else {
            selectedItem = itemsWithTitles.firstOrNull()?.first
            binding.apply {
                rvTabs.apply {
                    layoutManager = LinearLayoutManager(this@HistoryActivity, LinearLayoutManager.HORIZONTAL, false)
                    adapter = tabAdapter
                    val itemDecoration =
                        ItemSpacing(resources.getDimensionPixelSize(R.dimen.dp_10))
                    addItemDecoration(itemDecoration)
                    // Turns off item animations, so the rebinds triggered by setUserInputEnabled
                    // are not animated.
                    itemAnimator = null
                }

                tabAdapter.setItems(itemsWithTitles.map {
                    TabItem(
                        it.first,
                        it.second
                    )
                })
            }
        }

        // The pager's page list; the currentTab collector looks tabs up here, so a tab missing
        // from it is ignored.
        items = initialItem?.let { TabItems.singleList(it) } ?: itemsWithTitles.map { it.first }
        binding.vpContent.apply {
            adapter = HistoryPagerAdapter(this@HistoryActivity, searchQuery.orEmpty(), items)
            offscreenPageLimit = 1
            registerOnPageChangeCallback(PageChangeCallback(this@HistoryActivity))
            if (initialItem != null) {
                isUserInputEnabled = false
            }
        }
        ViewClicks.setOnClick(binding.llDeleteButton) {
            viewModel.delete(viewModel.currentTab.value)
        }

        // Re-runs on any change of viewState or searchResults, though only viewState is used, so
        // the body must stay safe to repeat; delete mode shows the bottom bar and locks input.
        FlowCollector.collectIn(
            (
                viewModel.viewState.combine(viewModel.searchResults) { viewState, searchResults ->
                    viewState to searchResults
                }
            ).distinctUntilChanged(),
            lifecycleScope
        ) { (viewState, _) ->
            val deleting = viewState == HistoryViewModel.ViewState.DELETE
            binding.llBottomDeleteBar.visibility = if (deleting) View.VISIBLE else View.GONE
            setUserInputEnabled(!deleting)
        }
        lifecycleScope.launch {
            viewModel.selectedItemFlow.collect { tab ->
                selectedItem = tab
            }
        }
        lifecycleScope.launch {
            viewModel.currentTab.collect { tab ->
                val index = items.indexOf(tab)
                // An index of -1 means the tab has no page here, for example in single-tab mode;
                // the second check skips setting the page the pager already shows.
                if (index >= 0 && binding.vpContent.currentItem != index) {
                    binding.vpContent.currentItem = index
                }
            }
        }
        lifecycleScope.launch {
            viewModel.deleteSelection.collect { updateDeleteCount(it.size) }
        }

        if (initialItem != null) {
            // Single-tab mode loads only a tab that is not loaded yet, while the default mode
            // always loads the selected tab with reason USER.
            if (!viewModel.isTabLoaded(initialItem!!)) {
                viewModel.load(initialItem!!, HistoryViewModel.LoadReason.USER)
            }
        } else {
            viewModel.load(viewModel.selectedItemFlow.value, HistoryViewModel.LoadReason.USER)
        }
        // scroll to first tab
        binding.rvTabs.post {
            // Posted so the scroll runs after the strip has been laid out with its items.
            binding.rvTabs.scrollToPosition(0)
        }
    }

    fun setUserInputEnabled(enabled: Boolean) {
        // For example, repeated DELETE emissions call this with false each time, but only the
        // first call does any work.
        if (userInputEnabled == enabled) return
        userInputEnabled = enabled

        // Rebinds every tab item with payload 2 rather than a full rebind, so the tabs can show
        // the new enabled state.
        tabAdapter.notifyItemRangeChanged(0, tabAdapter.itemCount, 2)

        // 从外部进入不需要更新 ViewPage 的 Scroll
        if (initialItem == null) {
            // In single-tab mode swiping stays off as set in onBindContent, even when input is
            // enabled again.
            binding.vpContent.isUserInputEnabled = enabled
        }
    }

    /**
     * 更新删除数量
     */
    fun updateDeleteCount(count: Int) {
        // Counts arriving outside delete mode are ignored, such as the empty set written when
        // delete mode is cancelled.
        if (viewModel.viewState.value != HistoryViewModel.ViewState.DELETE) {
            return
        }
        binding.apply {
            tvDeleteCount.text = getString(R.string.text_delete_count, count.toString())

            // 更新删除图标和文字的颜色
            if (count > 0) {
                // 有选中项时，使用红色
                val redColor = ContextCompat.getColor(this@HistoryActivity, R.color.red)
                ivDeleteIcon.imageTintList = ColorStateList.valueOf(redColor)
                tvDeleteCount.setTextColor(redColor)
            } else {
                // 没有选中项时，使用灰色
                val grayColor = ContextCompat.getColor(this@HistoryActivity, R.color.primary_color_gray_blue)
                ivDeleteIcon.imageTintList = ColorStateList.valueOf(grayColor)
                tvDeleteCount.setTextColor(grayColor)
            }
        }
    }

    override fun onBackPressed() {
        // In delete mode, back clears the selection and returns the tab to NORMAL if it has no
        // items, or to SELECT if it does, leaving the activity open.
        if (viewModel.viewState.value == HistoryViewModel.ViewState.DELETE) {
            analytics.logCancelDelete(trackingName)
            val tabState = viewModel.prepareDelete(viewModel.currentTab.value)
            viewModel.deleteSelection.value = emptySet()
            tabState.viewState.value =
                if (tabState.items.value.items.isEmpty()) HistoryViewModel.ViewState.NORMAL
                else HistoryViewModel.ViewState.SELECT
        } else {
            analytics.logBack(trackingName)
            super.onBackPressed()
        }
    }
}
