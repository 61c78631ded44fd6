/*
 * Runs one AI retouch job and reports its progress and outcome. generate() launches a coroutine
 * that hands control to TaskRunner, which calls back into this object through the TaskCallbacks
 * overrides: it lists images still needing upload, creates the remote task with the uploaded URLs,
 * polls it and can cancel it. Progress moves through a three-stage StageProgress whose values are
 * copied into savedProgress. On success the first result URL is published on result. A failure
 * emits an optional error code on failures and stops the progress. params must be set before
 * generate() runs, since the callbacks read it with !!.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch

import account.AccountSnapshot
import account.AccountStore
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.CreateTaskRequest
import api.EditApi
import config.Identity
import config.UploadTarget
import edit.RetouchParams
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.ApiException
import progress.StageProgress
import task.LoopResult
import task.TaskCallbacks
import task.TaskRunner
import task.TaskStatus
import upload.UploadFile
import logging.Logger2
import strings.StringDecoder as Strings

class AIEditRetouchViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel(), TaskCallbacks<TaskStatus> {

    /**
     * Held so that generate() can ignore repeat calls while a run is still active.
     */
    var generateJob: Job? = null
    var params: RetouchParams? = null
    var note: String? = null

    private val _result = MutableStateFlow<String?>(null)
    val result: StateFlow<String?> = _result

    /**
     * Created with no replay, so a code emitted while nothing collects is not redelivered later.
     */
    private val _failures = MutableSharedFlow<Int?>()
    val failures: SharedFlow<Int?> = _failures

    /**
     * Lazy, and it passes this view model as the callback target, so the runner drives the
     * overrides below.
     */
    private val taskRunner: TaskRunner<TaskStatus> by lazy { TaskRunner(this) }

    val savedProgress: MutableStateFlow<Int> =
        MutableStateFlow(savedStateHandle.get<Any>(Strings.decode("", "")) as? Int ?: 0)

    val progressTracker = StageProgress(intArrayOf(39, 74, 100))

    var accountSnapshot: AccountSnapshot? =
        savedStateHandle.get<Any>(Strings.decode("", "")) as? AccountSnapshot

    init {
        // Restore the progress saved in the state handle and keep it in sync.
        progressTracker.current.value = savedProgress.value
        // Every value the tracker emits is written into savedProgress for as long as
        // viewModelScope lives.
        viewModelScope.launch {
            progressTracker.values.collect(ProgressCollector(this@AIEditRetouchViewModel))
        }
    }

    /**
     * Always reports COMPLETED with exactly one URL, the first entry of the response results.
     */
    override suspend fun looperTask(taskId: String): LoopResult<TaskStatus> {
        val response = EditApi.queryTask(params!!.type, taskId)
        val url = response.results!!.first().url!!
        return LoopResult(TaskStatus.COMPLETED, listOf(url))
    }

    override suspend fun prepareUploads(): Pair<List<UploadFile>, Int?> {
        val files = pendingUploads()
        return Pair(files, params?.type)
    }

    override fun uploadConfig(index: Int): Pair<String, UploadTarget> {
        return Pair(Strings.decode("", ""), UploadTarget.IMAGE)
    }

    /**
     * Uploaded URLs are consumed in order, so their order must match the order of the files
     * pendingUploads returns; both walk images and skip those that already have uploadedUrl. For
     * example, images [A (already uploaded), B, C] with urls [u1, u2] give B=u1 and C=u2, and the
     * request then carries all three URLs.
     */
    override suspend fun createTask(urls: List<String>): String? {
        val remaining = urls.toMutableList()
        val current = params ?: return null
        // Assign freshly uploaded urls to the images that have none yet.
        for (image in current.images) {
            if (image.uploadedUrl == null) {
                image.uploadedUrl = remaining.removeAt(0)
            }
        }
        val imageUrls = current.images.map { it.uploadedUrl!! }
        val response = EditApi.createTask(
            CreateTaskRequest(
                imageUrls,
                current.prompt,
                current.count,
                current.type,
                current.mode,
                current.customPrompt ?: current.prompt
            )
        )
        // The snapshot is taken before the response's account data is applied, so the stored value
        // is the account state from before this task.
        val snapshot = AccountStore.snapshot
        accountSnapshot = snapshot
        savedStateHandle[Strings.decode("", "")] = snapshot
        AccountStore.apply(AccountStore.fromResponse(response.account))
        return response.taskId
    }

    override suspend fun pendingUploads(): List<UploadFile> {
        val images = params?.images ?: return emptyList()
        return images.filter { it.uploadedUrl == null }.map {
            // Each file gets its own path built from the user id and a fresh id.
            val path = "${Strings.decode("", "")}/${Identity.userId()}_${Identity.newId()}"
            UploadFile(it.uri, path)
        }
    }

    fun generate() {
        if (params == null) {
            Strings.decode("", "")
            onFailure(null)
            return
        }
        val job = generateJob
        if (job != null && job.isActive) {
            return
        }
        progressTracker.start(false)
        // Only an ApiException with type 1 passes its code on; any other error reports a null
        // code.
        val handler = CoroutineExceptionHandler { _, e ->
            Logger2.logException(Strings.decode("", ""), e)
            val apiError = e as? ApiException
            if (apiError != null && apiError.type == 1) {
                val code = apiError.code
                e.message
                onFailure(code)
            } else {
                e.message
                onFailure(null)
            }
        }
        generateJob = viewModelScope.launch(handler) {
            // The first lambda schedules a move to stage 1 after 3000 ms; the second moves to
            // stage 2.
            val outcome = taskRunner.run(
                { launch { DelayedProgressReset(this@AIEditRetouchViewModel).run() } },
                { progressTracker.moveTo(2) }
            )
            val urls = outcome.urls
            // An empty URL list counts as a failure, even though the runner returned normally.
            if (urls.isEmpty()) {
                Strings.decode("", "")
                onFailure(null)
                return@launch
            }
            progressTracker.moveTo(3)
            // Waits 1100 ms at stage 3 before publishing the result.
            delay(1100L)
            _result.value = urls.first()
        }
    }

    fun onFailure(code: Int?) {
        // The emit runs in its own coroutine, so onFailure can be called from non-suspending code,
        // such as the exception handler.
        viewModelScope.launch { _failures.emit(code) }
        progressTracker.stop()
    }

    override suspend fun cancelTask(taskId: String) {
        // Applies the account state returned by the cancel call.
        val response = EditApi.cancelTask(params!!.type, taskId)
        AccountStore.apply(AccountStore.fromResponse(response))
    }
}
