package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.net.Uri

/** The photo that the user picked, before the screen accepts it. */
class GalleryItemRecord(val uri: Uri)
