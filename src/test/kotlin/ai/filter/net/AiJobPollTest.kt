/*
 * Exercises RemoveBgApi and EnhancerApi against the AI server that Host starts. Files are put on
 * the server, a task is created from a file's address, loopQuery polls it, and the returned
 * address is downloaded and compared byte for byte. Further cases check that a refusal ends
 * polling with code 1, and that 51 processing answers end in code -2 with the message time out.
 */
package ai.filter.net

import aiserver.AiServer
import app.model.download
import host.Host
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import network.ApiException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.coroutines.CoroutineContext

/** The AI clients against the running server stand-in: create a task, poll it, fetch the result. */
@RunWith(RobolectricTestRunner::class)
class AiJobPollTest {
    private val host = Host { }
    private val server: AiServer = host.startAiServer()
    private val picture = byteArrayOf(1, 2, 3, 4)

    @After
    fun stop() = server.stop()

    /**
     * Counts the recorded calls whose value text starts with t; the first test expects two of
     * them.
     */
    private fun queries() = server.calls.count { it.value.toString().startsWith("t") }

    @Test
    fun removeBgPollEndsOnTheResultAfterOneProcessingAnswer() = runBlocking {
        val url = server.putFile(picture)
        val taskId = RemoveBgApi.createTask(url)
        val result = RemoveBgApi.loopQuery(taskId).resultData!!
        val file = File(host.app.cacheDir, "result")
        download(result, file)
        assertArrayEquals(picture, file.readBytes())
        assertEquals(2, queries())
    }

    @Test
    fun enhancerTakesTheLastUploadWhenItsPictureKeyIsLost() = runBlocking {
        // The single-byte 9 upload comes first, so a downloaded result equal to picture shows that
        // the later upload was used.
        server.putFile(byteArrayOf(9))
        val url = server.putFile(picture)
        // The body's hidden keys collide: only the scale reaches the server.
        val taskId = EnhancerApi.createTask(url, 1, 2)
        assertEquals("2", server.calls.last().value.toString())
        val file = File(host.app.cacheDir, "enhanced")
        download(EnhancerApi.loopQuery(taskId).taskId!!, file)
        assertArrayEquals(picture, file.readBytes())
    }

    @Test
    fun pollStopsOnAFatalError() = runBlocking {
        val taskId = RemoveBgApi.createTask(server.putFile(picture))
        server.failWith = "refused"
        val error = runCatching { RemoveBgApi.loopQuery(taskId) }.exceptionOrNull() as ApiException
        assertEquals(1, error.code)
        assertEquals(1, server.calls.size - 1)
    }

    @Test
    fun pollTimesOutAfter51ProcessingAnswers() = runBlocking(SkipDelays) {
        // Answers each call whose value is busy with code 0 and message processing; every other
        // call gets null from this route.
        server.route { if (it.value == "busy") JSONObject().put("code", 0).put("message", "processing") else null }
        val error = runCatching { RemoveBgApi.loopQuery("busy") }.exceptionOrNull() as ApiException
        assertEquals(-2, error.code)
        assertEquals(51, server.calls.size)
        assertTrue(error.message == "time out")
    }

    /** Runs the poll's waits at once (the real ones add up to more than two minutes). */
    @OptIn(InternalCoroutinesApi::class)
    private object SkipDelays : CoroutineDispatcher(), Delay {
        /**
         * Runs each dispatched block on the calling thread right away.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()

        /**
         * Resumes a delayed continuation immediately, so delay returns at once whatever its
         * length.
         */
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
            continuation.resumeWith(Result.success(Unit))
    }
}
