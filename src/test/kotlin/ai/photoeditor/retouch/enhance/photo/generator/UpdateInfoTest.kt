/*
 * Serves an update document from a local HttpServer and has DownloadService fetch it into the
 * settings. It then launches the app as a later start in the same process. The test checks that an
 * update dialog with the served title appears, and that its negative button records one
 * postponement.
 */
package ai.photoeditor.retouch.enhance.photo.generator

import android.content.DialogInterface
import com.sun.net.httpserver.HttpServer
import config.AppConfig
import host.Host
import java.net.InetSocketAddress
import ltd.zank.common.core.service.DownloadService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import prefs.PrefsStore
import verifystate.VerifyState

/** Update info: fetched from the server into the settings, then offered by the first screen. */
@RunWith(RobolectricTestRunner::class)
class UpdateInfoTest {

    @Test
    fun fetchedUpdateInfoIsOfferedOnNextStart() {
        // Port 0 lets the system pick a free port, which is read back through server.address when
        // the address is written.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/update") { exchange ->
            val body = """{"update":{"package":"x","type":1,"update_ver":7,"url_market":"market://x",
                "info":"Faster","title":"New version"},"update_interval":3}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val host = Host { }
            val prefs = PrefsStore.prefs(host.app)
            // commit writes synchronously, so the service sees the local address when it fetches.
            prefs.edit().putString("server_url", "http://127.0.0.1:${server.address.port}/").commit()
            Robolectric.setupService(DownloadService::class.java).fetch()
            assertEquals(3, prefs.getInt("update_interval", 0))

            // A later start in the process, after the signature check.
            VerifyState.checked = true
            // versionCode 0 sits below the served update_ver of 7.
            AppConfig.versionCode = 0
            host.launch()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog?
                ?: error("no update dialog")
            assertEquals("New version", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(1, prefs.getInt("update_later_count", 0))
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0)
        }
    }
}
