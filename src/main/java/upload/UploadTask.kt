package upload

import ai.filter.net.EnhancerApi
import ai.filter.net.TaskRequest
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.AIVideoEffectViewActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.CouplePhotoSelectActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.model.RetouchCallback
import app.model.RetouchProcess
import app.model.ValueStringList
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import kotlinx.coroutines.runBlocking
import logging.Logger2
import org.json.JSONObject
import storage.ImageFiles
import upload.cloud.UploadItem

/**
 * Generates an AI video (kind 1) from [uris]: uploads the photos, creates the task on the first
 * one and polls its result (through [RetouchProcess] and the AI server), then shows the result
 * on the video screen; an error ends in a message. Runs off the main thread.
 */
class UploadTask(private val kind: Int, private val activity: Activity, private val uris: List<Uri>) : Runnable, RetouchCallback<Unit> {
    override fun tagFor(index: Int): String = ImageFiles.randomName()

    override suspend fun onUploadResult(token: String) = Unit

    override suspend fun createUploadTask(): List<UploadItem> = uris.map { UploadItem(ImageFiles.namePrefix() + "_" + ImageFiles.nameSuffix(), it) }

    override suspend fun createRemoveBgTask(uploadResults: List<String>): String =
        ErrorPolicy.execute(ApiEndpoint.AI_VIDEO, TaskRequest(uploadResults.first(), kind)).data

    override suspend fun looperTask(taskId: String): ValueStringList<Unit> =
        ValueStringList(Unit, listOf(EnhancerApi.loopQuery(taskId).taskId!!))

    override fun run() {
        val result = runCatching { runBlocking { RetouchProcess(this@UploadTask, "ai video", null).process(null, null) } }
        activity.runOnUiThread {
            (activity as? CouplePhotoSelectActivity)?.setLoading(false)
            val video = result.getOrNull()?.uris?.firstOrNull()
            if (video == null) {
                result.exceptionOrNull()?.let { Logger2.logException("ai video", it) }
                Toast.makeText(activity, R.string.ai_video_generate_failed, Toast.LENGTH_SHORT).show()
            } else {
                val item = JSONObject().put("effectId", activity.intent.getStringExtra(model.GalleryArgsExtras.KEY)).put("videoUri", video.toString())
                activity.startActivity(Intent(activity, AIVideoEffectViewActivity::class.java).putExtra(AIVideoEffectViewActivity.EXTRA_DATA, item.toString()))
            }
        }
    }
}
