package layers

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.editor.OperationTask
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Studio's base layer: a cut-out over background colours from the picker, undone and redone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseLayerTest {
    private val host = Host { }

    private fun png(bitmap: Bitmap, name: String) = Uri.fromFile(File(host.app.cacheDir, "$name.png").apply {
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        host.settle()
    }

    private fun shown() = runBlocking { OperationTask.getCurBitmapAtCursor()!! }

    @Test
    fun cutoutTakesPickedBackgroundColoursAsSteps() {
        host.launch()
        // Studio lists the base layer only while background materials (type 1) exist.
        material.MaterialRepository.materials = listOf(material.MaterialRepository.Material(1))
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 60)) }
        val studio = host.start(Intent(host.app, StudioActivity::class.java).putExtra(StudioActivity.EXTRA_IMAGE_URI, png(photo, "photo"))) as StudioActivity
        // The cut-out as the loading screen's result hands it: the subject kept, the rest transparent.
        OperationTask.reset()
        val cutout = photo.copy(Bitmap.Config.ARGB_8888, true).apply { for (x in 0 until 20) for (y in 0 until 30) setPixel(x, y, Color.TRANSPARENT) }

        // Joined to Studio's containers as Studio joins its panels.
        val panel = studio.basePanelLazy
        val binding = studio.binding as databinding.ActivityStudioBinding
        panel.activity = studio
        panel.previewView = binding.ivPreview
        panel.primaryActionPanel = binding.flPrimaryActionPanel
        panel.onSelected(png(cutout, "cutout"), false, null)
        host.settle()
        assertEquals(Color.TRANSPARENT, shown().getPixel(5, 5))
        material.MaterialRepository.materials = null

        val picker = panel.pickerView
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        picker.layout(0, 0, 400, 300)
        touch(picker, 390f, 20f)
        val first = shown().getPixel(5, 5)
        assertEquals(picker.currentColor, first)
        assertEquals(Color.rgb(200, 120, 60), shown().getPixel(30, 5))

        // The second colour as a colour entry hands it (the list's swatches cannot be created, see README).
        runBlocking { panel.setColor(Color.BLUE) }
        val second = shown().getPixel(5, 5)
        assertEquals(Color.BLUE, second)
        host.show(studio)

        OperationTask.undo()
        assertEquals(first, shown().getPixel(5, 5))
        OperationTask.redo()
        assertEquals(second, shown().getPixel(5, 5))
    }
}
