/*
 * Prepares a studio URI by delegating to the gallery; the result may be null.
 */
package app.router

import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import android.net.Uri

class StudioImagePreparer(private val uri: Uri){

    suspend fun prepareStudioImage(): Uri? {
        return GalleryActivity.prepareStudioUri(uri, null)
    }
}
