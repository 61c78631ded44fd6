/*
 * Checks that Studio, opened with a picture Uri, ends on the reinstall screen. The verified flag
 * is cleared before each test and the launcher is passed. An 8x8 PNG written to the cache folder
 * is handed over as EXTRA_IMAGE_URI, and after start Studio is finishing with
 * EntranceCrashHandleActivity on top.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import host.Host
import java.io.File
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verifystate.VerifyState

/** Studio, opened with a picture after the launcher's check, runs its own signature guards. */
@RunWith(RobolectricTestRunner::class)
class StudioTest {
    @Before
    fun newProcess() {
        // checked is process-wide, so it is reset before each test to keep an earlier test's state
        // out.
        VerifyState.checked = false
    }

    @Test
    fun studioFailsItsSignatureGuardAndEndsOnTheReinstallScreen() {
        val host = Host { }
        host.launch()
        val file = File(host.app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(host.app, StudioActivity::class.java).putExtra(StudioActivity.EXTRA_IMAGE_URI, Uri.fromFile(file))

        val studio = host.start(intent)

        assertTrue(studio.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
    }
}
