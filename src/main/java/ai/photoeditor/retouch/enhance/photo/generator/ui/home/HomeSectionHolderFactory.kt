/*
 * Creates a new home section view holder inside each parent view group passed to it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.view.ViewGroup
import s0.HomeSectionViewHolder

object HomeSectionHolderFactory : (ViewGroup) -> HomeSectionViewHolder {

    override fun invoke(parent: ViewGroup): HomeSectionViewHolder {
        return HomeSectionViewHolder(parent)
    }

}
