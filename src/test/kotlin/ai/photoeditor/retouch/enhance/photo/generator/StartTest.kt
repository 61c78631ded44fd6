/*
 * Starts the app through Host in a fresh process for each test. It checks that the launcher splash
 * finishes and hands over to the reinstall screen, with its corrupted-program message and dialog.
 * The dialog's positive button sends a view intent for the store package and its negative button a
 * send-multiple intent carrying a content URI; each one also finishes the screen. The last two
 * tests drive AppHost's step list and its named-screen intent builder.
 */
package ai.photoeditor.retouch.enhance.photo.generator

import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.LowValueSplashActivity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import errors.ErrorReporter
import host.AppHost
import host.Host
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import prefs.PrefsStore

/** The start: launcher, signature check, the reinstall screen and its two buttons. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = Host { }

    @Before
    fun newProcess() {
        host.newProcess()
    }

    @Test
    fun launcherFailsSignatureCheckAndShowsReinstallScreen() {
        host.launch()
        assertEquals(
            listOf(LowValueSplashActivity::class.java, EntranceCrashHandleActivity::class.java),
            host.screens.map { it.javaClass },
        )
        assertTrue(host.screens[0].isFinishing)
        val crash = host.screens[1] as EntranceCrashHandleActivity
        assertTrue(crash.intent.hasExtra("es_e") && crash.intent.hasExtra("es_es"))
        assertEquals("Program corrupted, please reinstall the app from Google Play.", crash.message)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // The one-time setup wrote the settings, the server address among them.
        val prefs = PrefsStore.prefs(host.app)
        // Compares against the server_url resource, so the check follows whatever address the
        // build defines.
        assertEquals(host.app.getString(R.string.server_url), prefs.getString("server_url", null))
        assertEquals(2, prefs.getInt("request_version", 0))
    }

    @Test
    fun installButtonOpensStorePage() {
        host.launch()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.follow()
        // single() also requires that exactly one intent left the app.
        val intent = host.outside.single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.android.vending", intent.`package`)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + host.app.packageName), intent.data)
        assertTrue(host.screens[1].isFinishing)
    }

    @Test
    fun feedbackButtonMailsCrashLog() {
        host.launch()
        // Reports an error before the tap, so there is a log for the mail to carry.
        ErrorReporter.report(IllegalStateException("boom"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        host.follow()
        val intent = host.outside.single()
        assertEquals("android.intent.action.SEND_MULTIPLE", intent.action)
        // Exactly one stream is expected, and it must be a content URI.
        val stream = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals("content", stream.scheme)
        assertTrue(host.screens[1].isFinishing)
    }

    @Test
    fun hostRunsStepsInOneProcess() {
        host.launch()
        // The steps start the named screen, pass one key=value extra, then tap the button labelled
        // Install.
        AppHost.run(host, listOf(EntranceCrashHandleActivity::class.java.name, "es_e=help@example.com", "tap:Install"))
        // screens[2] is the third screen: the launcher splash, the launcher's reinstall screen,
        // then the one the steps started.
        assertEquals("help@example.com", (host.screens[2] as EntranceCrashHandleActivity).errorType)
        assertEquals("com.android.vending", host.outside.single().`package`)
    }

    @Test
    fun hostStartsNamedScreenAfterLauncher() {
        host.launch()
        val screen = host.start(
            AppHost.intentOf(host, EntranceCrashHandleActivity::class.java.name, "es_e=help@example.com,es_es=Crash"),
        ) as EntranceCrashHandleActivity
        // Three screens: the two from the launch plus the one started here.
        assertEquals(3, host.screens.size)
        assertEquals("help@example.com", screen.errorType)
        assertEquals("Crash", screen.errorDetail)
    }
}
