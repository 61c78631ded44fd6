/*
 * Runs one eraser generation. It checks the network, sends the strokes through the retouch
 * process, turns the returned image URIs into a result, and saves that result once progress
 * reaches 100. The process callback chooses the first and second paths and starts a delayed job
 * that advances progress. That job is cancelled when no URIs come back or when a result arrives.
 * Finally the retouch process's token, file paths and results are cleared.
 */
package app.eraser2

import ad.select.dialog.ViewFinder
import ktx.collectIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.StringDecoder

class EraserMenuGenerateCoroutine(
    private val controller: EraserMenuGroupController
) {
    suspend operator fun invoke() {
        if (!ViewFinder.isNetworkAvailable(controller.context)) {
            throw IllegalStateException("Network is not available")
        }
        val billingEvent = controller.retouchProcess.process(
            {
                val size = it.size
                // With two or more items the first and last are used. With exactly one, the
                // pending path is first and the single item is second. An empty list leaves both
                // paths unchanged.
                if (size > 1) {
                    controller.firstPath = it.first()
                    controller.secondPath = it.last()
                } else if (it.size == 1) {
                    val path = controller.pendingPath
                    if (path != null) {
                        controller.firstPath = path
                        controller.secondPath = it.first()
                    } else {
                        throw IllegalArgumentException(StringDecoder.decode("", ""))
                    }
                }
                // The job advances progress by one step after 3000 ms unless it is cancelled
                // first. It is stored on the controller so the other branches can cancel it.
                controller.scope.launch {
                    delay(3000L)
                    controller.progress.advanceStep(1)
                }.also { controller.job = it }.start()
            },
            null,
            null
        )
        val uris = billingEvent.uris
        if (uris.isEmpty()) {
            controller.job?.cancel(null)
            controller.state.value = EraserMenuGroupController.GenerateState.FAILED
            return
        }
        // If only one URI is returned, uri1 and uri2 are the same URI.
        val uri1 = uris.first()
        val uri2 = uris.last()
        val resultUri = withContext(Dispatchers.IO) {
            ProcessEraserImageCoroutine(controller, uri1, uri2)()
        }
        // A null result returns here, before the job is cancelled and before the retouch process
        // fields are cleared.
        if (resultUri == null) return
        controller.job?.cancel(null)
        controller.progress.advanceStep(3)
        // When progress already reads 100 the image is saved at once. Otherwise the collector
        // saves it when an emitted value equals 100.
        val currentPercent = (controller.progress.progressSnapshot.value as Number).toInt()
        if (currentPercent == 100) {
            withContext(Dispatchers.IO) {
                SaveImageCoroutine(controller.repository, resultUri)()
            }
        } else {
            // Save once the progress reaches 100
            controller.progress.progressSnapshot.collectIn(controller.scope) {
                if (it == 100) {
                    withContext(Dispatchers.IO) {
                        SaveImageCoroutine(controller.repository, resultUri)()
                    }
                }
            }
        }
        controller.retouchProcess.uploadToken = null
        controller.retouchProcess.filePaths = null
        controller.retouchProcess.result = null
        controller.retouchProcess.cachedResult = null
    }
}
