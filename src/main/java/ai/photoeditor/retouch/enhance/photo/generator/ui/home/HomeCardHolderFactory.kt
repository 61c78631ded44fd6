/*
 * Creates a home card view holder for each parent, always passing 1 as its second argument.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.view.ViewGroup
import r0.HomeCardViewHolder

object HomeCardHolderFactory : (ViewGroup) -> HomeCardViewHolder {

    override fun invoke(parent: ViewGroup): HomeCardViewHolder {
        return HomeCardViewHolder(parent, 1)
    }

}
