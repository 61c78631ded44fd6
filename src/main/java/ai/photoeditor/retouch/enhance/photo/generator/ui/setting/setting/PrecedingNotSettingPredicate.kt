/*
 * Returns true when the row before the index is not a SettingItem; index 0 and a null list both
 * give true.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting

import app.adapter.ItemAdapter
import app.settings.SettingItem

class PrecedingNotSettingPredicate(private val adapter: ItemAdapter) : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean {
        return adapter.items?.getOrNull(index - 1) !is SettingItem
    }
}
