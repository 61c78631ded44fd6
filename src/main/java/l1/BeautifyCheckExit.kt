/*
 * Checks a mask bitmap for faces before entering the menu. With no face found it shows a no-face
 * message and exits the menu; otherwise it selects the menu.
 */
package l1

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Bitmap
import beautify.BeautifyMenuGroupController
import dialogs.MessageDialog
import faces.FaceDetector

suspend fun BeautifyMenuGroupController.onSelectCheckExit(mask: Bitmap?) {
    // A null mask returns at once, with no dialog and no menu change.
    val bitmap = mask ?: return
    val faceList = FaceDetector.detectFaces(bitmap)
    if (faceList.isEmpty()) {
        val dialog = MessageDialog().apply { messageRes = R.string.no_face_tip }
        dialog.extra = "beautifymainedit"
        dialog.show(activity.supportFragmentManager, null)
        exitMenu()
    } else {
        selectMenu(false)
    }
}
