/*
 * Creates a new home banner view holder inside each parent view group it is given.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.view.ViewGroup
import s0.HomeBannerViewHolder

object HomeBannerHolderFactory : (ViewGroup) -> HomeBannerViewHolder {

    override fun invoke(parent: ViewGroup): HomeBannerViewHolder {
        return HomeBannerViewHolder(parent)
    }

}
