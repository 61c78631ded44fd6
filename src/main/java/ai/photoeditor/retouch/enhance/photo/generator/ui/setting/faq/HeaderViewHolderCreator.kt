/*
 * Creates section-title holders for the FAQ list as MultiViewHolder with view type 0.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import android.view.ViewGroup
import raldanor.MultiViewHolder

val HeaderViewHolderCreator:
    (
    group: ViewGroup
    ) -> MultiViewHolder =
    { groupView ->
        MultiViewHolder(groupView, 0)
    }
