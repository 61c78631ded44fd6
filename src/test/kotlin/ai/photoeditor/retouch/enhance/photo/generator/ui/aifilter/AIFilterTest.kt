package ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import dialogs.MessageDialog
import host.Host
import kotlinx.coroutines.runBlocking
import l0.AIFilterViewModel
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/** The AI-filter picker: its own signature check ends it; its templates come from the server; the face rule of a pick. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIFilterTest {
    private val host = Host { }

    private fun photo(color: Int) = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun templatesFromTheServerAndTheFaceRuleOfAPick() {
        host.newProcess()
        host.launch()
        val server = host.startAiServer()
        try {
            val screen = host.start(Intent(host.app, AIFilterGalleryActivity::class.java).putExtra("", "p8_2")) as AIFilterGalleryActivity
            // Its own signature check fails here: the screen ends on the reinstall screen.
            assertTrue(screen.isFinishing)
            assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)

            // The view model asks the server for page 8's templates, starting from the opened key.
            val model = AIFilterViewModel()
            model.selectedKey = "p8_2"
            runBlocking { model.loadTemplate("p8_2") }
            assertEquals(listOf("p8_2", "p8_1", "p8_3"), model.templates.value!!.map { it.key })
            assertEquals("Filter p8_2", model.titleState.value)
            assertTrue(model.tipsState.value)

            // A face template: a photo without a face is refused with the no-face message; one with a face goes on.
            ReflectionHelpers.setField(screen, "viewModel", model)
            assertFalse(runBlocking { screen.onSelectImageCheck(photo(Color.rgb(60, 120, 200))) })
            host.settle()
            val dialog = screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
            assertEquals(2131951876, dialog.messageRes)
            assertTrue(runBlocking { screen.onSelectImageCheck(photo(Color.rgb(200, 120, 60))) })
        } finally {
            server.stop()
        }
    }
}
