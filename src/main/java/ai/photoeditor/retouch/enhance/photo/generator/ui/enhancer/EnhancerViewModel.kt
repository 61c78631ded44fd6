/*
 * Runs one photo enhancement and shows its state to the UI as flows: upload bitmap, progress,
 * status text, finished before/after paths, and signals for errors and for runs that produced
 * nothing. Mode 3 picks the template APIs, storage target and result flow, and any other mode
 * picks the image ones. The Generator is built lazily with this view model as its
 * GenerationHandler, and generate runs it. getUploadMaterial stores sourceUri, and generate later
 * needs it as the "before" file. Failures go through cancelGeneration, which signals errorFlow and
 * cancels the generator state.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.R
import api.ImageApi
import api.TemplateApi
import app.AppContext
import comparison.ImagePair
import comparison.TemplatePair
import config.BuildFlags
import decoding.StringDecoder
import engine.Generator
import extensions.collectIn
import files.UriFiles
import generation.GenerationHandler
import generation.Response
import generation.Status
import logging.LogFormatter
import media.ImageUploader
import media.LoadingStyle
import paths.PathUtils
import results.ImageResult
import results.TemplateResult
import storage.FileSaver
import storage.SaveTarget
import strings.StringUtils
import upload.UploadMaterial
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EnhancerViewModel : ViewModel(), GenerationHandler<Status> {
    var generateJob: Job? = null
    var stage = 0
    var imagePath: String? = null
    var sourceUri: Uri? = null
    var mode = 0
    var busy = false
    var pendingJob: Job? = null
    /**
     * Emitted only when the generator run returns no output. It is separate from errorFlow, which
     * carries failures.
     */
    val events = MutableSharedFlow<Unit>()
    /**
     * The bitmap to upload. While it is null, getUploadMaterial returns an empty list and uploads
     * nothing.
     */
    private val uploadStateFlow = MutableStateFlow<Bitmap?>(null)
    val uploadState: StateFlow<Bitmap?> = uploadStateFlow
    private val progressStateFlow = MutableStateFlow(0)
    val progress: StateFlow<Int> = progressStateFlow
    private val messageStateFlow = MutableStateFlow(AppContext.app.getString(R.string.Preparing))
    val message: StateFlow<String> = messageStateFlow
    private val resultStateFlow = MutableStateFlow<ImageResult?>(null)
    val result: StateFlow<ImageResult?> = resultStateFlow
    private val pairStateFlow = MutableStateFlow<TemplateResult?>(null)
    val pair: StateFlow<TemplateResult?> = pairStateFlow
    private val errorEvents = MutableSharedFlow<Unit>()
    val errorFlow: SharedFlow<Unit> = errorEvents
    /**
     * Wrapped in lazy, so the Generator is built on the first read of generator, and this view
     * model is its handler.
     */
    private val generatorHolder = lazy { Generator(this) }
    val generator: Generator<Status>
        get() = generatorHolder.value

    // Mode 3 selects the template pipeline, every other mode the image pipeline.
    fun isTemplateMode(): Boolean {
        return mode == 3
    }

    /**
     * Asks the API that matches the mode for the task's result URL. The !! operators throw
     * NullPointerException if the task or its URL is missing, so a failed query comes out as an
     * exception, not as an empty response.
     */
    override suspend fun looperTask(taskId: String): Response<Status> {
        val resultUrl = if (!isTemplateMode()) {
            ImageApi.queryTask(taskId)!!.resultUrl!!
        } else {
            TemplateApi.queryTask(taskId)!!.resultUrl!!
        }
        return Response(Status, listOf(resultUrl))
    }

    override fun getLoadingMessage(progress: Int): Pair<String, LoadingStyle> {
        val message = if (isTemplateMode()) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
        return Pair(message, LoadingStyle.Primary)
    }

    /**
     * Ignores the images argument and uploads the file at imagePath, which must be set first or !!
     * throws.
     */
    override suspend fun uploadImage(images: List<String>): String {
        if (isTemplateMode()) {
            return TemplateApi.upload(1, imagePath!!)
        }
        // The image API expects the request time in seconds.
        val time = (ImageUploader.now() / 1000).toInt()
        return ImageApi.upload(
            imagePath!!,
            1,
            time
        )
    }

    /**
     * Uploads the current bitmap and records the returned Uri in sourceUri, which generate later
     * turns into the "before" file. The remote path is the prefix joined with '/', then the
     * current time, '_' and a nonce, so two uploads get different names unless both the time and
     * the nonce match.
     */
    override suspend fun getUploadMaterial(): List<UploadMaterial> {
        val bitmap = uploadState.value ?: return emptyList()
        val fileName = if (isTemplateMode()) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
        val uri = ImageUploader.upload(bitmap, fileName, LoadingStyle.Secondary)
        sourceUri = uri
        val prefix = if (isTemplateMode()) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        val filePath = PathUtils.join(prefix, '/')
            .append(ImageUploader.now())
            .append('_')
            .append(ImageUploader.nonce())
            .toString()
        return listOf(UploadMaterial(uri, filePath))
    }

    /**
     * Stops the generator first and then clears its state.
     */
    override fun reset() {
        generator.stop()
        generator.state.reset()
    }

    /**
     * Passes the opposite of the loading argument to the generator state. Any uncaught exception
     * in the coroutine reaches the handler, which calls cancelGeneration with the exception
     * message, or an empty string if it has none.
     */
    fun generate(activity: FragmentActivity, loading: Boolean) {
        generator.state.setLoading(!loading)
        pendingJob = viewModelScope.launch(
            CoroutineExceptionHandler { _, error ->
                StringDecoder.logError(StringDecoder.decode("", ""), error)
                cancelGeneration(error.message.orEmpty())
            }
        ) {
            // Each progress value the generator reports is copied into the progress flow.
            val output = generator.runWith(activity, { progress: Int ->
                progressStateFlow.value = progress
            })
            if (output != null) {
                val images = output.images
                // A run that returns no images is treated as a failure, and no result is
                // published.
                if (images.isEmpty()) {
                    cancelGeneration(StringDecoder.decode("", ""))
                    return@launch
                }
                // The "before" file comes from sourceUri, so without a prior upload there is
                // nothing to compare against.
                if (sourceUri == null) {
                    cancelGeneration(StringDecoder.decode("", ""))
                    return@launch
                }
                // Only the first returned image is used as the "after" file.
                val image = UriFiles.toFile(images.first())
                if (isTemplateMode()) {
                    val pair = TemplatePair(
                        before = UriFiles.toFile(sourceUri ?: return@launch),
                        after = image
                    )
                    // Cancels any previous job before the result is published.
                    generateJob?.cancel()
                    generator.state.setProgress(3)
                    if (generator.state.progress.value == 100) {
                        val before = pair.before.absolutePath
                        val after = pair.after.absolutePath
                        // compareAndSet from null publishes only the first pair. A later 100 seen
                        // by the collector cannot replace it.
                        pairStateFlow.compareAndSet(
                            null,
                            TemplateResult(before, after)
                        )
                    } else {
                        // Publish the pair once the progress reaches 100.
                        collectIn(generator.state.progress, this@EnhancerViewModel) { progress ->
                            if (progress == 100) {
                                val before = pair.before.absolutePath
                                val after = pair.after.absolutePath
                                pairStateFlow.compareAndSet(
                                    null,
                                    TemplateResult(before, after)
                                )
                            }
                        }
                    }
                } else {
                    val pair = ImagePair(
                        before = UriFiles.toFile(sourceUri ?: return@launch),
                        after = image
                    )
                    generateJob?.cancel()
                    generator.state.setProgress(3)
                    if (generator.state.progress.value == 100) {
                        val before = pair.before.absolutePath
                        val after = pair.after.absolutePath
                        // Same rule as for templates: once set, the result stays until something
                        // resets the flow to null.
                        resultStateFlow.compareAndSet(
                            null,
                            ImageResult(before, after)
                        )
                    } else {
                        // Publish the result once the progress reaches 100.
                        collectIn(generator.state.progress, this@EnhancerViewModel) { progress ->
                            if (progress == 100) {
                                val before = pair.before.absolutePath
                                val after = pair.after.absolutePath
                                resultStateFlow.compareAndSet(
                                    null,
                                    ImageResult(before, after)
                                )
                            }
                        }
                    }
                }
            } else {
                // Null output means the generator produced nothing, so the UI gets an event, not
                // an error.
                events.emit(Unit)
            }
        }
        pendingJob?.start()
    }

    /**
     * The save target follows the mode, so templates and images are saved to different targets.
     */
    override suspend fun saveResult(filePath: String) {
        if (isTemplateMode()) {
            FileSaver.save(SaveTarget.TEMPLATE_NEW, filePath)
        } else {
            FileSaver.save(SaveTarget.IMAGE, filePath)
        }
    }

    /**
     * Logs only when the logging flag is on. The signal is emitted in its own coroutine because
     * emit suspends and this function is not suspending. After that, the job and the generator
     * state are cancelled.
     */
    private fun cancelGeneration(message: String) {
        val tag = StringDecoder.decode("", "")
        if (BuildFlags.loggingEnabled) {
            Log.e(tag, LogFormatter.format("", "", message, StringUtils.builder("[", tag)), null)
        }
        viewModelScope.launch {
            errorEvents.emit(Unit)
        }
        generateJob?.cancel()
        generator.state.cancel()
    }
}
