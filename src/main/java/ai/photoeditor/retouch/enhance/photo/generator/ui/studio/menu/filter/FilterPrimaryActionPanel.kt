/*
 * Builds a filter picker panel from two horizontal lists: the filters, and one tag per distinct
 * groupId. GroupedListSync keeps the lists in step through a callback that maps filter positions
 * to groups and back. updateFilterState marks the chosen filter and scrolls to it. It also shows
 * or hides the seek bar and sets the member-only flag. The compare, close and save controls are
 * wired to their listeners.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter

import compare.CompareClickListener

import view.ViewClicks

import recycler.LazyRecyclerAdapter

import tabsync.GroupedListCallback
import tabsync.GroupedListSync

import member.MemberBar

import seekbar.SeekBarHost

import itemclick.ItemClickCallback

import decoration.LinearSpacingItemDecoration as SpaceItemDecoration

import extensions.scrollToCenter

import tagclick.TagClickCallback

import close.CloseClickListener

import save.SaveClickListener

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.LayoutDirection
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import filtermodel.FilterController
import filtermodel.FilterGroup
import filtermodel.FilterItem

import databinding.LayoutFilterPrimaryActionPanelBinding

@SuppressLint("ClickableViewAccessibility", "ViewConstructor")
class FilterPrimaryActionPanel(
    context: Context,
    val controller: FilterController,
    val seekBarView: SeekBarHost,
) : ConstraintLayout(context) {

    val binding: LayoutFilterPrimaryActionPanelBinding

    /**
     * One FilterGroup per distinct groupId. The same list backs groupAdapter and is returned by
     * the sync callback's groups().
     */
    val selectedItems: MutableList<FilterGroup> = mutableListOf()

    val selector: GroupedListSync<FilterGroup, Int>

    val filterAdapter: LazyRecyclerAdapter<FilterItem>

    val groupAdapter: LazyRecyclerAdapter<FilterGroup>

    init {
        // Inflating with this panel as root attaches the layout's children, which binding then
        // looks up, so bind must follow.
        LayoutInflater.from(context).inflate(R.layout.layout_filter_primary_action_panel, this)
        binding = LayoutFilterPrimaryActionPanelBinding.bind(this)

        filterAdapter = LazyRecyclerAdapter(ItemClickCallback(this, 1))
        groupAdapter = LazyRecyclerAdapter(TagClickCallback(this, 4))

        binding.rvFilter.apply {
            filterAdapter.setItems(controller.filters)
            adapter = filterAdapter
            // Predictive item animations are turned off for the filter list.
            layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
            val spanSpace = resources.getDimensionPixelSize(R.dimen.dp_10)
            addItemDecoration(SpaceItemDecoration(spanSpace))
        }

        // groupBy keeps keys in first-seen order, so groupIds [2, 2, 5, 2] produce the tags 2, 5.
        controller.filters
            .groupBy { item -> item.groupId }
            .map { entry ->
                FilterGroup(entry.key)
            }.also { groups ->
                selectedItems.addAll(groups)
            }

        groupAdapter.setItems(selectedItems)

        binding.rvGroupTag.apply {
            adapter = groupAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val spanSpace = resources.getDimensionPixelSize(R.dimen.dp_10)
            addItemDecoration(SpaceItemDecoration(spanSpace))
        }
        ViewClicks.setOnClick(binding.ivOriginal, CompareClickListener(this, 14))
        binding.bottomBar.setOnCloseClickListener(CloseClickListener(this, 13))
        binding.bottomBar.setOnSaveClickListener(SaveClickListener(1, this, binding.bottomBar))
        binding.rvGroupTag.apply {
            // In a right-to-left locale, the tag list stacks from its end and is scrolled to
            // position 0.
            if (TextUtils.getLayoutDirectionFromLocale(this.context.resources.configuration.locales[0]) == LayoutDirection.RTL) {
                (layoutManager as? LinearLayoutManager)?.stackFromEnd = true
                scrollToPosition(0)
            }
        }
        val selectionHandler = object : GroupedListCallback<FilterGroup, Int> {

            // Positions outside the filter list map to group 0.
            override fun groupAt(position: Int): Int {
                return controller.filters.getOrNull(position)?.groupId ?: 0
            }

            override fun onGroupSelected(item: FilterGroup) {
                // nothing
            }

            override fun groups(): List<FilterGroup> {
                return selectedItems
            }

            // Returns the index of the first filter in the group, or -1 if there is none. For
            // groupIds [2, 2, 5], positionOf(5) gives 2.
            override fun positionOf(item: Int): Int {
                return controller.filters.indexOfFirst { it.groupId == item }
            }
        }
        // Built last, once both lists have their adapters and layout managers.
        selector = GroupedListSync(binding.rvGroupTag, binding.rvFilter, selectionHandler)
    }

    /**
     * Each filter is marked selected only when its key equals selectedKey, so a null key clears
     * every mark. Each match turns on the selector's scrolling flag and centers the filter list on
     * it. If several keys match, the last one becomes selectedItem.
     */
    fun updateFilterState(progress: Int, selectedKey: String?) {
        var selectedItem: FilterItem? = null
        controller.filters.forEach { item ->
            item.selected = item.key == selectedKey
            if (item.selected) {
                val index = controller.filters.indexOf(item)
                if (index != -1) {
                    if (index >= 0) {
                        selector.setScrolling(true)
                        scrollToCenter(index, selector.listView)
                    }
                }
                selectedItem = item
            }
        }
        // Rebinds every filter row with payload 0, so the new selected marks are drawn.
        filterAdapter.notifyItemRangeChanged(0, filterAdapter.getItemCount(), 0)
        // The seek bar is shown only for a non-null key. With no selection, the filter list is
        // centered back on position 0.
        seekBarView.setSeekBarVisibility(selectedKey != null)
        if (selectedKey != null) {
            seekBarView.setSeekBarProgress(progress)
        } else {
            selector.setScrolling(true)
            scrollToCenter(0, selector.listView)
        }
        val memberBar: MemberBar? = controller.memberBar
        // The member-only flag is false when nothing is selected.
        memberBar?.setUseOnlyMember(selectedItem?.memberOnly == true)
    }
}
