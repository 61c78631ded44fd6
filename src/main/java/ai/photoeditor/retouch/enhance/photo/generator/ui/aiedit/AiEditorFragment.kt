/*
 * Keeps the AI edit input state in a view model obtained for the host activity, and turns its
 * flows into the slot list, suggestions and model line. onViewCreated must run before generate or
 * openPanel, since both use the lateinit view model. generate stores the chosen model in retouch
 * and launches the retouch screen through retouchLauncher. When that screen returns a picture, the
 * callback passes it, with retouch and the prompt, to the host's EditCallbacks. binding is null
 * outside the view's lifetime, and every method that needs it returns early then.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.ISuggestItem
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.InputImage
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch.AIEditRetouchActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.BringGalleryActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.AiEditorFragmentBinding
import edit.RetouchImage
import edit.RetouchParams
import editor.EditCallbacks
import editor.ExampleItem
import editor.SuggestionTemplate
import flow.FlowCollector
import kotlinx.coroutines.flow.combine
import listeners.AddItemsCallback
import model.AIEditRetouch
import storage.CopyImageToFileScope
import strings.StringDecoder
import view.ViewClicks
import viewmodel.ViewModelLocator

/**
 * The AI edit input (in the edit screen's `fl_modify`): the picture slots (an empty or "add" slot
 * opens the picker), the prompt box, the prompt suggestions (a tap fills the prompt), the model
 * button (it opens the panel of models and resolutions) and the generate button. Generating runs [AIEditRetouchActivity]
 * with what [AiEditorEditViewModel.buildGenerateParams] gives; its result opens the result screen.
 */
class AiEditorFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that may fire later read it with
     * a null check.
     */
    var binding: AiEditorFragmentBinding? = null
    /** True while a generation runs. */
    var isBusy = false
    /** The panel open over the input (models and resolutions), if any. */
    var activePanel: View? = null
    /**
     * Both follow activePanel, so closing the panel clears them as well.
     */
    val isExpanded get() = activePanel != null
    val floatLayer get() = activePanel
    lateinit var viewModel: AiEditorEditViewModel
    /**
     * Written in generate before launch, and read when the retouch result arrives, so the editor
     * gets the model of that run.
     */
    var retouch: AIEditRetouch? = null

    /** The app's gallery for a result: the picked photo, copied into the app, comes back as the result's data. */
    val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // A cancelled pick or one with no data URI adds nothing.
        if (result.resultCode == Activity.RESULT_OK && uri != null) viewModel.addInputs(listOf(InputImage.Local(uri)), AddItemsCallback(0))
    }

    /**
     * Busy is cleared whatever the result, so a cancelled run also ends the busy state.
     */
    val retouchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        isBusy = false
        val uri = result.data?.data
        // Without success and a URI, no editor is opened.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            (activity as? EditCallbacks)?.openEditor(uri, retouch, viewModel.promptText.value)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = AiEditorFragmentBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If no view was inflated there is nothing to set up.
        val b = binding ?: return
        viewModel = ViewModelLocator.obtain(requireActivity(), AiEditorEditViewModel::class)
        (activity as? EditCallbacks)?.onEditBound(b)
        // The stored prompt is put in the box before the watcher is added, so this write does not
        // echo back into the view model.
        b.editText.setText(viewModel.promptText.value)
        // A null Editable is stored as an empty prompt.
        b.editText.doAfterTextChanged { viewModel.setPromptText(it?.toString().orEmpty()) }
        val adapter = SlotAdapter()
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        b.recyclerView.adapter = adapter
        // Collection is tied to the view's lifecycle scope. Each emission replaces the whole slot
        // list.
        FlowCollector.collectIn(viewModel.items, viewLifecycleOwner.lifecycleScope) { adapter.submit(it) }
        b.rvSuggest.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Each new suggestion list gets a fresh adapter instead of updating the old one.
        FlowCollector.collectIn(viewModel.suggestions, viewLifecycleOwner.lifecycleScope) { b.rvSuggest.adapter = SuggestAdapter(it) }
        // The line stays empty until model id, resolution and cost are all known. For example, id
        // 2, STANDARD and cost 5 give the option string filled with 2, the standard label and 5.
        FlowCollector.collectIn(combine(viewModel.selectedModelId, viewModel.resolution, viewModel.cost) { id, res, cost ->
            if (id == null || res == null || cost == null) "" else optionText(id, res, cost)
        }, viewLifecycleOwner.lifecycleScope) { b.tvModel.text = it }
        ViewClicks.setOnClick(b.tvModel) { openPanel() }
        ViewClicks.setOnClick(b.flContainer) { generate() }
    }

    /** Builds the job from the input; the view model answers (a toast) when it cannot. */
    fun generate() {
        // A null result means the view model refused; nothing is launched and the busy state is
        // left unchanged.
        val params = viewModel.buildGenerateParams(requireActivity()) ?: return
        val request = params.request
        // The second field repeats the URI string only for images that have a key, and is null for
        // the rest.
        val images = request.images.map { RetouchImage(it.uri.toString(), if (it.key != null) it.uri.toString() else null) }
        // Records the model and resolution code of this run, for the result callback.
        retouch = AIEditRetouch(params.modelId, params.resolution.code)
        isBusy = true
        val job = RetouchParams(images, request.prompt, 1, params.modelId, request.resolution, request.displayText)
        // Launched through retouchLauncher, so the finished picture comes back to its callback.
        retouchLauncher.launch(Intent(requireContext(), AIEditRetouchActivity::class.java).putExtra(StringDecoder.decode("", ""), job))
    }

    /** Opens the panel of the models' resolutions with their costs; a tap chooses one and closes it. */
    fun openPanel() {
        val b = binding ?: return
        val panel = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Uses the model list as it is when the panel opens; later changes show only when it is
        // opened again.
        for (model in viewModel.modelOptions.value) {
            // STANDARD is listed only if the model supports it, and every other resolution only if
            // the model supports high. So a model with high support only gets rows for the
            // non-standard entries alone.
            for (res in ExampleItem.entries.filter { if (it == ExampleItem.STANDARD) model.supportsStandard() else model.supportsHigh() }) {
                panel.addView(TextView(requireContext()).apply {
                    // The cost shown matches the row's resolution: standardCost for STANDARD,
                    // highCost otherwise.
                    text = optionText(model.id, res, if (res == ExampleItem.STANDARD) model.standardCost else model.highCost)
                    setPadding(0, 24, 0, 24)
                    // A tap stores the model and resolution in the view model, and the combined
                    // flow then updates the model line.
                    ViewClicks.setOnClick(this) { viewModel.selectModel(model.id, res); closePanel(true) }
                })
            }
        }
        // Old rows are removed first, so opening the panel again replaces them instead of stacking
        // a second list.
        b.flPanel.removeAllViews()
        b.flPanel.addView(panel)
        b.flPanel.visibility = View.VISIBLE
        activePanel = panel
    }

    fun closePanel(animate: Boolean) {
        // With no binding only the panel reference is cleared, so isExpanded still turns false.
        binding?.flPanel?.run { removeAllViews(); visibility = View.GONE }
        activePanel = null
    }

    /**
     * Fills the option string with the model id, the label of the resolution and its cost.
     */
    private fun optionText(id: Int, res: ExampleItem, cost: Int) = getString(R.string.ai_edit_model_option, id,
        getString(if (res == ExampleItem.STANDARD) R.string.ai_edit_standard else R.string.ai_edit_high), cost)

    fun hidePanel(animate: Boolean) = closePanel(animate)

    override fun onDestroyView() {
        // Nulled here so that flow and click callbacks after the view is gone find no views to
        // touch.
        binding = null
        super.onDestroyView()
    }

    /** The prompt suggestions: "loading" until they come, then one per suggestion; a tap puts its prompt in the box. */
    inner class SuggestAdapter(private val items: List<ISuggestItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 0, 32, 0) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            // Any item that is not a suggestion template shows the loading text and gets no click
            // handler.
            val item = items[position] as? SuggestionTemplate ?: return view.setText(R.string.ai_edit_suggest_loading)
            view.text = item.title
            ViewClicks.setOnClick(view) {
                // Setting the text fires the doAfterTextChanged watcher, so the chosen prompt also
                // reaches the view model.
                binding?.editText?.setText(item.prompt)
                (activity as? EditCallbacks)?.logSuggestionClick(item.id, false)
            }
        }
    }

    /** The input slots: pictures, then an "add photo" slot while fewer than three. */
    inner class SlotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<Any> = emptyList()

        /**
         * The list is swapped whole and every row rebound, since no diff is computed.
         */
        fun submit(list: List<Any>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * Type 1 marks a picture, and type 0 is the add slot for any other item.
         */
        override fun getItemViewType(position: Int) = if (items[position] is InputImage) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Both kinds of slot are square, dp_100 on each side.
            val size = resources.getDimensionPixelSize(R.dimen.dp_100)
            val view: View = if (viewType == 1) ImageView(parent.context) else TextView(parent.context).apply {
                setText(R.string.ai_edit_add_photo)
                // The click is set when the holder is created, because the add slot does the same
                // thing at any position. It opens the app's gallery for a result that pickLauncher
                // handles.
                ViewClicks.setOnClick(this) { pickLauncher.launch(BringGalleryActivity.createIntent(requireContext(), CopyImageToFileScope.DEFAULT, null, true)) }
            }
            view.layoutParams = FrameLayout.LayoutParams(size, size)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The add slot is a TextView and needs nothing bound per position.
            val image = holder.itemView as? ImageView ?: return
            // Local pictures load from their URI, and remote ones from their URL.
            when (val item = items[position]) {
                is InputImage.Local -> Glide.with(image).load(item.uri).into(image)
                is InputImage.Remote -> Glide.with(image).load(item.url).into(image)
            }
        }
    }
}
