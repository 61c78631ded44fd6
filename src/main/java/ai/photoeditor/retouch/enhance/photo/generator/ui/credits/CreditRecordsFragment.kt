/*
 * Builds its list by hand, as a vertical LinearLayout inside a ScrollView that is cleared and
 * refilled on each recordsState emission. The filter argument set by newInstance chooses which
 * records become lines. An empty result adds a single message line unless loadState is 1.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** One page of the credits history: all records (0), the spent ones (1) or the earned ones (2), "+n"/"-n" a line. */
class CreditRecordsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Scoped to the activity, so all pages share one view model and the same records.
        val viewModel = ViewModelProvider(requireActivity())[CreditsDetailsViewModel::class.java]
        val filter = requireArguments().getInt("filter")
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recordsState.collect { state ->
                list.removeAllViews()
                // Filter 0 keeps every record, 1 keeps negative amounts, and any other value keeps
                // zero or positive ones. For amounts [5, -3, 0], filter 1 gives [-3] and filter 2
                // gives [5, 0], and 0 is shown as "0" because only amounts above zero get a "+".
                val records = state.items.filter { filter == 0 || (filter == 1) == (it.amount < 0) }
                records.forEach { record ->
                    list.addView(TextView(requireContext()).apply { text = if (record.amount > 0) "+${record.amount}" else "${record.amount}" })
                }
                // A loadState of -1 shows the load-failure text, and any other value except 1
                // shows the no-records text.
                if (records.isEmpty() && state.loadState != 1) {
                    list.addView(TextView(requireContext()).apply {
                        setText(if (state.loadState == -1) R.string.credits_load_failed else R.string.credits_no_records)
                    })
                }
            }
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    companion object {
        fun newInstance(filter: Int) = CreditRecordsFragment().apply { arguments = Bundle().apply { putInt("filter", filter) } }
    }
}
