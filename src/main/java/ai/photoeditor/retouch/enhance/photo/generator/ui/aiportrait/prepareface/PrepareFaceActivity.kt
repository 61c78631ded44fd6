package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.ItemAdapter
import databinding.ActivityPrepareFaceBinding
import face.DetectedFace
import face.SampleFace
import kotlinx.coroutines.launch
import strings.StringDecoder
import viewholder.PrepareItem

/** The AI portrait's face step: sample faces and the faces found in the user's photos; one is chosen. */
class PrepareFaceActivity : Hilt_PrepareFaceActivity<ActivityPrepareFaceBinding>() {
    companion object {
        val EXTRA_TEMPLATE_ID: String = StringDecoder.decode("", "")
    }

    lateinit var viewModel: PrepareFaceViewModel
    val adapter = ItemAdapter {
        register(SampleFace::class.java, ItemHolderFactory(this@PrepareFaceActivity))
        register(DetectedFace::class.java, AltItemHolderFactory(this@PrepareFaceActivity))
    }
    override val bannerContainer: LinearLayout get() = binding.llBanner
    override val screenName: String = StringDecoder.decode("", "")

    override fun createBinding() = ActivityPrepareFaceBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[PrepareFaceViewModel::class.java]
        viewModel.pendingKey = intent.getStringExtra(EXTRA_TEMPLATE_ID)
        binding.rvFaces.layoutManager = GridLayoutManager(this, 3)
        binding.rvFaces.adapter = adapter
        binding.etInput.doAfterTextChanged { viewModel.inputText.value = it?.toString().orEmpty() }
        lifecycleScope.launch {
            viewModel.loadedFacesFlow.collect { faces -> adapter.setItems(viewModel.defaultFaces + faces.orEmpty()) }
        }
        viewModel.loadFaceList()
    }

    fun onItemClick(item: PrepareItem, position: Int) {
        adapter.items?.forEach { (it as PrepareItem).selected = it === item }
        viewModel.selectedIndex = position
        viewModel.selectedFaceState.value = viewModel.findSelectedFace()
        adapter.notifyDataSetChanged()
    }
}
