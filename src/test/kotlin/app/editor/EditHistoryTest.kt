/*
 * Drives the shared OperationTask edit history on a photo that is decoded from a file. setUp
 * writes a 4 x 4 solid PNG to the app cache and resets the history. The tests then apply load,
 * crop and adjustment commands, walk undo and redo, and check the bitmap at the cursor by its
 * width and one pixel's colour. One test runs EditCmd.process directly on an oversized crop.
 * Another builds two OperationTask instances under one key to see a draft stored by one become
 * visible to the other, then vanish after reset.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Studio's edit history: edits through OperationTask, undo and redo, and the saved draft. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditHistoryTest {
    /**
     * File Uri of the PNG written in setUp; each test loads it through UriBitmapLoader, so the
     * history starts from a decoded file.
     */
    private lateinit var photo: Uri

    @Before
    fun setUp() {
        val host = Host { }
        host.launch()
        val file = File(host.app.cacheDir, "photo.png")
        // Every pixel starts at 200, 40, 40, the colour the undo assertions compare against.
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }
        // PNG is lossless, so decoding gives back exactly 200, 40, 40 at every pixel.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        photo = Uri.fromFile(file)
        // The class-level calls share one history across tests, so it is cleared before each test.
        OperationTask.reset()
    }

    @Test
    fun cropAndBrightnessUndoAndRedo() = runBlocking {
        // Three steps in order: load, crop to the top-left 2 x 2 rect, then brightness 20.
        OperationTask.applyCmd(UriBitmapLoader(photo, 1), false)
        OperationTask.applyCmd(EditCmd(RectF(0f, 0f, 2f, 2f), Matrix()), false)
        OperationTask.applyCmd(GpuImageCmd(AdjustmentParams(brightness = 20), FilterParams()), false)

        // After the crop the 4-wide picture is 2 wide; the brightness step lifts each channel by
        // 51 here, so 200, 40, 40 becomes 251, 91, 91.
        var shown = OperationTask.getCurBitmapAtCursor()!!
        assertEquals(2, shown.width)
        assertEquals(Color.rgb(251, 91, 91), shown.getPixel(1, 1))

        // One undo drops only the brightness step: the crop stays at width 2 and the colour is the
        // loaded one again.
        OperationTask.undo()
        shown = OperationTask.getCurBitmapAtCursor()!!
        assertEquals(2, shown.width)
        assertEquals(Color.rgb(200, 40, 40), shown.getPixel(1, 1))
        // A second undo reaches the loaded 4 x 4 picture; the load itself cannot be undone, so
        // canUndo is false there.
        OperationTask.undo()
        assertEquals(4, OperationTask.getCurBitmapAtCursor()!!.width)
        assertFalse(OperationTask.canUndo())

        // Two redos replay the crop and then the brightness, ending at the newest step, where
        // canRedo is false.
        OperationTask.redo()
        OperationTask.redo()
        shown = OperationTask.getCurBitmapAtCursor()!!
        assertEquals(2, shown.width)
        assertEquals(Color.rgb(251, 91, 91), shown.getPixel(1, 1))
        assertFalse(OperationTask.canRedo())
    }

    @Test
    fun cropOverTheSizeLimitIsScaledDownWhole() = runBlocking {
        // 42 x 42, the last column green, drawn 100 times larger: 4200 x 4200 is over the limit.
        val source = Bitmap.createBitmap(42, 42, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED); for (y in 0 until 42) setPixel(41, y, Color.GREEN) }
        // The rect covers the whole 4200 x 4200 scaled frame. The output only has to be narrower,
        // with its bottom-right pixel still in the green column, so the whole frame is scaled down
        // and the right edge is not cut off.
        val out = EditCmd(RectF(0f, 0f, 4200f, 4200f), Matrix().apply { setScale(100f, 100f) }).process(source)
        assertTrue(out.width < 4200)
        assertEquals(Color.GREEN, out.getPixel(out.width - 1, out.height - 1))
    }

    @Test
    fun draftIsStoredUnderTheKeyUntilReset() = runBlocking {
        val task = OperationTask("draft_test")
        Thread.sleep(200) // its saver starts listening on an IO thread
        task.applyCmd(UriBitmapLoader(photo, 1), false)
        task.applyCmd(GpuImageCmd(AdjustmentParams(contrast = 30), FilterParams()), false)
        // isStored is asked on a fresh instance with the same key, so it sees only what reached
        // storage, not the live task's memory.
        val stored = { OperationTask("draft_test").isStored() }
        // Storing happens in the background: the loop idles the main looper and polls every 100 ms
        // for up to 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!stored() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        assertTrue(stored())

        // reset on the keyed task also removes its stored draft; the looper idle and the 300 ms
        // wait give the removal time to finish before the check.
        task.reset()
        ShadowLooper.idleMainLooper()
        Thread.sleep(300)
        assertFalse(stored())
    }
}
