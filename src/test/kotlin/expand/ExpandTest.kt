/*
 * Tests AI Expand in two parts. First, starting the Expand screen makes it finish at once, and the
 * host follows it to the crash-handling entrance screen. Second, the job is run by hand through
 * the screen's view model against the test's AI server: upload, request, one query, download, then
 * composition. The assertions check the grown picture's width, where the original pixels land, and
 * that the result was recorded as the only Generate history entry.
 */
package expand

import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.ExpandRetouchActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.ExpandRetouchViewModel
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.model.download
import editor.ExpandCompositeBlock
import host.Host
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import ltd.zank.verify.EntranceCrashHandleActivity
import model.HistoryTab
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import retouch.ExpandTask
import retouch.StudioHost
import java.io.File

/** AI Expand: its screen ends on its own signature check; its job runs on the AI server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExpandTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theScreenEndsOnItsSignatureCheckAndTheJobComposesTheGrownPicture() {
        host.launch()
        // `host.start` also starts every screen this one starts, appending each to `host.screens`.
        val screen = host.start(Intent(host.app, ExpandRetouchActivity::class.java))
        assertTrue(screen.isFinishing)
        // The last screen recorded is the one the Expand screen opened as it finished.
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)

        // The job, as the screen's view model runs it once its picture is on the server.
        val photo = StudioHost.facePhoto(1)
        // PNG is lossless, so later pixel comparisons with `photo` are exact.
        val file = File(host.app.cacheDir, "expand.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val vm = ExpandRetouchViewModel(SavedStateHandle())
        // The task's size matches the 60 by 40 picture, and its padding is derived from that size.
        val task = ExpandTask(0.25f, 0f, 0.25f, 0f, 0).apply { width = 60; height = 40; uri = Uri.fromFile(file); padding = computePadding(60, 40) }
        vm.sourceImage = task
        val result = runBlocking {
            // `putFile` stores the bytes on the server and returns the address that `requestImage`
            // is given.
            val sent = server.putFile(file.readBytes())
            // `!!` fails the test if the request returns no task id.
            val id = vm.requestImage(listOf(sent))!!
            // The stand-in hands the picture back; the Expand query's answer nests it under its output.
            server.route { call -> if (call.value == id) JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("", JSONObject().put("", sent))) else null }
            // A single query is enough, because the route above answers this id at once.
            val urls = vm.looperTask(id).urls
            val got = File(host.app.cacheDir, "expand_result.png").also { download(urls[0], it) }
            // ExpandCompositeBlock is a suspend block run on the IO dispatcher; it returns the
            // composed paths, and `!!` fails on null.
            withContext(Dispatchers.IO, ExpandCompositeBlock(got.path, task, vm, got.path, task.padding!!, urls))!!
        }
        val out = File(result.paths[0]).inputStream().use { BitmapFactory.decodeStream(it) }
        // 90 is 60 plus 30 added pixels; the next check shows 15 of them lie left of the original.
        assertEquals(90, out.width)
        // Source pixel (12, 15) appears at (27, 15), shifted right by the 15-pixel left margin.
        assertEquals(photo.getPixel(12, 15), out.getPixel(15 + 12, 15))
        // The first Generate history page of size one must hold exactly the composed file.
        assertEquals(result.paths[0], HistoryRecords.page(HistoryTab.GENERATE, 0, 1).single().uri)
    }
}
