package ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer

import android.content.Intent
import dialog.NetworkErrorDialog
import host.DeviceMediaStore
import host.Host
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import verifystate.VerifyState

/** The enhancer, opened on a device photo, runs its job and answers a failure with its retry dialog. */
@RunWith(RobolectricTestRunner::class)
class EnhancerTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @Before
    fun newProcess() {
        VerifyState.checked = false
    }

    @After
    fun stop() = server.stop()

    @Test
    fun uploadWithoutAddressEndsOnTheNetworkErrorDialog() {
        val photo = DeviceMediaStore.install().add("Camera", 100L, byteArrayOf(1, 2, 3))
        host.launch()
        // The photo's extra key is hidden (""), as the screen reads it.
        val screen = host.start(Intent(host.app, EnhancerActivity::class.java).putExtra("", photo.toString())) as EnhancerActivity
        var dialog: NetworkErrorDialog? = null
        repeat(100) {
            if (dialog == null) {
                host.settle()
                dialog = screen.supportFragmentManager.fragments.filterIsInstance<NetworkErrorDialog>().firstOrNull()
            }
        }

        assertTrue(dialog != null)
        // The upload's address is a hidden string (""): OkHttp refuses it before anything is sent.
        assertTrue(server.calls.isEmpty())
        assertTrue(ShadowLog.getLogs().any { it.throwable?.message.orEmpty().contains("URL") })
        dialog!!.callback!!.onExit()
        assertTrue(screen.isFinishing)
    }
}
