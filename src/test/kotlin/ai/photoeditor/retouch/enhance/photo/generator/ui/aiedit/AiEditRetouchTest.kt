/*
 * Starts AIEditRetouchActivity with or without retouch parameters and pumps the main looper until
 * a condition holds. With an already uploaded picture and a prompt, the screen must finish with
 * RESULT_OK, a result address whose file holds the uploaded bytes, full progress and one history
 * entry. A local photo that still needs uploading, and an intent without parameters, both end on
 * the error view with no server call. A retry then fails once more.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch.AIEditRetouchActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import edit.RetouchImage
import edit.RetouchParams
import host.DeviceMediaStore
import host.Host
import kotlinx.coroutines.launch
import model.HistoryTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import verifystate.VerifyState

/** The AI edit job: task created and polled through the server stand-in; a picture to upload ends on the error view; no job fails at once. */
@RunWith(RobolectricTestRunner::class)
class AiEditRetouchTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @After
    fun stop() = server.stop()

    /**
     * Pumps for at most 200 rounds: each round idles the main looper by 250 ms of clock time and
     * sleeps 10 ms of real time, about 50 s of looper time in all. Rounds do nothing once until
     * holds, and the screen is returned even if until never held.
     */
    private fun run(params: RetouchParams?, until: (AIEditRetouchActivity) -> Boolean): AIEditRetouchActivity {
        VerifyState.checked = true
        val intent = Intent(host.app, AIEditRetouchActivity::class.java)
        // With null parameters no extra is added, which the third test relies on.
        if (params != null) intent.putExtra("", params)
        val screen = host.start(intent) as AIEditRetouchActivity
        repeat(200) {
            if (!until(screen)) {
                ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }
        }
        return screen
    }

    @Test
    fun uploadedPictureAndPromptGiveTheResult() {
        val picture = server.putFile(byteArrayOf(7, 7))
        val params = RetouchParams(listOf(RetouchImage("content://media/external/images/media/1", picture)), "make it winter", 1, 1, 0, null)
        val screen = run(params) { it.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent.data.toString()
        // Reads the stored bytes behind the result address; they must equal the uploaded 7, 7.
        assertEquals(listOf(7.toByte(), 7.toByte()), server.file(result)!!.toList())
        assertEquals(100, screen.binding.pbProgress.progress)
        // The first page of 25 generate records must hold only this result.
        assertEquals(listOf(result), HistoryRecords.page(HistoryTab.GENERATE, 0, 25).map { it.uri })
    }

    @Test
    fun pictureToUploadEndsOnTheErrorViewAndRetries() {
        val photo = DeviceMediaStore.install().add("Camera", 100L, byteArrayOf(1, 2, 3))
        val params = RetouchParams(listOf(RetouchImage(photo.toString(), null)), "add a hat", 1, 1, 0, null)
        val screen = run(params) { it.binding.errorView.visibility == View.VISIBLE }

        // The upload's address is a hidden string (""): nothing reaches the server.
        assertEquals(View.VISIBLE, screen.binding.errorView.visibility)
        assertTrue(server.calls.isEmpty())
        // Retry runs the job a second time; it fails the same way and ends on the error view again.
        val failures = mutableListOf<Int?>()
        // Collecting starts before retry, so the retried run's failure is seen.
        screen.lifecycleScope.launch { screen.viewModel.failures.collect { failures += it } }
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        screen.binding.errorView.findViewById<View>(ai.photoeditor.retouch.enhance.photo.generator.R.id.btn_retry).performClick()
        // Waits up to 100 rounds of 100 ms looper time for a failure to arrive.
        repeat(100) { if (failures.isEmpty()) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(10) } }
        // One entry is expected, from the retried run.
        assertEquals(1, failures.size)
        assertEquals(View.VISIBLE, screen.binding.errorView.visibility)
    }

    @Test
    fun noJobFailsAtOnce() {
        val screen = run(null) { it.binding.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.binding.errorView.visibility)
        assertTrue(server.calls.isEmpty())
    }
}
