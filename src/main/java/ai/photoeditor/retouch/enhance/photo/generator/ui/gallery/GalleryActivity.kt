package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import studio.ActionData

/**
 * PLACEHOLDER for the gallery part's GalleryActivity (built by the gallery helper): only the
 * entry Studio and HomeNavigator call. The lead drops this file when the gallery is merged.
 */
open class GalleryActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, args: ActionData? = null, flag: Boolean = false, mode: Int = 1) {
            context.startActivity(Intent(context, GalleryActivity::class.java))
        }
    }
}
