/*
 * Gives the pager four empty full-size frames and fills them only when a frame is attached to the
 * window, not in onBindViewHolder. On attach, any fragment already filed under that page's tag is
 * removed, and a new one is added into the frame through the activity's fragment manager and wired
 * to the panel.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import textpanel.FontItem
import textpanel.ItemSelectionListener
import textpanel.TextFontsFragment
import textpanel.TextSecondaryActionListener
import textpanel.TextSecondaryActionPanel
import textpanel.TextStylePanel
import textpanel.TextTemplatesFragment

/**
 * Pages of the text sheet: 0 the keyboard (empty: the text box stands over the keyboard), 1 templates, 2 fonts,
 * 3 styles. Each page fragment is added under the tag of its page number, where the sheet finds it.
 */
class TextPanelPagerAdapter(private val panel: TextSecondaryActionPanel) : RecyclerView.Adapter<TextPanelPagerAdapter.Page>() {
    class Page(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    override fun getItemCount() = 4

    /**
     * Each frame gets a generated id because the fragment transaction places its fragment by
     * container id. Shared ids would send fragments into the wrong frame.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Page(FrameLayout(parent.context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })

    override fun onBindViewHolder(holder: Page, position: Int) {}

    /**
     * A page that scrolls back into view gets a new fragment. commitNow makes the removal finish
     * before the add, so only one fragment ever holds a tag.
     */
    override fun onViewAttachedToWindow(holder: Page) {
        val position = holder.bindingAdapterPosition
        // NO_POSITION (-1), for a holder no longer bound, and page 0 both leave the frame empty.
        if (position <= 0) return
        val manager = panel.viewModel.activity().supportFragmentManager
        manager.findFragmentByTag("" + position)?.let { manager.beginTransaction().remove(it).commitNow() }
        val fragment = when (position) {
            1 -> TextTemplatesFragment().apply { listener = ItemSelectionListener(panel) }
            2 -> TextFontsFragment().apply {
                fontSelectedListener = object : TextFontsFragment.OnFontSelectedListener {
                    // Picking a font only changes the sticker's fontName; force is not read here.
                    override fun onFontSelected(item: FontItem, force: Boolean) = panel.updateSticker { fontName = item.fileName }
                }
            }
            else -> TextStylePanel().apply { listener = TextSecondaryActionListener(panel) }
        }
        manager.beginTransaction().add(holder.container.id, fragment, "" + position).commitNow()
    }
}
