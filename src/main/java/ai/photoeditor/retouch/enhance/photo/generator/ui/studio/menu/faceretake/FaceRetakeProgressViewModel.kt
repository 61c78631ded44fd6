/*
 * Drives a face retake task. The selected face, index and retake flag are stored in
 * SavedStateHandle so they survive recreation. ProgressRunner is handed this view model as its
 * task handler. The task flow prepares the source image for upload, submits a retake using the
 * first captured image, and polls for results capped at five. The runner is released when the view
 * model is cleared.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake

import aitask.AiTaskHandler
import aitask.EmptyPayload
import task.LoopResult

import upload.cloud.UploadItem as UploadMaterial

import status.StatusChannel
import status.StatusReporter

import strings.StringDecoder

import retake.FaceRetakeApi

import kotlinx.coroutines.Job

import kotlinx.coroutines.flow.MutableSharedFlow

import app.graphics.BitmapUtils as BitmapLoader

import face.FaceInfo

import android.net.Uri

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import feature.AiFeature

import progress.ProgressRunner

import storage.ImageFiles as ImageStore
import config.UploadTarget as UploadOption

import kotlin.math.min

class FaceRetakeProgressViewModel(
    val savedStateHandle: SavedStateHandle,
) : ViewModel(), AiTaskHandler<EmptyPayload> {

    /**
     * Sent as the base image in submitRetake, so it must be assigned before that call or the
     * lateinit read throws.
     */
    lateinit var imagePath: String

    /**
     * Read by getUploadMaterial, which throws if this is still unassigned.
     */
    lateinit var imageUri: Uri

    var imageUris: List<Uri>? = null

    /**
     * Assigned by getUploadMaterial to the saved copy of the source image, which becomes the
     * upload item's target.
     */
    var resultUri: Uri? = null

    var processingJob: Job? = null

    var loadingJob: Job? = null

    val progressSteps = intArrayOf(39, 74, 100)

    val progressFlow = MutableSharedFlow<Unit>()

    /**
     * Null when nothing was saved, in which case submitRetake returns null.
     */
    var selectedFace: FaceInfo? = savedStateHandle[StringDecoder.decode("", "")]

    /**
     * Defaults to true, and selectedIndex to 0, when the saved state has no value.
     */
    var enableRetake: Boolean = savedStateHandle[StringDecoder.decode("", "")] ?: true

    var selectedIndex: Int = savedStateHandle[StringDecoder.decode("", "")] ?: 0

    val progressManager = ProgressRunner(
        AiFeature.Type.FACE_RETAKE,
        this,
        progressSteps,
        tag = StringDecoder.decode("", ""),
    )

    val loadingFlow = MutableSharedFlow<Boolean>()

    val loadingState = loadingFlow

    /**
     * Writes each value both to its field and to SavedStateHandle, so a restored view model sees
     * the same selection.
     */
    fun setSelection(
        index: Int,
        selectFace: FaceInfo,
        enableRetake: Boolean,
    ) {
        this.selectedIndex = index
        savedStateHandle[StringDecoder.decode("", "")] = index
        this.selectedFace = selectFace
        savedStateHandle[StringDecoder.decode("", "")] = selectFace
        this.enableRetake = enableRetake
        savedStateHandle[StringDecoder.decode("", "")] = enableRetake
    }

    override suspend fun sendStatus(status: String) {
        StatusReporter.report(StatusChannel.FACE_RETAKE, status)
    }

    /**
     * A null response or null url list gives an empty list. For example, eight urls keep the first
     * five, and three urls keep all three.
     */
    override suspend fun looperTask(imageUri: String): LoopResult<EmptyPayload> {
        val result = FaceRetakeApi.queryResult(imageUri)
        val dstRawList = result?.urls ?: emptyList()
        // 展示结果最多只能保留5张
        val dstList = dstRawList.subList(0, min(dstRawList.size, 5))
        return LoopResult(EmptyPayload, dstList)
    }

    /**
     * The index is ignored, so every position gets the same pair with an IMAGE upload target.
     */
    override fun getRetakeOption(index: Int): Pair<String, UploadOption> {
        return Pair(StringDecoder.decode("", ""), UploadOption.IMAGE)
    }

    /**
     * Returns null without calling the API when no face is selected. An empty imageUri list makes
     * the index-0 read throw.
     */
    override suspend fun submitRetake(imageUri: List<String>): String? {
        val face = selectedFace ?: return null
        // 只取拍摄结果的第一张
        val realImageUri = imageUri[0]
        val baseImage = imagePath
        return FaceRetakeApi.createTask(
            realImageUri,
            face,
            baseImage,
            enableRetake,
        )
    }

    /**
     * Returns an empty list when the bitmap cannot be loaded. Otherwise it saves a copy, records
     * its uri, and names the upload from ImageStore's prefix and suffix.
     */
    override suspend fun getUploadMaterial(): List<UploadMaterial> {
        val bitmap = BitmapLoader.load(imageUri) ?: return emptyList()
        val result = ImageStore.saveBitmap(
            bitmap,
            StringDecoder.decode("", ""),
        )
        resultUri = result
        // 上传图片地址
        val requestUserName = "${StringDecoder.decode("", "")}/${ImageStore.namePrefix()}_${ImageStore.nameSuffix()}"
        return listOf(
            UploadMaterial(requestUserName, resultUri!!),
        )
    }

    /**
     * Stops the timer and resets progress before release, so no pending tick runs against a
     * released runner.
     */
    override fun onCleared() {
        progressManager.timer().cancel()
        progressManager.progress.reset()
        progressManager.release()
    }
}
