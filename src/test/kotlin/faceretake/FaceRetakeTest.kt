package faceretake

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake.FaceRetakeProgressActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake.FaceRetakeProgressViewModel
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.model.download
import face.FaceInfo
import faces.FaceDetector
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import retouch.StudioHost
import java.io.File

/** Face retake: the chosen face and the photo go to the AI server stand-in; its pictures come back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceRetakeTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theChosenFaceIsRetakenOnTheServerAndItsPictureComesBack() {
        host.launch()
        val photo = StudioHost.facePhoto(2)
        val file = File(host.app.cacheDir, "retake.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val vm = FaceRetakeProgressViewModel(SavedStateHandle())
        vm.imagePath = "template"
        vm.imageUri = Uri.fromFile(file)
        val faces = FaceDetector.detectFaces(photo)
        assertEquals(2, faces.size)
        vm.setSelection(1, FaceInfo(Rect(faces[1])), true)

        // The app's own run ends at the upload, whose address is hidden here: the job reports an error.
        assertTrue(runCatching { runBlocking { vm.progressManager.run() } }.isFailure)
        assertTrue(vm.resultUri != null)

        // The same job with the picture already on the server: task, poll, result.
        val urls = runBlocking {
            val task = vm.submitRetake(listOf(server.putFile(File(vm.resultUri!!.path!!).readBytes())))!!
            var result = vm.looperTask(task)
            while (result.urls.isEmpty()) result = vm.looperTask(task)
            result.urls
        }
        val out = File(host.app.cacheDir, "retaken.png")
        download(urls[0], out)
        val back = out.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(photo.getPixel(35, 15), back.getPixel(35, 15))
    }

    @Test
    fun theScreenItsIntentOpensEndsAtOnceForItsBlankKeysMeet() {
        host.launch()
        val photo = Uri.fromFile(File(host.app.cacheDir, "retake.png"))
        val intent = FaceRetakeProgressActivity.createIntent(host.app, "template", photo, null)
        // The template id, the picture and the args go under the same blank key: the last (no args) wins.
        val screen = host.start(intent)
        assertTrue(screen.isFinishing)
    }
}
