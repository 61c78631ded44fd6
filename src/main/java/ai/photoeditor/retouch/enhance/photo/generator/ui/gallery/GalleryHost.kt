package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.view.ViewGroup

/** A screen that holds the gallery: it covers itself while a picked photo is prepared. */
interface GalleryHost {
    val loadingCover: ViewGroup
}
