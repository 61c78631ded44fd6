/*
 * Builds the holder for header rows from the parent view group, wiring it to the activity's
 * analytics tracker.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting

import android.view.ViewGroup
import app.settings.SettingItemViewHolder

class ActivityItemFactory(private val activity: SettingActivity) : (ViewGroup) -> SettingItemViewHolder {
    override fun invoke(parent: ViewGroup): SettingItemViewHolder {
        return SettingItemViewHolder(parent, activity.analytics)
    }
}
