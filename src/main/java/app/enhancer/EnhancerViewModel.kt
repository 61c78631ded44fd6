/*
 * Runs one enhance job in viewModelScope. start copies the chosen photo to a local file, then
 * hands the upload, task creation and polling to RetouchProcess, which calls back into the
 * RetouchCallback overrides here. Progress, the state step and result are updated as it goes. A
 * failure is logged and announced on serverFailedEvent.
 */
package app.enhancer

import ai.filter.net.EnhancerApi
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads2.RetouchProgress
import app.model.RetouchCallback
import app.model.RetouchProcess
import app.model.ValueStringList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.AppContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import storage.ImageFiles as ImageSaver
import strings.StringDecoder
import upload.cloud.UploadItem
import java.io.File

/** The enhancer's job: upload the photo, create the task, poll it, fetch the enhanced picture. */
class EnhancerViewModel : ViewModel(), RetouchCallback<Unit> {
    val serverFailedEvent = MutableSharedFlow<Unit>()
    /**
     * Four step boundaries; start restarts them and jumps to the last with advanceStep(3) once the
     * result is in.
     */
    private val progress = RetouchProgress(intArrayOf(29, 84, 94, 100))

    /** The running job (the back button cancels it). */
    var animatorHolder: Job? = null
    var mode = 0
    var adEnabled = false

    /** The job's step: 0 upload, 1 task created, 2 result fetched. */
    var state = 0
    var source: Uri? = null

    /** Before and after, once the job is done. */
    val result = MutableStateFlow<FilePair?>(null)
    /**
     * Replaced by retry when fresh is true, so the next run starts from a new process.
     */
    private var process = RetouchProcess(this, StringDecoder.decode("", ""), null)

    fun progressState() = progress

    fun currentProgress(): RetouchProgress = progress

    override fun tagFor(index: Int): String = ImageSaver.randomName()

    override suspend fun onUploadResult(token: String) {
    }

    /**
     * source is set by start before the job launches. Calling this without start first would throw
     * on the null.
     */
    override suspend fun createUploadTask(): List<UploadItem> =
        listOf(UploadItem(StringDecoder.decode("", "") + ImageSaver.namePrefix() + "_" + ImageSaver.nameSuffix(), source!!))

    /**
     * Only the first upload result is sent, with the current mode.
     */
    override suspend fun createRemoveBgTask(uploadResults: List<String>): String =
        EnhancerApi.createTask(uploadResults.first(), mode, 1)

    /**
     * A query reply without a taskId throws here, and the job's exception handler takes it.
     */
    override suspend fun looperTask(taskId: String): ValueStringList<Unit> =
        ValueStringList(Unit, listOf(EnhancerApi.loopQuery(taskId).taskId!!))

    /** Runs the job again after an error ([fresh]: with a new upload). */
    fun retry(activity: FragmentActivity, fresh: Boolean) {
        if (fresh) process = RetouchProcess(this, StringDecoder.decode("", ""), null)
        // With no earlier photo, retry does nothing.
        start(source ?: return)
    }

    fun start(photo: Uri) {
        source = photo
        // Cancelling the previous job first keeps at most one job running.
        animatorHolder?.cancel()
        // The failure event is emitted from a new coroutine because the failing one has already
        // ended.
        animatorHolder = viewModelScope.launch(CoroutineExceptionHandler { _, error ->
            Logger2.logException(StringDecoder.decode("", ""), error)
            progress.cancel()
            viewModelScope.launch { ServerFailedEmitter(this@EnhancerViewModel)() }
        }) {
            state = 0
            progress.restart(true)
            // The photo is copied on the IO dispatcher into the image folder; this copy becomes
            // the before file of the result.
            val before = withContext(Dispatchers.IO) {
                File(ImageSaver.imageDir, ImageSaver.randomName()).also { file ->
                    AppContext.context.contentResolver.openInputStream(photo)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
            // The first callback marks state 1 and launches UploadFinishedHandler. The third marks
            // state 2.
            val uploaded = process.process({
                state = 1
                viewModelScope.launch { UploadFinishedHandler(this@EnhancerViewModel)() }
            }, null, { state = 2 })
            progress.advanceStep(3)
            // The result is set last, so observers see both files together. The after file is the
            // path of the first returned uri.
            result.value = FilePair(before, File(uploaded.uris.first().path!!))
        }
    }
}
