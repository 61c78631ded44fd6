/*
 * Creates the holder for setting rows. It hands the holder two predicates over the same adapter,
 * so the holder can test whether each row's neighbours are SettingItem rows.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting

import android.view.ViewGroup
import app.adapter.ItemAdapter
import settings.DecoratedItemHolder

class DecoratedItemFactory(private val adapter: ItemAdapter) : (ViewGroup) -> DecoratedItemHolder {
    override fun invoke(parent: ViewGroup): DecoratedItemHolder {
        return DecoratedItemHolder(
            parent,
            PrecedingNotSettingPredicate(adapter),
            FollowingNotSettingPredicate(adapter)
        )
    }
}
