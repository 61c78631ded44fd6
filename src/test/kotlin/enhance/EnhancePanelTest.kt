/*
 * Drives the Enhance panel end to end inside Robolectric. The test opens the studio on a face
 * photo, taps the panel's enhance button and reads the file that the enhancer screen was started
 * with. It runs that file through the test's AI server and downloads the result. The enhancer's
 * continuation then returns the result to the studio as an activity result. The assertions check
 * that the studio's operation history gains exactly one step, which loads the downloaded file and
 * shows the same pixels that were sent.
 */
package enhance

import ai.filter.net.EnhancerApi
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import app.enhancer.BackToEditContinuation
import app.model.download
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import retouch.StudioHost

/** Studio's Enhance panel: the picture goes to the enhancer, whose result comes back as a step of the history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnhancePanelTest {
    /**
     * Passing an empty lambda as the output keeps the host's screen printing silent.
     */
    private val host = Host { }
    /**
     * Starting the server also writes its url to the `server_url` preference, so the app's API
     * calls reach it.
     */
    private val server = host.startAiServer()

    /**
     * Each test starts its own server, so it is stopped afterwards.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun theEnhancersResultBecomesAStepOfStudiosHistory() {
        host.launch()
        val studio = StudioHost.open(host, StudioHost.facePhoto(1))
        // `single()` fails unless the studio holds exactly one EnhancePanel.
        val panel = studio.panels.filterIsInstance<EnhancePanel>().single()
        studio.selectPanel(studio.panels.indexOf(panel))
        panel.primaryActionPanel.findViewById<View>(R.id.tv_enhance).performClick()
        // Idles the main looper 40 times, 10 ms apart, so click handlers and background copies
        // finish.
        host.settle()

        // The enhancer opens on the picture, under its hidden extra key.
        val started = shadowOf(studio).nextStartedActivityForResult
        assertEquals(EnhancerActivity::class.java.name, started.intent.component!!.className)
        // The extra is a file Uri, so its path can be read straight from disk.
        val photo = Uri.parse(started.intent.getStringExtra(""))
        val sent = File(photo.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // Matching one pixel of the known face photo shows that the file sent is the studio's
        // picture.
        assertEquals(StudioHost.facePhoto(1).getPixel(12, 15), sent.getPixel(12, 15))

        // The job on the AI server stand-in (its "processing" hands the picture back), and the
        // enhancer's way back to the editor with the result file.
        val result = File(host.app.cacheDir, "enhanced.png")
        // The task, poll and download calls suspend, so they run under `runBlocking`.
        runBlocking {
            val task = EnhancerApi.createTask(server.putFile(File(photo.path!!).readBytes()), 1, 2)
            download(EnhancerApi.loopQuery(task).taskId!!, result)
        }
        // Only `get()` is called, with no lifecycle steps, so the activity is just a context
        // carrying the same intent.
        val enhancer = Robolectric.buildActivity(EnhancerActivity::class.java, started.intent).get()
        runBlocking { BackToEditContinuation(photo.path!!, result.path, enhancer)(this, false) }
        assertEquals(Activity.RESULT_OK, shadowOf(enhancer).resultCode)
        // The history is counted before the result is delivered, so the later check sees exactly
        // one new step.
        val steps = OperationTask.commandsUpToCursor().size
        // The result is handed to the studio as Android would, keyed by the intent the studio
        // started.
        shadowOf(studio).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(enhancer).resultIntent)
        host.settle()

        assertEquals(steps + 1, OperationTask.commandsUpToCursor().size)
        // The cast fails if the newest step is not a UriBitmapLoader.
        val step = OperationTask.commandsUpToCursor().last() as UriBitmapLoader
        assertEquals(result.path, step.uri.path)
        val shown = runBlocking { OperationTask.getCurBitmapAtCursor()!! }
        // The server hands the picture back unchanged, so the step shows the pixels that were
        // sent.
        assertEquals(sent.getPixel(12, 15), shown.getPixel(12, 15))
        (studio.binding as databinding.ActivityStudioBinding).ivPreview.setBitmap(shown, false)
        StudioHost.picture(studio, "EnhancePanel")
    }
}
