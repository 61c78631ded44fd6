package actions

import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.AIVideoGalleryActivity
import android.app.Activity
import android.net.Uri
import android.view.View
import photoselect.ExecutorHolder
import upload.UploadTask

/** The gallery's header button (kind 10): the daily offer, shown on request. */
class ResetOffsetAction(private val activity: AIVideoGalleryActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = activity.showDailyPromoIfNeeded(false)
}

/** The chosen photos go to the generation (kind 1). */
class UriListAction(private val kind: Int, private val activity: Activity, private val uris: List<Uri>) : Runnable {
    override fun run() = ExecutorHolder.execute(UploadTask(kind, activity, uris))
}
