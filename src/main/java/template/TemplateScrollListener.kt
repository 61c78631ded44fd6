/*
 * Shows the scroll-to-top button only while the grid has content above its top edge.
 */
package template

import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityAiPortraitListBinding

/** Shows the scroll-to-top button while the template grid is scrolled down. */
class TemplateScrollListener(private val activity: TemplateListActivity) : RecyclerView.OnScrollListener() {
    /**
     * canScrollVertically(-1) is false at the very top, which hides the button. The cast needs the
     * activity's binding to be ActivityAiPortraitListBinding.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        (activity.binding as ActivityAiPortraitListBinding).ivScrollToTop.visibility =
            if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.GONE
    }
}
