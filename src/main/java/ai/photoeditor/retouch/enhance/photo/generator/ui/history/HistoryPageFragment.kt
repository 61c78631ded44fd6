/*
 * Shows one history tab's records in a three-column grid, backed by the host activity's
 * HistoryViewModel. onViewCreated wires reaching the bottom of the list to loadMore and a pull to
 * load. It also collects the tab's items, its view state and the shared delete selection into
 * fields that the adapter reads on each rebind. A tap on a record either toggles its selection in
 * delete mode or opens its uri in an image viewer.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel
import ai.photoeditor.retouch.enhance.photo.generator.widget.PullRefreshLayout
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import flow.FlowCollector
import kotlinx.coroutines.flow.combine
import model.HistoryTab

/** One tab of the history screen: its records in a grid (pull to reload), or the empty view. */
class HistoryPageFragment : Fragment(R.layout.fragment_history_page) {
    /**
     * The tab comes from the arguments that newInstance writes; a missing argument, or a name that
     * no HistoryTab has, throws on first use.
     */
    private val tab by lazy { HistoryTab.valueOf(requireArguments().getString(ARG_TAB)!!) }
    /**
     * Read from the host on each use, so the fragment must be attached to a HistoryActivity. All
     * pages share that activity's one view model.
     */
    private val viewModel get() = (requireActivity() as HistoryActivity).viewModel
    private var records: List<HistoryRecords.Record> = emptyList()
    private var selection: Set<Long> = emptySet()
    private var deleting = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv_records)
        val empty = view.findViewById<View>(R.id.ll_empty)
        val refresh = view.findViewById<PullRefreshLayout>(R.id.pull_refresh)
        val adapter = RecordAdapter()
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event once the list cannot scroll further down. loadMore
                // itself ignores calls while the tab is loading or while its items' status is not
                // 0.
                if (!recyclerView.canScrollVertically(1)) viewModel.loadMore(tab)
            }
        })
        refresh.setOnRefreshListener(object : PullRefreshLayout.RefreshListener {
            override fun onRefresh() = viewModel.load(tab, HistoryViewModel.LoadReason.USER)
        })
        val state = viewModel.getItemState(tab)
        // combine emits when any of the three flows changes, and each emission redraws the whole
        // grid. Collection stops with the view's lifecycle.
        FlowCollector.collectIn(combine(state.items, state.viewState, viewModel.deleteSelection) { a, b, c -> Triple(a, b, c) }, viewLifecycleOwner.lifecycleScope) { (items, viewState, selected) ->
            records = items.items
            deleting = viewState == HistoryViewModel.ViewState.DELETE
            selection = selected
            // The empty view shows only when the tab's loaded flag is set and there are no
            // records.
            empty.visibility = if (state.loaded && records.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        // Stops the pull indicator when loading turns false, but only if a pull is showing it.
        FlowCollector.collectIn(state.loading, viewLifecycleOwner.lifecycleScope) { if (!it && refresh.refreshing) refresh.stopRefreshing(false) }
    }

    private fun open(record: HistoryRecords.Record) {
        // In delete mode a tap changes the selection instead of opening the photo. The new set
        // comes back through deleteSelection and redraws the grid.
        if (deleting) {
            viewModel.toggleSelection(record.id)
        } else {
            // Grants the viewer read access to the stored uri. startActivity throws
            // ActivityNotFoundException if no app handles the intent.
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(record.uri), "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_record, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val record = records[position]
            val thumb = holder.itemView.findViewById<ImageView>(R.id.iv_thumb)
            Glide.with(thumb).load(Uri.parse(record.uri)).into(thumb)
            // The selection mark is visible only in delete mode. Its selected state follows
            // whether the record's id is in the current selection.
            holder.itemView.findViewById<View>(R.id.v_selected).visibility =
                if (deleting) View.VISIBLE else View.GONE
            holder.itemView.findViewById<View>(R.id.v_selected).isSelected = record.id in selection
            holder.itemView.setOnClickListener { open(record) }
        }
    }

    companion object {
        private const val ARG_TAB = "tab"
        private const val ARG_QUERY = "query"

        fun newInstance(tab: HistoryTab, query: String) =
            HistoryPageFragment().apply { arguments = bundleOf(ARG_TAB to tab.name, ARG_QUERY to query) }
    }
}
