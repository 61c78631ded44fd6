/*
 * Creates a MultiItemViewHolder for each parent, passing 0 as its second argument.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import android.view.ViewGroup
import app.ui.viewholder.MultiItemViewHolder

object QuickViewHolderFactory : (ViewGroup) -> MultiItemViewHolder {
    override fun invoke(parent: ViewGroup) = MultiItemViewHolder(parent, 0)
}
