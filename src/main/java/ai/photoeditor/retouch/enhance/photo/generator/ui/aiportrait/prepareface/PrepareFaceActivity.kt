/*
 * Shows a three-column grid of the view model's default faces followed by the faces it loads, and
 * opens the template progress screen when one is tapped. onBindContent passes the template key
 * from the extra to the view model, feeds the text input into viewModel.inputText, collects
 * loadedFacesFlow into the adapter and then calls loadFaceList. onItemClick marks the tapped item
 * selected and stores its position and face in the view model. It then starts
 * AiTemplateProgressActivity with the face's URI and a Template built from the key.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch.AiTemplateProgressActivity
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.ItemAdapter
import app.media.TemplateArgs
import databinding.ActivityPrepareFaceBinding
import face.DetectedFace
import face.SampleFace
import k2.Template
import kotlinx.coroutines.launch
import strings.StringDecoder
import viewholder.PrepareItem

/** The AI portrait's face step: sample faces and the faces found in the user's photos; the chosen one goes on to the template's progress screen. */
class PrepareFaceActivity : Hilt_PrepareFaceActivity<ActivityPrepareFaceBinding>() {
    companion object {
        val EXTRA_TEMPLATE_ID: String = StringDecoder.decode("", "")
    }

    lateinit var viewModel: PrepareFaceViewModel
    /**
     * The adapter picks a holder factory by the item's class, SampleFace or DetectedFace, and
     * builds both factories with this activity.
     */
    val adapter = ItemAdapter {
        register(SampleFace::class.java, ItemHolderFactory(this@PrepareFaceActivity))
        register(DetectedFace::class.java, AltItemHolderFactory(this@PrepareFaceActivity))
    }
    override val bannerContainer: LinearLayout get() = binding.llBanner
    override val screenName: String = StringDecoder.decode("", "")

    override fun createBinding() = ActivityPrepareFaceBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[PrepareFaceViewModel::class.java]
        // pendingKey stays null when the extra is missing, and onItemClick then only updates the
        // selection and opens nothing.
        viewModel.pendingKey = intent.getStringExtra(EXTRA_TEMPLATE_ID)
        binding.rvFaces.layoutManager = GridLayoutManager(this, 3)
        binding.rvFaces.adapter = adapter
        binding.etInput.doAfterTextChanged { viewModel.inputText.value = it?.toString().orEmpty() }
        lifecycleScope.launch {
            // The defaults always come first, and a null list shows them alone. For example, 2
            // sample faces and 3 found faces give 5 cells, with the found faces at positions 2 to
            // 4.
            viewModel.loadedFacesFlow.collect { faces -> adapter.setItems(viewModel.defaultFaces + faces.orEmpty()) }
        }
        viewModel.loadFaceList()
    }

    fun onItemClick(item: PrepareItem, position: Int) {
        // Afterwards exactly one item is selected: the one identical (===) to the tapped item. The
        // cast assumes that every adapter item is a PrepareItem.
        adapter.items?.forEach { (it as PrepareItem).selected = it === item }
        viewModel.selectedIndex = position
        // findSelectedFace runs after selectedIndex is set, so it reads the new position.
        viewModel.selectedFaceState.value = viewModel.findSelectedFace()
        // Every cell is redrawn because the previous selection can be anywhere in the grid.
        adapter.notifyDataSetChanged()
        val key = viewModel.pendingKey ?: return
        // A detected face without a URI stops here, after being selected. A sample face's URL is
        // parsed as the URI, and the Template uses the key both as its first and its third
        // argument.
        val uri = if (item is DetectedFace) item.uri ?: return else Uri.parse((item as SampleFace).url)
        startActivity(AiTemplateProgressActivity.createIntent(this, TemplateArgs(uri, false, null, Template(key, 0, key), false), false))
    }
}
