/*
 * Loads a 40x30 red PNG into the shared EditSession, then opens the remove-background loading
 * screen against a local server and waits for its failure dialog. retryDialog settles at most 100
 * times and stops once the fragment tagged loadingDialogTag is a SimpleDialogBuilder. If none
 * appears it returns null, so the callers fail on the !!. VerifyState.checked is set to false
 * before each test, and the server is stopped after it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.removebg

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import dialogs.SimpleDialogBuilder
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import session.EditSession
import verifystate.VerifyState
import java.io.File

/** The loading screen removes the background of the picture open in the editor. */
@RunWith(RobolectricTestRunner::class)
class RemoveBgTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @Before
    fun newProcess() {
        VerifyState.checked = false
    }

    @After
    fun stop() = server.stop()

    private fun openPhoto() {
        host.launch()
        val file = File(host.app.cacheDir, "photo.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        runBlocking {
            // reset() runs before load(), so a picture an earlier test left in the singleton
            // session is dropped first.
            EditSession.instance.reset()
            EditSession.instance.load(Uri.fromFile(file))
        }
    }

    private fun retryDialog(screen: RemoveBgLoadingActivity): SimpleDialogBuilder? {
        var dialog: SimpleDialogBuilder? = null
        repeat(100) {
            if (dialog == null) {
                host.settle()
                dialog = screen.supportFragmentManager.findFragmentByTag(screen.loadingDialogTag) as? SimpleDialogBuilder
            }
        }
        return dialog
    }

    @Test
    fun uploadWithoutAddressEndsOnTheRetryDialog() {
        openPhoto()
        val screen = host.start(Intent(host.app, RemoveBgLoadingActivity::class.java)) as RemoveBgLoadingActivity
        val dialog = retryDialog(screen)

        // The upload's address is a hidden string (""), so the picture never reaches the server.
        assertEquals(screen.getString(R.string.remove_bg_failed_title), dialog!!.title)
        assertTrue(server.calls.isEmpty())
        // A width of 40 shows the screen kept the picture loaded from the session.
        assertTrue(screen.originBitmap!!.width == 40)
    }

    @Test
    fun aScreenRecreatedOnRotationAloneWatchesTheResultAndShowsTheFailure() {
        openPhoto()
        val controller = Robolectric.buildActivity(RemoveBgLoadingActivity::class.java).setup()
        // Settles, at most 100 times, until the view model has a pending job, so recreate()
        // happens once the job has started.
        repeat(100) { if (controller.get().viewModel.pendingJob == null) host.settle() }
        val screen = controller.recreate().get()

        assertEquals(screen.getString(R.string.remove_bg_failed_title), retryDialog(screen)!!.title)
        // After recreation exactly one collector watches resultState, the recreated screen.
        assertEquals(1, screen.viewModel.resultState.subscriptionCount.value)
    }
}
