package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import android.animation.ValueAnimator
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The removal screen's scan: it loops until the cut-out comes, then one last pass reveals it and ends. */
@RunWith(RobolectricTestRunner::class)
class RemovingAnimationTest {
    @Test
    fun cutOutEndsTheLoopWithOneLastPass() {
        val view = RemoveBgRemovingView(RuntimeEnvironment.getApplication(), null)
        val events = mutableListOf<String>()
        view.setOnLastAnimStart { events += "last" }
        view.setOnAnimEnd { events += "end" }
        view.setOriginImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        // As RemoveBgLoadingActivity.startRemoveBg starts it.
        view.removeAnimator.repeatCount = ValueAnimator.INFINITE
        view.removeAnimator.start()

        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        assertTrue(events.isEmpty())
        assertFalse(view.isCompleted)

        view.setResultImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        // The current pass ends (at most 1.5 s), then the last pass runs (1 s).
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS)
        assertEquals(listOf("last", "end"), events)
        assertFalse(view.removeAnimator.isRunning)
        assertTrue(view.isCompleted)
    }
}
