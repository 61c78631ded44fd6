package l1

import android.graphics.Bitmap
import dialog.NoFaceDialog
import faces.FaceDetector

suspend fun BeautifyMenuGroupController.onSelectCheckExit(mask: Bitmap?) {
    val bitmap = mask ?: return
    val faceList = FaceDetector.detectFaces(bitmap)
    if (faceList.isEmpty()) {
        val dialog = NoFaceDialog()
        dialog.from = "beautifymainedit"
        dialog.show(activity.supportFragmentManager, null)
        exitMenu()
    } else {
        selectMenu(false)
    }
}
