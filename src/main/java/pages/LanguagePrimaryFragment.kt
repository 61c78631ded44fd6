/*
 * Lists every AppLanguage as a single-choice row and shares the picked one through the
 * activity-scoped LanguageSharedViewModel. A tap posts a selected LanguageItem. Collecting
 * messageFlow rebuilds the whole list, so only the posted language shows checked, and the sibling
 * fragment reads the same flow.
 */
package pages

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual.LanguageSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import language.AppLanguage
import localization.LanguageItem

/** The first-launch language list: a tap chooses the language for the screen's shared view model. */
class LanguagePrimaryFragment : Fragment(R.layout.fragment_language_primary) {
    /**
     * activityViewModels returns the same instance that LanguageSecondaryFragment gets, and that
     * shared instance is how the two fragments exchange the choice.
     */
    private val viewModel: LanguageSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tapped item is posted with selected set to true. The rows' checked state comes only
        // from the collect below, not directly from the tap.
        val adapter = LanguageAdapter { viewModel.postMessage(LanguageItem(it.language, true)) }
        val list = view.findViewById<RecyclerView>(R.id.rv_language)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed
        // and restarts with a new view. A null choice leaves every row unchecked.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messageFlow.collect { chosen ->
                adapter.items = AppLanguage.entries.map { LanguageItem(it, it == chosen?.language) }
            }
        }
    }

    private class LanguageAdapter(private val onPick: (LanguageItem) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items = emptyList<LanguageItem>()
            set(value) {
                field = value
                // Any new list redraws every row, since there is no diffing between the old and
                // new lists.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // The platform single-choice layout's root is a CheckedTextView, which this cast
            // relies on.
            val row = holder.itemView as CheckedTextView
            row.text = item.name
            row.isChecked = item.selected
            // The listener captures the item of this bind, and rebinding the row replaces it.
            row.setOnClickListener { onPick(item) }
        }

        override fun getItemCount() = items.size
    }
}
