/*
 * Supplies the holder for String title rows, a MultiViewHolder built from the parent and 0.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting

import android.view.ViewGroup
import raldanor.MultiViewHolder

object SpacerViewFactory : (ViewGroup) -> MultiViewHolder {
    override fun invoke(parent: ViewGroup): MultiViewHolder {
        return MultiViewHolder(parent, 0)
    }
}
