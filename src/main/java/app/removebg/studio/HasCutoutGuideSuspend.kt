/*
 * Reads the stored "sp_cutout_guide" flag, which is false when it has never been set.
 */
package app.removebg.studio

import android.content.Context
import prefs.PreferenceStore

suspend fun hasCutoutGuideSuspend(context: Context) = PreferenceStore.getInstance(context).getBoolean("sp_cutout_guide",
    false
)
