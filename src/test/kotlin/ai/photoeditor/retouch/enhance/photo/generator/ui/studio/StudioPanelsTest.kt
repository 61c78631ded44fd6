/*
 * Tests the editing rules behind Studio's panels without opening Studio: each panel class is built
 * directly and applies its commands to the shared OperationTask history. load writes a bitmap to
 * the cache folder and applies a UriBitmapLoader as the first command, and shown reads the bitmap
 * at the history cursor. The filter and adjust test checks that both settings end up in the
 * current GPU image command and that undo and redo move the pixels back and forth. The crop test
 * traces the controller's geometry helpers and a crop command, and the last two tests drive the
 * rotation ruler and the seek bar as plain views.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import adjust.AdjustPanel
import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerContainer
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.BidirectionSeekBar
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.view.View
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import app.editor.currentGpuImageCmd
import crop.CropPanel
import crop.view.CropController
import filter.FilterPanel
import host.Host
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The rules Studio's Crop, Adjust and Filter panels rest on, through their own classes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudioPanelsTest {
    private lateinit var host: Host

    @Before
    fun setUp() {
        host = Host { }
        host.launch()
        // OperationTask is shared across tests, so its history is reset after launch and each test
        // starts empty.
        OperationTask.reset()
    }

    private fun load(bitmap: Bitmap) = runBlocking {
        val file = File(host.app.cacheDir, "photo.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Loading is applied as a command, so the loaded picture is itself the first step that
        // undo can return to.
        OperationTask.applyCmd(UriBitmapLoader(Uri.fromFile(file), 1), false)
    }

    /**
     * !! fails the test if there is no bitmap at the cursor.
     */
    private fun shown() = runBlocking { OperationTask.getCurBitmapAtCursor()!! }

    @Test
    fun filterThenAdjustKeepsBothAndUndoRedoWalksThem() = runBlocking {
        val red = Color.rgb(200, 40, 40)
        load(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(red) })

        val filter = FilterPanel()
        // first throws if the panel's list has no filter with the key sepia.
        filter.select(filter.filters.first { it.key == "sepia" })
        // apply runs in the scope given to the panel, so coroutineScope waits for the filter work
        // to finish before the pixel is read.
        coroutineScope {
            filter.scope = this
            filter.apply { }
        }
        val filtered = shown().getPixel(1, 1)
        assertNotEquals(red, filtered)

        val adjust = AdjustPanel()
        // The brightness slider's index is found by its property reference, so the test does not
        // depend on the order of SLIDERS.
        adjust.setValue(AdjustPanel.SLIDERS.indexOfFirst { it.second == app.editor.AdjustmentParams::brightness }, 20)
        adjust.apply()
        // The command at the cursor after adjusting carries both the sepia filter at its default
        // intensity and brightness 20.
        val both = OperationTask.currentGpuImageCmd()!!
        assertEquals("sepia", both.filter.text)
        assertEquals(FilterPanel.DEFAULT_INTENSITY, both.filter.intensity)
        assertEquals(20, both.adjustments.brightness)
        val adjusted = shown().getPixel(1, 1)
        assertNotEquals(filtered, adjusted)

        // Walks the history: one undo returns to the filter-only state (brightness 0, filtered
        // pixel), a second returns to the loaded red, and two redos bring back the adjusted pixel.
        OperationTask.undo()
        assertEquals(0, OperationTask.currentGpuImageCmd()!!.adjustments.brightness)
        assertEquals(filtered, shown().getPixel(1, 1))
        OperationTask.undo()
        assertEquals(red, shown().getPixel(1, 1))
        OperationTask.redo()
        OperationTask.redo()
        assertEquals(adjusted, shown().getPixel(1, 1))
    }

    @Test
    fun cropFrameKeepsItsRatioAndCutsThePictureAsShown() = runBlocking {
        // ratioRect centres the largest frame of the ratio in the bounds. For 1:1 in 400x300 the
        // side is 300, leaving (400-300)/2 = 50 on each side. For 16:9 the width stays 400 and the
        // height is 400*9/16 = 225, so the top is (300-225)/2 = 37.5.
        assertEquals(RectF(50f, 0f, 350f, 300f), CropController.ratioRect(RectF(0f, 0f, 400f, 300f), 1f))
        assertEquals(RectF(0f, 37.5f, 400f, 262.5f), CropController.ratioRect(RectF(0f, 0f, 400f, 300f), 16f / 9f))
        // At 90 degrees, a 400x300 rect turns into 300x400 and must still cover 400x300, so the
        // scale is 400/300 = 4/3.
        assertEquals(4f / 3f, CropController.coverScale(400f, 300f, 400f, 300f, 90f), 1e-4f)

        // An 8x6 red picture with a single blue pixel at x=5 in the top row, so the position of
        // the cut can be checked.
        val photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED); setPixel(5, 0, Color.BLUE) }
        load(photo)
        // The picture shown 50 times as large, 50 px from the left; the frame is its right-hand square.
        val shownAs = Matrix().apply { setScale(50f, 50f); postTranslate(50f, 0f) }
        // The frame maps back through the matrix horizontally as (150-50)/50 = 2 to (450-50)/50 =
        // 8, and vertically as 0 to 6. That gives a 6x6 cut starting at x=2, so the blue pixel at
        // x=5 lands at 5-2 = 3.
        OperationTask.applyCmd(CropController.cropCmd(shownAs, RectF(150f, 0f, 450f, 300f)), false)
        val cut = shown()
        assertEquals(6, cut.width)
        assertEquals(6, cut.height)
        assertEquals(Color.BLUE, cut.getPixel(3, 0))
        assertEquals(Color.RED, cut.getPixel(0, 0))

        // Undo brings back the uncut 8-pixel-wide picture, so the crop is a single history step.
        OperationTask.undo()
        assertEquals(8, shown().width)
    }

    @Test
    fun rotationRulerReportsDegreesAndLocksOnTheCentre() {
        val ruler = RulerContainer(host.app)
        val values = mutableListOf<Float>()
        // The ruler gets a CropPanel as its host and records every value it reports.
        ruler.host = CropPanel()
        ruler.onValueChanged = { values.add(it) }
        // Measuring and laying out at 200x48 gives the ruler content its width, from which every
        // scroll position below is derived.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY))
        ruler.layout(0, 0, 200, 48)
        val scroll = ruler.binding.scrollView
        val width = ruler.binding.rulerContent.measuredWidth

        // Three quarters of the content width reads as 22.5 degrees. That fits the width spanning
        // 90 degrees with 0 at the middle: (0.75-0.5)*90 = 22.5.
        scroll.scrollTo(width * 3 / 4, 0)
        assertEquals(22.5f, values.last(), 0.1f)

        // A slow step across the centre locks on 0 degrees and stops the ruler for a moment.
        scroll.scrollTo((width * 44.6f / 90).toInt(), 0)
        scroll.scrollTo((width * 44.9f / 90).toInt(), 0)
        assertEquals(0f, values.last(), 0f)
        // Once locked, the scroll view is not scrollable and sits exactly at half the width, the
        // 0-degree mark.
        assertFalse(scroll.isScrollable)
        assertEquals(width / 2, scroll.scrollX)
    }

    @Test
    fun seekBarResetGoesToItsOwnMaximum() {
        val bar = BidirectionSeekBar(host.app, Robolectric.buildAttributeSet().build())
        // resetToMax goes to the maxProgress set on this bar, here 50.
        bar.maxProgress = 50
        bar.resetToMax()
        assertEquals(50, bar.progress)
    }
}
