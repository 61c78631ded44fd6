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
        fun shouldCheck(context: Context): Boolean = false

        fun start(context: Context, extras: Bundle, menuId: Int) {
            context.startActivity(Intent(context, GalleryPermissionCheckActivity::class.java).putExtras(extras))
        }
    }
}
