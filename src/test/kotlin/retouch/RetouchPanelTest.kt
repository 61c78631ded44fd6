/*
 * Tests the Retouch panel on a one-face photo and supplies StudioHost, which builds a Studio
 * activity by hand for the panel tests. The test moves two sliders through MaskSeekBarListener and
 * reads GPUPixel.output to see the effect. It then presses compare, undoes and redoes inside the
 * tool, and saves into OperationTask's history before undoing there. StudioHost seeds
 * OperationTask with the photo, wires every panel to the activity's binding and lays the root out,
 * so callers can select panels and read the preview at once.
 */
package retouch

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.interop.GPUPixel
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.LocalUndoRedoLayout
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import beautify.BeautifyMenuGroupController.BeautifySliderKind
import beautify.MaskSeekBarListener
import databinding.ActivityStudioBinding
import enhance.EnhancePanel
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import portrait.PortraitPanel

/** Studio's Retouch panel on a photo with a face: two modes and strengths, compare, undo, save. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RetouchPanelTest {
    @Test
    fun beautifyModesChangeTheFaceAndSaveIntoTheHistory() = runBlocking {
        val host = Host { }
        host.launch()
        val studio = StudioHost.open(host, StudioHost.facePhoto(1))
        val retouch = studio.panels.filterIsInstance<RetouchPanel>().single()
        studio.selectPanel(studio.panels.indexOf(retouch))
        host.settle()
        val controller = retouch.controller!!
        // The bitmap at the cursor before any slider moves is the reference; (12, 15) lies inside
        // the face rectangle that facePhoto(1) paints, which spans x 5 to 19 and y 8 to 24.
        val original = OperationTask.getCurBitmapAtCursor()!!
        val face = original.getPixel(12, 15)

        // Smooth 80, then Skin 60: each a step of the tool's own history.
        retouch.secondaryActionPanel.findViewById<View>(R.id.ll_smooth).performClick()
        assertEquals(BeautifySliderKind.SMOOTH, controller.selectedSlider.value)
        val layer = controller.maskLayer!!
        val bar = layer.binding.seekBar
        // A tracking update followed by the stop callback acts as one drag; the undo further down
        // expects skin and smooth to come back as separate steps.
        MaskSeekBarListener(layer).apply { onTrackingProgress(bar, 80); onStopTrackingTouch(bar, 80) }
        retouch.secondaryActionPanel.findViewById<View>(R.id.ll_skin).performClick()
        MaskSeekBarListener(layer).apply { onTrackingProgress(bar, 60); onStopTrackingTouch(bar, 60) }
        host.settle()
        val beautified = GPUPixel.output!!.getPixel(12, 15)
        // Only the direction is checked: from the face colour (200, 120, 60), the beautified pixel
        // must gain both red and blue, so exact filter output does not matter.
        assertTrue(Color.red(beautified) > Color.red(face) && Color.blue(beautified) > Color.blue(face))
        assertEquals(View.VISIBLE, retouch.secondaryActionPanel.findViewById<View>(R.id.dot_skin).visibility)
        StudioHost.picture(studio, "RetouchPanel")

        // Compare: while pressed the picture shows without beautify.
        layer.binding.ivCompare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(face, GPUPixel.output!!.getPixel(12, 15))
        layer.binding.ivCompare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(beautified, GPUPixel.output!!.getPixel(12, 15))

        // Undo takes the skin step back, redo brings it again.
        layer.findViewById<LocalUndoRedoLayout>(R.id.layout_undo_redo).findViewById<View>(R.id.iv_undo).performClick()
        // Undo reverts only the skin step: skin returns to 0 while smooth keeps 80, and the shared
        // seek bar now reads 80, the smooth value.
        assertEquals(0, controller.skinLevel.value)
        assertEquals(80, controller.smoothLevel.value)
        assertEquals(80, bar.progress)

        layer.findViewById<View>(R.id.iv_redo).performClick()
        assertEquals(60, controller.skinLevel.value)

        // Save applies the picture as a step of Studio's history and closes the tool.
        retouch.secondaryActionPanel.findViewById<View>(R.id.iv_save).performClick()
        host.settle()
        val saved = OperationTask.getCurBitmapAtCursor()!!
        // The saved bitmap must match the beautified preview at the face and the original at (1,
        // 1), a blue background pixel outside the face rectangle.
        assertEquals(beautified, saved.getPixel(12, 15))
        assertEquals(original.getPixel(1, 1), saved.getPixel(1, 1))
        assertTrue(!retouch.isSelected)
        OperationTask.undo()
        assertEquals(face, OperationTask.getCurBitmapAtCursor()!!.getPixel(12, 15))
    }
}

/** Studio after its own signature check has failed, its panels joined to its preview and containers as Studio joins them. */
object StudioHost {
    /** A photo on blue with [faces] skin-coloured faces (the face detector's faces). */
    fun facePhoto(faces: Int): Bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(40, 80, 200))
        // Face f covers x from 5 + 30f to 19 + 30f and y 8 to 24 of the 60×40 picture, so two
        // faces sit at x 5–19 and 35–49 and never overlap.
        for (f in 0 until faces) for (x in 5 + f * 30 until 20 + f * 30) for (y in 8 until 25) setPixel(x, y, Color.rgb(200, 120, 60))
    }

    fun open(host: Host, photo: Bitmap): StudioActivity {
        // OperationTask is a process-wide object, so it is cleared and given the photo as its
        // first step before the activity is built; the same bitmap is read back from the cursor
        // further down for the preview.
        OperationTask.reset()
        val file = File(host.app.cacheDir, "face.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking { OperationTask.applyCmd(UriBitmapLoader(Uri.fromFile(file), 1), false) }
        val controller = Robolectric.buildActivity(StudioActivity::class.java, Intent(host.app, StudioActivity::class.java))
        // Any exception from create is swallowed and the activity instance is used anyway; the
        // rest of this method does the panel wiring and preview setup by hand.
        runCatching { controller.create() }
        val studio = controller.get()
        val binding = studio.binding as ActivityStudioBinding
        studio.panels.addAll(listOf(EnhancePanel(), RetouchPanel(), PortraitPanel()))
        for (panel in studio.panels) {
            panel.activity = studio
            panel.previewView = binding.ivPreview
            panel.editPanel = binding.flEditPanel
            panel.editPanelTop = binding.flEditPanelTop
            panel.stickerPanel = binding.flStickerPanel
            panel.primaryActionPanel = binding.flPrimaryActionPanel
            panel.secondaryActionPanel = binding.flSecondaryActionPanel
            panel.maskLayer = binding.flEditPreviewMaskLayer
            panel.divider = binding.primaryActionPanelDivider
            panel.setup()
        }
        val shown = runBlocking { OperationTask.getCurBitmapAtCursor()!! }
        // The view model's flow and the preview view both get the cursor bitmap directly, so the
        // preview shows the photo without waiting on the activity's own loading.
        studio.viewModel.bitmapFlow.value = shown
        binding.ivPreview.setBitmap(shown, false)
        layout(studio)
        return studio
    }

    private fun layout(studio: StudioActivity) {
        val root = studio.binding.root
        // A fixed 1080×1920 measure and layout gives every view real bounds, which render
        // matrices, scope rectangles and touch hit tests in the tests depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Saves a picture of Studio's screen under target/screens. */
    fun picture(studio: StudioActivity, name: String) {
        layout(studio)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        studio.binding.root.draw(Canvas(bitmap))
        File("target/screens").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
