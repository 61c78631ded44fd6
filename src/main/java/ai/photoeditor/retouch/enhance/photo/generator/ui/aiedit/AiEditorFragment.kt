package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.InputImage
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch.AIEditRetouchActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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
import flow.FlowCollector
import listeners.AddItemsCallback
import model.AIEditRetouch
import strings.StringDecoder
import view.ViewClicks
import viewmodel.ViewModelLocator

/**
 * The AI edit input (in the edit screen's `fl_modify`): the picture slots (an empty or "add" slot
 * opens the picker), the prompt box and the generate button. Generating runs [AIEditRetouchActivity]
 * with what [AiEditorEditViewModel.buildGenerateParams] gives; its result opens the result screen.
 */
class AiEditorFragment : Fragment() {
    var binding: AiEditorFragmentBinding? = null
    /** True while a generation runs. */
    var isBusy = false
    /** The panel open over the input, if any (none is opened here). */
    var activePanel: View? = null
    val isExpanded get() = activePanel != null
    val floatLayer get() = activePanel
    lateinit var viewModel: AiEditorEditViewModel
    var retouch: AIEditRetouch? = null

    val pickLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) viewModel.addInputs(uris.map { InputImage.Local(it) }, AddItemsCallback(0))
    }

    val retouchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        isBusy = false
        val uri = result.data?.data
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
        val b = binding ?: return
        viewModel = ViewModelLocator.obtain(requireActivity(), AiEditorEditViewModel::class)
        (activity as? EditCallbacks)?.onEditBound(b)
        b.editText.setText(viewModel.promptText.value)
        b.editText.doAfterTextChanged { viewModel.setPromptText(it?.toString().orEmpty()) }
        val adapter = SlotAdapter()
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        b.recyclerView.adapter = adapter
        FlowCollector.collectIn(viewModel.items, viewLifecycleOwner.lifecycleScope) { adapter.submit(it) }
        ViewClicks.setOnClick(b.flContainer) { generate() }
    }

    /** Builds the job from the input; the view model answers (a toast) when it cannot. */
    fun generate() {
        val params = viewModel.buildGenerateParams(requireActivity()) ?: return
        val request = params.request
        val images = request.images.map { RetouchImage(it.uri.toString(), if (it.key != null) it.uri.toString() else null) }
        retouch = AIEditRetouch(params.modelId, params.resolution.code)
        isBusy = true
        val job = RetouchParams(images, request.prompt, 1, params.modelId, request.resolution, request.displayText)
        retouchLauncher.launch(Intent(requireContext(), AIEditRetouchActivity::class.java).putExtra(StringDecoder.decode("", ""), job))
    }

    fun closePanel(animate: Boolean) {
        activePanel = null
    }

    fun hidePanel(animate: Boolean) = closePanel(animate)

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** The input slots: pictures, then an "add photo" slot while fewer than three. */
    inner class SlotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<Any> = emptyList()

        fun submit(list: List<Any>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = if (items[position] is InputImage) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = resources.getDimensionPixelSize(R.dimen.dp_100)
            val view: View = if (viewType == 1) ImageView(parent.context) else TextView(parent.context).apply {
                setText(R.string.ai_edit_add_photo)
                ViewClicks.setOnClick(this) { pickLauncher.launch("image/*") }
            }
            view.layoutParams = FrameLayout.LayoutParams(size, size)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as? ImageView ?: return
            when (val item = items[position]) {
                is InputImage.Local -> Glide.with(image).load(item.uri).into(image)
                is InputImage.Remote -> Glide.with(image).load(item.url).into(image)
            }
        }
    }
}
