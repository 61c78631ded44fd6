package aitask

import config.UploadTarget
import task.LoopResult
import upload.cloud.UploadItem as UploadMaterial

/** The payload of a poll that carries nothing besides its result URLs. */
object EmptyPayload

/** An AI job driven by [progress.ProgressRunner]: what to upload, how to create and poll the task, and where its status goes. */
interface AiTaskHandler<T> {
    suspend fun sendStatus(status: String)
    suspend fun looperTask(imageUri: String): LoopResult<T>
    fun getRetakeOption(index: Int): Pair<String, UploadTarget>
    suspend fun submitRetake(imageUri: List<String>): String?
    suspend fun getUploadMaterial(): List<UploadMaterial>
}
