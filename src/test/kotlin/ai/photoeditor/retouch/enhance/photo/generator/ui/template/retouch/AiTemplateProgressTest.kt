/*
 * Tests the AI template job behind the progress screen by building its view model directly and
 * wiring the strategy and reward process onto it. job adds a JPEG to the fake media store, then
 * sets source, processStrategy and onProgress in that order; the last two are given the view model
 * itself. checkElement decides from a bitmap whether a job is queued in progressFlow, and retouch
 * runs on the main thread through onMain. A local AI server starts with each test instance and
 * stops after it, and its calls list shows whether anything reached it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch

import ad.reward.util.RewardGenerateRetouchProcess as RewardProcess
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import app.media.AiTemplateProgressViewModel
import app.media.FaceCoveredDialog
import app.media.TemplateArgs
import app.runner.ProgressProcessStrategy
import common.AdPlacement
import host.DeviceMediaStore
import host.Host
import k2.Template
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import verifystate.VerifyState
import java.io.ByteArrayOutputStream

/**
 * The AI template job of the progress screen, through its view model, strategy and reward process:
 * the face check decides between the job and the "no face" dialog, and the job ends on the upload error.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiTemplateProgressTest {
    private val host = Host { }
    /**
     * The server starts when the test instance is built, so each test has its own server and
     * stop() must run after every test.
     */
    private val server = host.startAiServer()

    /** Stops the server; the reward ad's listeners go as the view model's onCleared lets them go. */
    @After
    fun stop() {
        server.stop()
        ads.video.PositionedRewardAd.clearListeners(ads.video.RewardHolder.primaryAd)
    }

    private fun bitmap(color: Int) = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** Runs [block] on the main thread as the screen does (the reward ad answers there), the looper turning until it ends. */
    private fun <T> onMain(block: suspend () -> T): Result<T> {
        // result stays null until the coroutine ends. runCatching turns a thrown failure into a
        // failed Result, so the wait also ends on errors.
        var result: Result<T>? = null
        kotlinx.coroutines.MainScope().launch { result = runCatching { block() } }
        // The main looper turns 100 ms at a time with short real sleeps, for at most 20 seconds of
        // wall time. After that, a job that has not finished fails with an error.
        val end = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        return result ?: error("the job did not end")
    }

    private fun job(label: String? = null): AiTemplateProgressViewModel {
        val photo = DeviceMediaStore.install().add("Camera", 100L, ByteArrayOutputStream().also {
            bitmap(Color.rgb(200, 120, 60)).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray())
        return AiTemplateProgressViewModel().apply {
            // The label is null unless a caller passes one, which is the case for the
            // uploaded-picture test.
            source = TemplateArgs(photo, false, label, Template("t1", 0, "style-1"), false)
            processStrategy = ProgressProcessStrategy(this)
            onProgress = RewardProcess(AdPlacement.Reward.TEMPLATE_PROGRESS, this, "", null)
        }
    }

    @Test
    fun theScreenStopsAtItsElementViewWhoseColourIsHidden() {
        // checked is cleared so the screen's verification runs again on start.
        VerifyState.checked = false
        host.launch()
        val args = TemplateArgs(android.net.Uri.parse("content://media/1"), false, null, Template("t1", 0, "s"), false)
        // The app's verify base catches the failed inflation, prints it and sends the user on.
        val printed = java.io.ByteArrayOutputStream()
        val err = System.err
        // System.err is redirected only around start and restored in finally. The captured text
        // must name Color.parseColor, the call the failed inflation went through.
        System.setErr(java.io.PrintStream(printed, true))
        val screen = try { host.start(AiTemplateProgressActivity.createIntent(host.app, args, true)) } finally { System.setErr(err) }
        assertTrue(screen.isFinishing)
        assertTrue(printed.toString().contains("android.graphics.Color.parseColor"))
    }

    @Test
    fun aFaceGoesOnToTheJobAndNoFaceToTheDialog() = runBlocking {
        val viewModel = job()
        // The orange-brown bitmap takes the face path: one job is queued, and the crop rect covers
        // the whole picture from 0 to 1 on both axes.
        viewModel.checkElement(bitmap(Color.rgb(200, 120, 60)))
        assertEquals(1, viewModel.progressFlow.value!!.size)
        assertEquals(RectF(0f, 0f, 1f, 1f), viewModel.requireCropRect())

        // inputUri is cleared before the second check. A blue bitmap then leaves progressFlow
        // empty, which is the no-face path.
        viewModel.inputUri = null
        viewModel.checkElement(bitmap(Color.rgb(60, 120, 200)))
        assertTrue(viewModel.progressFlow.value!!.isEmpty())

        host.launch()
        val activity = host.screens.last { !it.isFinishing } as FragmentActivity
        // The dialog is shown on a live activity, and tapping its OK must finish that activity.
        FaceCoveredDialog().show(activity.supportFragmentManager, null)
        host.settle()
        host.tap("OK")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theJobEndsOnTheUploadThatCannotBeSent() = runBlocking {
        VerifyState.checked = false
        host.launch()
        val activity = host.screens.last { !it.isFinishing } as FragmentActivity
        val viewModel = job()
        viewModel.checkElement(bitmap(Color.rgb(200, 120, 60)))
        // retouch runs on the main thread through onMain, and only its failure is kept.
        val error = onMain { viewModel.requireOnProgress().retouch(activity) }.exceptionOrNull()
        assertTrue(error != null)
        // The upload's address is a hidden string (""): nothing reaches the server.
        assertTrue(server.calls.isEmpty())
        // The cause chain is walked because the message naming URL may sit in a nested cause
        // rather than the top exception.
        assertTrue(generateSequence(error) { it.cause }.any { it.message.orEmpty().contains("URL") })
    }

    @Test
    fun anUploadedPictureGoesStraightToTheTaskWithTheTemplate() = runBlocking {
        host.launch()
        val activity = host.screens.last { !it.isFinishing } as FragmentActivity
        val viewModel = job(label = "uploaded-1")
        // With a label already set, retouch keeps that label on the source and does reach the
        // server.
        onMain { viewModel.requireOnProgress().retouch(activity) }
        assertEquals("uploaded-1", viewModel.requireSource().label)
        assertTrue(server.calls.isNotEmpty())
    }
}
