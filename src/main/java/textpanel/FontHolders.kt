/*
 * Holders and callbacks for the font page of the text sheet, all tied to one TextFontsFragment.
 * The fragment's pager shows one FontPageHolder per TemplateResult, each with its own nested list
 * of FontRowHolder rows, while FontHolder rows act as group tabs whose taps, like pager swipes, go
 * to the fragment's selectPosition. Selection lives in the fragment's positionState and
 * selectedFontState, and the holders read it on each bind. StudioState and RunnableDispatcher
 * refresh the list after font files reach the device, so rows pick up their real typeface.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.BindingViewHolder
import app.adapter.ItemAdapter
import app.template.ClickBinder
import databinding.FragmentTextFontsBinding
import kotlinx.coroutines.CoroutineScope
import util.Utils

/** A group tab of the font list; the selected one stands out. */
class FontHolder(parent: ViewGroup) : BindingViewHolder<FontCategory>(TextView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    gravity = Gravity.CENTER
}) {
    override fun bind(position: Int, item: Any) {
        (itemView as TextView).apply {
            // The label is the 1-based position, not the category's type: position 0 shows "1".
            text = (position + 1).toString()
            // The colour follows isSelected as set elsewhere; a change only shows after the row is
            // bound again.
            setTextColor(context.getColor(if ((item as FontCategory).isSelected) R.color.white else R.color.color_9096a5))
        }
    }
}

class FontClickAction(private val fragment: TextFontsFragment, private val holder: FontHolder) : () -> Unit {
    override fun invoke() {
        // bindingAdapterPosition is -1 while the holder is detached from its adapter, and such
        // taps are dropped.
        if (holder.bindingAdapterPosition >= 0) fragment.selectPosition(holder.bindingAdapterPosition)
    }
}

/** A font row: its name in its own font; the selected font stands out. */
class FontRowHolder(parent: ViewGroup, private val fragment: TextFontsFragment) : BindingViewHolder<FontItem>(TextView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.getDimensionPixelSize(R.dimen.dp_32))
    gravity = Gravity.CENTER_VERTICAL
}) {
    override fun bind(position: Int, item: Any) {
        val font = item as FontItem
        (itemView as TextView).apply {
            // The name comes first, then the file name when the name is empty; "Aa" is shown only
            // when the file name is null.
            text = font.name.ifEmpty { font.fileName ?: "Aa" }
            val file = font.fileName?.takeIf { it.isNotEmpty() }?.let { Utils.fontFile(context, it) }
            // A font whose file is absent, or whose file name is null or empty, is drawn in the
            // default typeface; the file is read again on each bind.
            typeface = if (file != null && file.isFile) Typeface.createFromFile(file) else Typeface.DEFAULT
            // The row is white only when its FontItem equals the fragment's selected font.
            setTextColor(context.getColor(if (fragment.selectedFontState.value == font) R.color.white else R.color.color_9096a5))
        }
        // The click handler is rebound on every bind, so a recycled row acts on the font it now
        // shows.
        ClickBinder.bind(itemView, { FontItemClickHandler(fragment).invoke(font) })
    }
}

/** One page of the font list. */
class FontPageHolder(parent: ViewGroup, fragment: TextFontsFragment) : BindingViewHolder<TemplateResult>(RecyclerView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    layoutManager = LinearLayoutManager(parent.context)
}) {
    // Each page owns its own adapter, and that adapter only knows FontItem rows.
    val adapter = ItemAdapter { register(FontItem::class.java) { FontRowHolder(it, fragment) } }

    init { (itemView as RecyclerView).adapter = adapter }

    // The page's rows are exactly the TemplateResult's items, replacing whatever the page showed
    // before.
    override fun bind(position: Int, item: Any) = adapter.setItems((item as TemplateResult).items)
}

class TemplateHolderFactory(private val fragment: TextFontsFragment) : (ViewGroup) -> FontPageHolder {
    override fun invoke(parent: ViewGroup) = FontPageHolder(parent, fragment)
}

/** Marks the fonts whose files are on the device. */
class StudioState(private val fragment: TextFontsFragment, private val x: Any?) : suspend (Int) -> Unit {
    /**
     * The version number is not used. With no context (fragment detached) nothing is marked.
     */
    override suspend fun invoke(version: Int) {
        val context = fragment.context ?: return
        fragment.categories.flatMap { it.items }.forEach { font ->
            val name = font.fileName
            // A font whose file is found becomes DONE; a font whose file is missing keeps its
            // state.
            if (name != null && Utils.fontFile(context, name).isFile) font.updateState(DownloadState.DONE)
        }
        // The whole font adapter is redrawn, so every page rebinds against the new states.
        fragment.fontsAdapter.notifyDataSetChanged()
    }
}

class FontPageChangeCallback(private val fragment: TextFontsFragment, private val binding: FragmentTextFontsBinding) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Only a page that differs from positionState reaches selectPosition, so a page change
        // made by the fragment itself is not fed back into it.
        if (fragment.positionState.value != position) fragment.selectPosition(position, false)
    }
}

/** Fetches [font] from the fonts host, then selects it. */
fun FontDownloadJob(font: FontItem, context: android.content.Context, fragment: TextFontsFragment, silent: Boolean, x: Any?): suspend CoroutineScope.() -> Unit = {
    FontDownloadCoroutine(font, context, fragment, silent).invoke()
}

/** After a font came: the list shows its page and row. */
class RunnableDispatcher(private val kind: Int, private val fragment: TextFontsFragment, private val binding: FragmentTextFontsBinding, private val font: FontItem) : Runnable {
    override fun run() {
        // Selecting the current position again redraws its page, then the downloaded font's row is
        // refreshed.
        fragment.selectPosition(fragment.positionState.value, false)
        fragment.notifyFontChanged(font)
    }
}
