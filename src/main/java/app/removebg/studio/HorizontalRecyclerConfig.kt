/*
 * Sets up a RecyclerView to scroll horizontally, with an 8 dp gap between items.
 */
package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.LinearSpacingItemDecoration

class HorizontalRecyclerConfig : RecyclerViewConfig {

    /**
     * Replaces any existing layout manager and adds one more spacing decoration, so calling this
     * twice on the same list stacks the spacing.
     */
    override fun setUp(recyclerView: RecyclerView) {
        recyclerView.run {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // Whole pixels are used because the decoration spacing is an integer offset.
            val dpSpacing = context.resources.getDimensionPixelSize(R.dimen.dp_8)
            addItemDecoration(LinearSpacingItemDecoration(dpSpacing))
        }
    }
}
