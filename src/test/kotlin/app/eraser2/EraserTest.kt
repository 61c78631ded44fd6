/*
 * Exercises Studio's eraser end to end under Robolectric with native graphics. studio() writes a
 * solid bitmap to a PNG, starts StudioActivity on it and reloads it into a freshly reset
 * OperationTask history. openEraser() opens an EraserMenuGroupController and waits past its guide
 * delay. stroke() synthesises a finger gesture and draws one frame, so the mask takes the path
 * before ACTION_UP. The tests then read the controller's panels, live flags and
 * OperationTask.history to check brush marks, restore strokes, a server erase with undo, brush
 * size, preview scaling, two-finger hand-off and the guide dialog.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import databinding.ActivityStudioBinding
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.editor.DrawRestoreCmd
import app.editor.MultiStepCmd
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import filter.FilterPanel
import host.Host
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Studio's eraser on its preview: brush marks, restore strokes as history steps, brush size, magnifier. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EraserTest {
    /**
     * One host per test instance; every helper below starts screens and settles pending work
     * through it.
     */
    private val host = Host { }

    /**
     * The history is reset before the activity starts and again after it. Any step made while the
     * activity starts is dropped, and the history begins with the UriBitmapLoader step applied
     * here.
     */
    private fun studio(photo: Bitmap, name: String): StudioActivity {
        host.launch()
        OperationTask.reset()
        val file = File(host.app.cacheDir, "$name.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val studio = host.start(Intent(host.app, StudioActivity::class.java).putExtra(StudioActivity.EXTRA_IMAGE_URI, Uri.fromFile(file))) as StudioActivity
        OperationTask.reset()
        runBlocking { OperationTask.applyCmd(UriBitmapLoader(Uri.fromFile(file), 1), false) }
        return studio
    }

    /** A finger stroke on the view through the given view points. */
    private fun stroke(view: View, vararg points: Pair<Float, Float>, during: () -> Unit = {}) {
        // All events share one down time t, as the events of one gesture must; each event time
        // follows the clock.
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, p: Pair<Float, Float>) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, p.first, p.second, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, points.first()))
        // 60 ms of looper time after ACTION_DOWN lets callbacks posted by the down, with delays up
        // to that, run before the moves arrive.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.MILLISECONDS)
        points.drop(1).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        // A frame of the screen: the view draws the stroke into its mask.
        view.draw(android.graphics.Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        ShadowLooper.idleMainLooper()
        // during runs while the finger is still down, so its checks see the mid-stroke state, such
        // as the magnifier being shown.
        during()
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, points.last()))
        // After ACTION_UP, settle lets the work queued by the stroke's end finish before the
        // caller reads history or flags.
        host.settle()
    }

    /** Studio's eraser over [studio]'s preview; its guide shows after half a second, then the brush takes touches. */
    private fun openEraser(studio: StudioActivity) = EraserMenuGroupController(studio).also {
        // 600 ms of looper time is past the guide's half second, so the brush already takes
        // touches when this returns.
        it.open()
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        host.settle()
    }

    /**
     * Blocks on the history and returns the bitmap at the cursor; the !! makes a test fail at once
     * if nothing is there.
     */
    private fun shown() = runBlocking { OperationTask.getCurBitmapAtCursor()!! }

    @Test
    fun brushMarksThenRestoreBringsTheOriginalBackAsAStep() = runBlocking {
        // A sepia filter is applied first, so the shown picture differs from the original red; the
        // restore stroke must later bring red back where it passes.
        val red = Color.rgb(200, 40, 40)
        val studio = studio(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(red) }, "red")
        val filter = FilterPanel()
        filter.select(filter.filters.first { it.key == "sepia" })
        // coroutineScope waits for the filter's work launched in this scope, so sepia is read from
        // the finished picture.
        coroutineScope { filter.scope = this; filter.apply { } }
        val sepia = shown().getPixel(30, 20)
        assertNotEquals(red, sepia)

        val eraser = openEraser(studio)
        val panel = eraser.editPanel!!
        val drawing = panel.drawingView
        // The default stroke width is kept to compare against after setBrushSize.
        val width = drawing.clearPaint.strokeWidth
        // With the identity matrix the test reads stroke points as picture pixels, as the pixel
        // checks at (40, 20) and (5, 35) do.
        panel.onMatrixChanged(android.graphics.Matrix())

        // No stroke yet: nothing to erase or apply, and no step.
        val before = OperationTask.history.size
        panel.refreshCanErase(true)
        host.settle()
        assertFalse(eraser.eraseEnabled.value)
        assertFalse(eraser.applyEnabled.value)
        assertEquals(before, OperationTask.history.size)

        // Brush tab, a bigger brush: the stroke marks the picture and the magnifier follows it.
        drawing.setBrushSize(0.5f)
        assertTrue(drawing.clearPaint.strokeWidth > width)
        // The stroke runs along y = 5. While the finger is down the magnifier is visible and shows
        // the drawing view's own bitmap.
        stroke(drawing, 5f to 5f, 20f to 5f, 40f to 5f) {
            assertEquals(View.VISIBLE, panel.magnifyView.visibility)
            assertEquals(drawing.imageBitmap, panel.magnifyView.orgBmp)
        }
        // One gesture makes one path.
        assertEquals(1, panel.paths.size)
        panel.refreshCanErase(true)
        host.settle()
        assertTrue(eraser.eraseEnabled.value)
        // After the brush stroke the newest entry is a MultiStepCmd; the history's text is the
        // failure message.
        assertTrue(OperationTask.history.toString(), OperationTask.history.last() is MultiStepCmd)

        // Restore tab: the second stroke paints the unfiltered picture back where it went.
        panel.clearDrawing(false)
        eraser.selectTab(2)
        // The stroke passes through (40, 20) and stays far from (5, 35).
        stroke(drawing, 30f to 20f, 50f to 20f, 55f to 30f)
        // Saving commits the restore as its own DrawRestoreCmd step, which turns canUndoLive on.
        eraser.saveEraserState()
        host.settle()
        assertTrue(eraser.canUndoLive.value)
        assertTrue(OperationTask.history.last() is DrawRestoreCmd)
        // (40, 20) lies on the segment from (30, 20) to (50, 20) and is red again; (5, 35) is off
        // the stroke and keeps the sepia colour.
        assertEquals(red, shown().getPixel(40, 20))
        assertEquals(sepia, shown().getPixel(5, 35))
        host.show(studio)

        // Undo and redo toggle just the restore step: sepia comes back at (40, 20), then red
        // again.
        OperationTask.undo()
        assertEquals(sepia, shown().getPixel(40, 20))
        OperationTask.redo()
        assertEquals(red, shown().getPixel(40, 20))
    }

    @Test
    fun aSecondFingerHandsTheGestureOnAtTheSameScreenPoint() {
        val studio = studio(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }, "pinch")
        val drawing = openEraser(studio).editPanel!!.drawingView
        // Records the first pointer's y of every event the target receives.
        val seen = mutableListOf<Float>()
        val target = object : View(studio) {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean { seen += event.getY(0); return true }
        }
        // The target is a 10 x 10 view added to the activity content, so it has its own screen
        // position.
        studio.findViewById<android.view.ViewGroup>(android.R.id.content).addView(target, 10, 10)
        host.show(studio)
        drawing.touchForwardView = target
        // Both screen positions are taken, because the hand-off must map the point from the
        // drawing's coordinates into the target's.
        val own = IntArray(2).also { drawing.getLocationOnScreen(it) }
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val t = SystemClock.uptimeMillis()
        val fingers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val points = arrayOf(10f to 10f, 30f to 20f).map { MotionEvent.PointerCoords().apply { x = it.first; y = it.second } }.toTypedArray()
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // ACTION_POINTER_DOWN for pointer index 1: the index is shifted into the action bits by
        // ACTION_POINTER_INDEX_SHIFT, and both pointers' coordinates are passed with a count of 2.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, points, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // single() also requires that exactly one event reached the target. Its first pointer
        // stays on the same screen point: y 10 in the drawing, plus the drawing's screen top,
        // minus the target's. For example, tops of 100 and 40 give 10 + 100 - 40 = 70.
        assertEquals(10f + own[1] - at[1], seen.single(), 0.5f)
    }

    @Test
    fun panelTabsAndBrushSizeThenCloseDropsTheStrokes() {
        val studio = studio(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }, "green")
        val eraser = openEraser(studio)
        // The secondary panel holds the tab rows, the size slider and the close button looked up
        // below.
        val panel = eraser.secondaryPanel!!
        val lasso = panel.findViewById<View>(R.id.ll_lasso)
        // The brush tab is selected when the eraser opens.
        assertTrue(panel.findViewById<View>(R.id.ll_brush).isSelected)
        // Nothing to restore yet: the restore tab is off.
        assertFalse(panel.findViewById<View>(R.id.ll_restore).isEnabled)
        // A click on the lasso row switches tabFlow to mode 1 and marks the row selected.
        lasso.performClick()
        host.settle()
        assertEquals(1, eraser.tabFlow.value.mode)
        assertTrue(lasso.isSelected)
        // The size slider sets the brush.
        val drawing = eraser.editPanel!!.drawingView
        val width = drawing.clearPaint.strokeWidth
        // Setting progress to 90 on the size slider changes the drawing's brush; the test only
        // checks that the width grows.
        panel.findViewById<CustomGradientSeekBar>(R.id.seek_bar).progress = 90
        assertTrue(drawing.clearPaint.strokeWidth > width)
        host.show(studio)
        // Close: the eraser's panels go, no step was made.
        val steps = OperationTask.history.size
        panel.findViewById<View>(R.id.iv_close).performClick()
        host.settle()
        assertEquals(null, eraser.editPanel)
        assertEquals(0, (studio.binding as ActivityStudioBinding).flSecondaryActionPanel.childCount)
        assertEquals(steps, OperationTask.history.size)
    }

    @Test
    fun eraseGoesThroughTheServerAndIsAStepOfTheHistory() = runBlocking {
        val server = host.startAiServer()
        val green = Color.rgb(30, 180, 60)
        val yellow = Color.rgb(240, 220, 20)
        val studio = studio(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(green) }, "green")
        // Through Robolectric's shadows, ConnectivityManager now reports NET_CAPABILITY_INTERNET
        // for the active network.
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
        val eraser = openEraser(studio)
        // The mask layer owns the erase button whose visibility is checked below.
        val layer = eraser.maskLayer!!
        eraser.editPanel!!.onMatrixChanged(android.graphics.Matrix())
        val steps = OperationTask.history.size

        // No stroke: the erase button stays hidden, nothing goes to the server.
        eraser.editPanel!!.refreshCanErase(true)
        host.settle()
        assertEquals(View.INVISIBLE, layer.binding.llErase.visibility)
        assertTrue(server.calls.isEmpty())

        // A stroke: the erase button shows; the erase runs its task on the server stand-in. The upload's
        // address is hidden, so the picture and the mask are on the server already (as on a retry).
        stroke(eraser.editPanel!!.drawingView, 5f to 5f, 30f to 5f, 30f to 30f)
        eraser.editPanel!!.refreshCanErase(true)
        host.settle()
        assertEquals(View.VISIBLE, layer.binding.llErase.visibility)
        // PNG bytes of a 40 x 40 yellow picture; yellow at (20, 20) later shows that the result
        // replaced the green picture.
        val erased = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(yellow) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Both stored files hold the same yellow PNG and are handed to retouchProcess.filePaths.
        eraser.retouchProcess.filePaths = listOf(server.putFile(erased), server.putFile(erased))
        // The size before the tap; the wait below ends once one more step appears.
        val marked = OperationTask.history.size
        layer.binding.llErase.performClick()
        host.settle()
        // Tapping erase shows the dialog under ERASE_DIALOG_TAG while the task runs.
        assertNotNull(studio.supportFragmentManager.findFragmentByTag(EraserMaskLayer.ERASE_DIALOG_TAG))
        // Polls up to 300 rounds, each 100 ms of looper time plus 30 ms of real sleep, until a new
        // history step appears.
        var waited = 0
        while (OperationTask.history.size == marked && waited++ < 300) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(30)
        }
        host.settle()
        // When the task is done the state is cleared, exactly one step is added, the result is
        // shown, and the dialog is gone or no longer added.
        assertEquals(null, eraser.state.value)
        assertEquals(marked + 1, OperationTask.history.size)
        assertEquals(yellow, shown().getPixel(20, 20))
        assertEquals(null, studio.supportFragmentManager.findFragmentByTag(EraserMaskLayer.ERASE_DIALOG_TAG)?.takeIf { it.isAdded })
        host.show(studio)
        // Undoing that one step brings the green picture back.
        OperationTask.undo()
        assertEquals(green, shown().getPixel(20, 20))
        server.stop()
    }

    @Test
    fun smallPictureOpensAt1080OnItsLongerSide() {
        val studio = studio(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.CYAN) }, "small")
        val eraser = openEraser(studio)
        val shown = eraser.editPanel!!.drawingView.imageBitmap!!
        // The longer side is scaled to 1080: 400 to 1080 is a factor of 2.7, and 300 x 2.7 = 810.
        assertEquals(1080 to 810, shown.width to shown.height)
        // Studio's preview under the brush shows the same scaled picture.
        fun preview() = org.robolectric.util.ReflectionHelpers.getField<Bitmap>(eraser.previewView, "bitmap").width
        assertEquals(1080, preview())
        assertFalse(eraser.isRestoring)
        // Studio's own late picture update puts the 400-px picture on the preview: the eraser's size comes back.
        eraser.previewView.setBitmap(shown(), false)
        host.settle()
        assertEquals(1080, preview())
    }

    @Test
    fun guideWalksItsThreeStepsThenIsRememberedAsShown() {
        val studio = studio(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, "blue")
        // The app's shared preferences, where the guide stores KEY_GUIDE_SHOWN.
        val prefs = prefs.PrefsStore.prefs(host.app)
        val guide = app.eraser.ui.EraserGuideDialog()
        guide.show(studio.supportFragmentManager, null)
        host.settle()
        // The first tap on next moves the guide to step 1 with its second text.
        guide.binding.tvNext.performClick()
        assertEquals(1, guide.step)
        assertEquals(studio.getString(2131952022), guide.binding.tvGuide.text.toString())
        // The second tap on next reaches the last step, whose button text changes; the flag is
        // still unset at this point.
        guide.binding.tvNext.performClick()
        assertEquals(studio.getString(2131951648), guide.binding.tvNext.text.toString())
        assertFalse(prefs.getBoolean(app.eraser.EraserFlags.KEY_GUIDE_SHOWN, false))
        // Tapping the root at the last step ends the guide, stores the flag and dismisses the
        // dialog.
        guide.binding.rootView.performClick()
        host.settle()
        assertTrue(prefs.getBoolean(app.eraser.EraserFlags.KEY_GUIDE_SHOWN, false))
        assertTrue(guide.dialog == null || !guide.dialog!!.isShowing)
    }
}
