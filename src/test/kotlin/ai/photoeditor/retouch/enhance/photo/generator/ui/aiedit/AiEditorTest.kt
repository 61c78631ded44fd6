package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.InputImage
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch.AIEditRetouchActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.BringGalleryActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import api.CreateTaskRequest
import api.EditApi
import kotlinx.coroutines.runBlocking
import model.AIEditRetouch
import androidx.lifecycle.ViewModelProvider
import edit.RetouchParams
import editor.ExampleItem
import editor.LoadingSuggestion
import host.DeviceMediaStore
import host.Host
import models.ModelRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import session.Session
import slots.AddSlot
import verifystate.VerifyState
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** AI edit by prompt: pictures and prompt go to the AI edit job; an empty input gets the code's answer; the result is shown, saved and recreated. */
@RunWith(RobolectricTestRunner::class)
class AiEditorTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @After
    fun stop() {
        server.stop()
        ModelRepository.models.value = emptyList()
    }

    /** The edit screen, once the model list has come from the server stand-in and a model is chosen. */
    private fun editScreen(): AiEditorEditActivity {
        VerifyState.checked = true
        val screen = host.start(Intent(host.app, AiEditorEditActivity::class.java)) as AiEditorEditActivity
        waitFor { viewModel(screen).cost.value != null }
        return screen
    }

    private fun waitFor(until: () -> Boolean) = repeat(200) {
        if (!until()) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /** A tap a second after the last one (the app drops a second tap within half a second). */
    private fun tap(label: String) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        host.tap(label)
    }

    private fun viewModel(screen: AiEditorEditActivity) = ViewModelProvider(screen)[AiEditorEditViewModel::class.java]

    @Test
    fun promptAndTwoPicturesGoToTheJob() {
        val store = DeviceMediaStore.install()
        val screen = editScreen()
        screen.currentFragment()!!.binding!!.editText.setText("make it winter")
        for (n in 1..2) {
            tap("Add photo")
            // The app's gallery opens for a result; the user's pick comes back as its data.
            val gallery = host.screens.last() as BringGalleryActivity
            val photo = store.add("Camera", 100L + n, byteArrayOf(1, 2, n.toByte()))
            gallery.setResult(Activity.RESULT_OK, Intent().setData(photo))
            gallery.finish()
            host.follow()
        }
        assertEquals(listOf(InputImage.Local::class, InputImage.Local::class, AddSlot::class), viewModel(screen).items.value.map { it::class })

        tap("Generate")
        val job = host.screens.last() as AIEditRetouchActivity
        val params = job.intent.getSerializableExtra("") as RetouchParams
        assertEquals("make it winter", params.prompt)
        assertEquals(2, params.images.size)
        // Pictures on the device need the upload, whose address is hidden: the job ends on its error view.
        waitFor { job.binding.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, job.binding.errorView.visibility)
    }

    @Test
    fun modelPanelChoosesModelAndResolution() {
        val screen = editScreen()
        assertEquals("Model 1 · Standard · 1 credits", screen.currentFragment()!!.binding!!.tvModel.text.toString())
        tap("tv_model")
        assertTrue(screen.currentFragment()!!.isExpanded)
        tap("Model 2 · High · 2 credits")
        assertEquals(listOf(2, ExampleItem.HIGH, 2), viewModel(screen).run { listOf(selectedModelId.value, resolution.value, cost.value) })
        assertNull(screen.currentFragment()!!.activePanel)
    }

    @Test
    fun suggestionsComeAndFillThePrompt() {
        val screen = editScreen()
        waitFor { viewModel(screen).suggestions.value.none { it === LoadingSuggestion } }
        host.settle()
        tap("Turn the sky into a sunset")
        assertEquals("Turn the sky into a sunset", viewModel(screen).promptText.value)
    }

    @Test
    fun creditCounterShowsTheBalance() {
        // The balance request's one value is the user's session id; its answer's keys are hidden, so it holds one number.
        server.route { if (it.value == Session.id()) JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("", 1200).toString()) else null }
        val screen = editScreen()
        waitFor { screen.binding.tvPoint.text.toString() == "1200" }
        assertEquals("1200", screen.binding.tvPoint.text.toString())
    }

    @Test
    fun firstUseShowsTheTutorialsFirstTipOverTheEditor() {
        val screen = editScreen()
        assertTrue(screen.bubble!!.isShowing)
        assertEquals(1, screen.tutorialStep)
    }

    @Test
    fun emptyInputGetsTheCodesAnswer() {
        val screen = editScreen()
        tap("Generate")
        assertEquals(screen.getString(2131886827), ShadowToast.getTextOfLatestToast())
        assertTrue(host.screens.none { it is AIEditRetouchActivity })
    }

    private fun png() = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun pictureOnTheServerGivesTheResultScreen() {
        val screen = editScreen()
        val url = server.putFile(png())
        viewModel(screen).addInputs(listOf(InputImage.Remote("1", url, "k", 100L))) {}
        screen.currentFragment()!!.binding!!.editText.setText("add a hat")
        tap("Generate")
        val job = host.screens.last() as AIEditRetouchActivity
        waitFor { job.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(job).resultCode)
        host.follow()

        // The result screen's extras and its saved-state keys are all "" (hidden): the saved flag reads
        // the source text, the view model fails and the app's crash screen takes over.
        val started = host.screens.dropLast(1).last()
        assertTrue(started is AiEditorResultActivity)
        assertEquals("EntranceCrashHandleActivity", host.screens.last().javaClass.simpleName)
    }

    @Test
    fun resultIsSaved() {
        DeviceMediaStore.install()
        VerifyState.checked = true
        val png = png()
        val url = server.putFile(png)
        // Started without extras (they collide, see above); the result goes in as the screen puts its extra.
        val result = host.start(Intent(host.app, AiEditorResultActivity::class.java)) as AiEditorResultActivity
        result.viewModel.mutableResultUri.value = android.net.Uri.parse(url)
        waitFor { result.binding.ivCover.visibility == View.GONE }
        assertEquals(View.GONE, result.binding.ivCover.visibility)

        tap("Save")
        waitFor { result.viewModel.isSaved.value }
        assertTrue(result.viewModel.isSaved.value)
        assertEquals(View.VISIBLE, result.binding.llSaveSuccess.visibility)
    }

    @Test
    fun recreateRunsANewJobWithTheRecreatesParams() {
        VerifyState.checked = true
        val picture = server.putFile(png())
        // A result that a task of the server made.
        val made = runBlocking {
            EditApi.queryTask(1, EditApi.createTask(CreateTaskRequest(listOf(picture), "add a hat", 1, 1, 0, "add a hat")).taskId!!)
        }.results!!.first().url!!
        val result = host.start(Intent(host.app, AiEditorResultActivity::class.java)) as AiEditorResultActivity
        // The extras collide (see above): the result and what it was made with go in as the screen puts them.
        result.viewModel.retouch = AIEditRetouch(1, 0)
        result.viewModel.mutableResultUri.value = android.net.Uri.parse(made)
        waitFor { result.binding.tvConsume.text.toString() == "3" }
        assertEquals("3", result.binding.tvConsume.text.toString())

        tap("Recreate")
        waitFor { host.follow(); host.screens.last() is AIEditRetouchActivity }
        val job = host.screens.last() as AIEditRetouchActivity
        val params = job.intent.getSerializableExtra("") as RetouchParams
        assertEquals(listOf(made), params.images.map { it.uploadedUrl })
        waitFor { job.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(job).resultCode)
        assertTrue(result.binding.llRecreate.isEnabled)
    }

    /** Drags the modify panel's handle down by [dy] px, slowly, and lets go. */
    private fun drag(result: AiEditorResultActivity, dy: Float, onMove: () -> Unit) {
        val handle = result.binding.vDrag
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10f, 10f + dy, 0))
        host.settle()
        onMove()
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10f, 10f + dy, 0))
    }

    @Test
    fun modifyPanelFollowsTheFingerAndSettles() {
        val result = host.start(Intent(host.app, AiEditorResultActivity::class.java)) as AiEditorResultActivity
        tap("cl_modify")
        host.settle()
        val panel = result.binding.flModifyContainer
        val height = result.dragHelper!!.height.toInt()
        assertEquals(height, panel.height)

        // A short drag: the panel follows the finger, then goes back to its height.
        drag(result, 30f) { assertEquals(height - 30, panel.height) }
        waitFor { panel.height == height }
        assertEquals(height, panel.height)
        assertTrue(result.viewModel.isModifyOpen.value)

        // Below half its height it shuts.
        drag(result, height * 0.7f) { assertEquals(height - (height * 0.7f).toInt(), panel.height) }
        waitFor { !result.viewModel.isModifyOpen.value }
        assertFalse(result.viewModel.isModifyOpen.value)
        assertEquals(View.GONE, panel.visibility)
    }
}
