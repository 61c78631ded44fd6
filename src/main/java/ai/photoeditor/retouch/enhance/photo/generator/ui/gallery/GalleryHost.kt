package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.graphics.Bitmap
import android.view.ViewGroup
import r0.ColorScheme

/** A screen that holds the gallery: it covers itself while a picked photo is prepared. */
interface GalleryHost {
    val loadingCover: ViewGroup

    /** A screen that embeds [GalleryFragment] in a panel of its own (the AI filter). */
    interface GalleryListener {
        fun setCameraVisible(visible: Boolean)
        fun setContentEnabled(enabled: Boolean)

        /** Whether the picked photo ([image], decoded) may go on. */
        suspend fun onSelectImageCheck(image: Bitmap?): Boolean
        suspend fun onCameraCheck(): Boolean
        fun onCollapseRequested(): Boolean
        fun onExpandRequested(): Boolean
        fun getColorScheme(): ColorScheme
    }
}
