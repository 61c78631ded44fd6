package l0

import ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter.AIFilterGalleryActivity

/** Without photo access the gallery panel wraps its content: height changes below it are ignored. */
class WrapHeightListener(private val activity: AIFilterGalleryActivity) : (Int, Int) -> Unit {
    override fun invoke(height: Int, oldHeight: Int) {
        logging.Logger.getInstance().log("${activity.javaClass.simpleName} panel space $oldHeight -> $height")
    }
}
