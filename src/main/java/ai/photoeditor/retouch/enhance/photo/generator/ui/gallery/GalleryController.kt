package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import gallery.BucketItem
import permission.MediaStateConstants

/** How [GalleryFragment] reports to the screen that holds it. */
interface GalleryController {
    interface Callback {
        fun onPermissionStateChanged(permissionState: MediaStateConstants)
        fun setBucketTitle(bucketItem: BucketItem)
        fun setArrowRotation(expand: Boolean)
    }
}
