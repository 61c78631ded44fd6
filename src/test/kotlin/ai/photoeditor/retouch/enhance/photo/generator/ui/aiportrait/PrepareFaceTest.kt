package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface.PrepareFaceActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch.AiTemplateProgressActivity
import app.media.TemplateArgs
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import face.DetectedFace
import face.SampleFace
import host.DeviceMediaStore
import host.Host
import mediastore.MediaRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.io.ByteArrayOutputStream
import verifystate.VerifyState

/** The AI portrait's face step lists the sample faces and the faces in the user's photos; a tap picks one and goes on to the template's progress screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrepareFaceTest {
    private val host = Host { }

    private fun photo(color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    @Test
    fun listsFacesOfTheUsersPhotosAndGoesOnWithTheTappedOne() {
        VerifyState.checked = false
        MediaRepository.mediaItems.value = null
        val store = DeviceMediaStore.install()
        val face = store.add("Camera", 100, photo(Color.rgb(200, 120, 60)))
        store.add("Screenshots", 200, photo(Color.rgb(60, 120, 200)))
        host.launch()

        val screen = host.start(Intent(host.app, PrepareFaceActivity::class.java)
            .putExtra(PrepareFaceActivity.EXTRA_TEMPLATE_ID, "portrait-1")) as PrepareFaceActivity
        repeat(100) { if ((screen.adapter.itemCount) < 3) { Thread.sleep(20); host.settle() } }

        // Two sample faces, then the one photo with a face (the blue one has none).
        val items = screen.adapter.items!!
        assertEquals(listOf(SampleFace::class.java, SampleFace::class.java, DetectedFace::class.java), items.map { it.javaClass })
        assertEquals(face, (items[2] as DetectedFace).uri)
        assertEquals("portrait-1", screen.viewModel.pendingKey)

        val list = screen.binding.rvFaces
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        list.getChildAt(2).performClick()
        host.settle()
        assertEquals(2, screen.viewModel.selectedIndex)
        assertTrue((items[2] as DetectedFace).selected)
        assertEquals(listOf(false, false), items.take(2).map { (it as SampleFace).selected })

        // The tapped face's photo and the template go on to the progress screen (which then stops at its element view).
        host.follow()
        val progress = host.screens.single { it is AiTemplateProgressActivity }
        val args = progress.intent.getParcelableExtra(AiTemplateProgressActivity.EXTRA_INPUT, TemplateArgs::class.java)!!
        assertEquals(face, args.uri)
        assertEquals("portrait-1", args.template.id)
    }
}
