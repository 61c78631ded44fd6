/*
 * Sets the stored "sp_cutout_guide" flag to true, so the check that reads it returns true from
 * then on.
 */
package app.removebg.studio

import android.content.Context
import prefs.PreferenceStore

suspend fun showCutoutGuideSuspend(context: Context) {
    PreferenceStore.getInstance(context).putBoolean("sp_cutout_guide",
        true
    )
}
