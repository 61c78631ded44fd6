package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * PLACEHOLDER for the gallery part's GalleryPermissionCheckActivity (built by the gallery helper):
 * only the members Studio calls. The lead drops this file when the gallery is merged.
 */
class GalleryPermissionCheckActivity : AppCompatActivity() {
    companion object {
        fun shouldCheckPermission(context: Context): Boolean = false

        fun start(activity: android.app.Activity, bundle: Bundle, type: Int?) {
            activity.startActivity(Intent(activity, GalleryPermissionCheckActivity::class.java).putExtras(bundle))
        }
    }
}
