package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.adapter.BindingViewHolder
import app.adapter.ItemAdapter
import app.model2.Asset
import app.sticker.text.TextSticker
import base.BindingFragment
import flow.FlowCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow

/** A template to put on the text, with its pictures or not. */
class TemplateEvent(val template: Asset?, val replaceImages: Boolean)

/** A row of the template list: the template's title; the picked one stands out. */
class StyleHolder(parent: ViewGroup) : BindingViewHolder<TextTemplate>(TextView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.getDimensionPixelSize(R.dimen.dp_32))
}) {
    override fun bind(position: Int, item: Any) {
        val template = item as TextTemplate
        (itemView as TextView).apply {
            text = template.model?.title ?: template.id.toString()
            setTextColor(context.getColor(if (template.highlighted) R.color.white else R.color.color_9096a5))
        }
    }
}

/** The templates page of the text sheet: "none" and the text templates of [fonts]. */
class TextTemplatesFragment : BindingFragment<TextTemplatesFragment.Binding>() {
    class Binding(val recycler: RecyclerView) : ViewBinding { override fun getRoot() = recycler }

    interface OnTemplateSelectListener {
        fun onTemplateSelected(item: TextTemplate, isUser: Boolean)
    }

    var listener: OnTemplateSelectListener? = null
    val placeholder = TextTemplate(-1, null)

    /** The text templates that can be picked (their list comes from the template host). */
    var fonts: List<Asset>? = null
        set(value) { field = value; templates = listOf(placeholder) + value.orEmpty().map { TextTemplate(it.createdTime, it) }; adapter.setItems(templates) }
    var templates: List<TextTemplate> = listOf(placeholder)
    val adapter = ItemAdapter { register(TextTemplate::class.java, StyleHolderFactory(this@TextTemplatesFragment)) }
    val helper = LineAppender()
    var currentIndex = -1
    var pendingIndex = -1
    var selectedIndex: Int? = null
    var scope: CoroutineScope? = null
    private val selections = MutableSharedFlow<FontTypeState>(extraBufferCapacity = 1)
    val events = MutableSharedFlow<TemplateEvent?>(extraBufferCapacity = 1)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = Binding(RecyclerView(inflater.context))

    override fun initView(activity: FragmentActivity, savedInstanceState: Bundle?) {
        scope = CoroutineScope(lifecycleScope.coroutineContext + SupervisorJob())
        binding?.recycler?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@TextTemplatesFragment.adapter
        }
        adapter.setItems(templates)
        FlowCollector.collectIn(selections, lifecycleScope, TemplatesCollectCoroutine(this)::invoke)
        FlowCollector.collectIn(events, lifecycleScope, templatesCollector(this))
    }

    /** Picks the template [id] (the user's pick when [isUser]). */
    fun selectTemplate(id: Long, isUser: Boolean) {
        val index = templates.indexOfFirst { it.id == id }
        if (index == 0) { applySelection(-1, placeholder); listener?.onTemplateSelected(placeholder, isUser); return }
        selections.tryEmit(FontTypeState(index, isUser))
    }

    fun applySelection(index: Int, template: TextTemplate) {
        templates.forEach { it.highlighted = it == template }
        currentIndex = index
        selectedIndex = index.takeIf { it >= 0 }
        adapter.notifyDataSetChanged()
    }

    /** Marks the template of the text [sticker] (none when it has none). */
    fun setSticker(sticker: TextSticker?) {
        val index = templates.indexOfFirst { it.model != null && it.id == sticker?.template?.createdTime }
        applySelection(index, templates.getOrNull(index) ?: placeholder)
    }

    /** Puts [template] on the text being edited, as the sheet's listener does. */
    suspend fun applyTemplate(template: Asset?, replaceImages: Boolean) {
        val item = templates.find { it.model == template } ?: return
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { listener?.onTemplateSelected(item, replaceImages) }
    }
}
