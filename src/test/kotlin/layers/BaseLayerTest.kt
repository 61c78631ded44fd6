package layers

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorPickerView
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import app.brush.StrokeData
import app.removebg.cmd.DexPathListCmd
import app.removebg.cmd.StickerAddCmd
import app.removebg.studio.ShapeType
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import app.removebg.cmd.StickerCopyCmd
import app.removebg.cmd.StickerDeleteCmd
import app.removebg.cmd.StickerStyleCmd
import app.removebg.cmd.StickerTransformCmd
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.editor.OperationTask
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Studio's base layer: a cut-out over colours from the picker, the eyedropper and the colour bar, undone and redone. */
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

    /** The preview as drawn, read at a fraction of the picture's width, mid-height. */
    private fun shown(panel: BaseLayerPanel, fx: Float): Int {
        val view = panel.previewView
        val out = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val rect = view.getBitmapRenderingRectF()
        return out.getPixel((rect.left + rect.width() * fx).toInt(), rect.centerY().toInt())
    }

    /** Studio on [photo], its base layer opened on [cutout], joined to Studio's containers as Studio joins its panels. */
    private fun open(name: String, photo: Bitmap, cutout: Bitmap): Pair<StudioActivity, BaseLayerPanel> {
        // Studio lists the base layer only while background materials (type 1) exist.
        material.MaterialRepository.materials = listOf(material.MaterialRepository.Material(1))
        val studio = host.start(Intent(host.app, StudioActivity::class.java).putExtra(StudioActivity.EXTRA_IMAGE_URI, png(photo, name))) as StudioActivity
        material.MaterialRepository.materials = null
        OperationTask.reset()
        // Studio's picture before the cut-out: the photo.
        runBlocking { OperationTask.applyCmd(app.editor.UriBitmapLoader(png(photo, "photo_$name"), 1), false) }
        val panel = studio.basePanelLazy
        val binding = studio.binding as databinding.ActivityStudioBinding
        panel.activity = studio
        panel.previewView = binding.ivPreview
        panel.primaryActionPanel = binding.flPrimaryActionPanel
        panel.editPanelTop = binding.flEditPanelTop
        panel.onSelected(png(cutout, "cutout_$name"), false, null)
        host.settle()
        return studio to panel
    }

    @Test
    fun cutoutTakesPickedSuckedAndListedBackgroundsAsSteps() {
        host.launch()
        for ((name, colour) in listOf("orange" to Color.rgb(200, 120, 60), "blue" to Color.rgb(40, 80, 200))) {
            // Studio lists the base layer only while background materials (type 1) exist.
            val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            // The cut-out as the loading screen's result hands it: the subject kept, the left half transparent.
            val cutout = photo.copy(Bitmap.Config.ARGB_8888, true).apply { for (x in 0 until 20) for (y in 0 until 30) setPixel(x, y, Color.TRANSPARENT) }
            val (studio, panel) = open(name, photo, cutout)

            // First colour: the colour panel opened from the bar; its palette shows at once, save makes it a step.
            panel.colorBar.findViewById<View>(R.id.iv_select_color).performClick()
            val picker = panel.colorPanel.findViewById<ColorPickerView>(R.id.color_picker_view)
            picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            picker.layout(0, 0, 400, 300)
            touch(picker, 390f, 20f)
            val first = picker.currentColor
            assertEquals(first, shown(panel, 0.25f))
            assertEquals(colour, shown(panel, 0.75f))
            assertEquals(0, panel.session.removeBgCmdExecutor.history.commandsUpToCursor().size)
            panel.colorPanel.findViewById<View>(R.id.iv_save).performClick()
            host.settle()
            assertNull(panel.colorPanel.parent)
            assertEquals(first, shown(panel, 0.25f))

            // Second colour: the eyedropper from the colour bar, on the subject; the magnifier shows meanwhile.
            panel.colorBar.findViewById<View>(R.id.fl_suck_color).performClick()
            val rect = panel.previewView.getBitmapRenderingRectF()
            assertEquals(View.VISIBLE, panel.suckView.magnifyView!!.visibility)
            touch(panel.suckView, rect.left + rect.width() * 0.75f, rect.centerY())
            assertEquals(colour, shown(panel, 0.25f))
            ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
            assertEquals(View.GONE, panel.suckView.visibility)
            host.show(studio)

            // Opened again, the palette starts at that colour and leaves the background as it is.
            panel.colorBar.findViewById<View>(R.id.iv_select_color).performClick()
            host.settle()
            assertEquals(colour, shown(panel, 0.25f))
            panel.colorPanel.findViewById<View>(R.id.iv_close).performClick()
            host.settle()

            // The bar's "none": the cut-out alone.
            panel.colorBar.findViewById<View>(R.id.iv_none).performClick()
            host.settle()
            assertNull(panel.session.brushHistory.selectedFlow.value)

            panel.undo(); host.settle()
            assertEquals(colour, shown(panel, 0.25f))
            panel.undo(); host.settle()
            assertEquals(first, shown(panel, 0.25f))
            panel.redo(); host.settle()
            assertEquals(colour, shown(panel, 0.25f))

            // Leaving the panel puts the chosen background on Studio's history.
            panel.onDeselected()
            host.settle()
            assertEquals(colour, runBlocking { OperationTask.getCurBitmapAtCursor()!! }.getPixel(5, 5))
            studio.finish()
        }
    }

    /** The cut-out editor's layers: added, moved, copied, restyled and deleted as steps, then walked back and forth. */
    @Test
    fun cutoutLayersAreStepsOfTheEditorsHistory() {
        host.launch()
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val (studio, panel) = open("green", photo, photo)
        val executor = panel.session.removeBgCmdExecutor
        val strokes = panel.session.brushHistory.strokes
        val layer = png(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, "layer")

        val add = StickerAddCmd.create(40, 30, layer, layer, Rect(5, 5, 15, 15), arrayOfNulls(3))
        executor.execute(add); host.settle()
        val sticker = strokes.single()
        assertEquals(add.uniqueId, sticker.id)
        assertEquals(10f, sticker.position.x)
        executor.execute(StickerTransformCmd.create(sticker, translateX = 10f, scale = 2f)); host.settle()
        assertEquals(20f, sticker.position.x)
        assertEquals(2f, sticker.scale)
        // A copy inside the view lands 80 px further on, on top.
        executor.execute(StickerCopyCmd(sticker)); host.settle()
        val copy = strokes[0]
        assertEquals(100f, copy.position.x)
        executor.execute(StickerStyleCmd.create(sticker, intensity = 30)); host.settle()
        assertEquals(30, sticker.activeStroke.hardness)
        executor.execute(StickerDeleteCmd(copy, copy.id)); host.settle()
        assertEquals(listOf(sticker), strokes)

        executor.undo(); host.settle()
        assertEquals(2, strokes.size)
        executor.undo(); executor.undo(); host.settle()
        assertEquals(listOf(sticker), strokes)
        executor.undo(); host.settle()
        assertEquals(10f, sticker.position.x)
        assertEquals(1f, sticker.scale)
        // The first step stays.
        executor.undo(); host.settle()
        assertEquals(listOf(sticker), strokes)
        executor.redo(); host.settle()
        assertEquals(20f, sticker.position.x)
        studio.finish()
    }

    /** Brush paths on the cut-out are steps of the editor's history; its top panel shows them, and leaving hands the result to Studio. */
    @Test
    fun brushedCutoutShowsInTheTopPanelAndBecomesStudiosPicture() {
        host.launch()
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val cutout = photo.copy(Bitmap.Config.ARGB_8888, true).apply { for (x in 0 until 20) for (y in 0 until 30) setPixel(x, y, Color.TRANSPARENT) }
        val (studio, panel) = open("brushed", photo, cutout)
        panel.setColor(Color.BLUE); host.settle()
        // Draw across the removed half brings the photo back; erase across the subject clears it.
        fun stroke(x0: Float, x1: Float, mode: ShapeType.BrushMode) = StrokeData(Path().apply { moveTo(x0, 15f); lineTo(x1, 15f) }, 5, 100, 1f, mode)
        val draw = stroke(0f, 18f, ShapeType.BrushMode.DRAW)
        panel.session.removeBgCmdExecutor.execute(DexPathListCmd(arrayListOf(draw), stroke(22f, 40f, ShapeType.BrushMode.ERASE))); host.settle()
        val top = panel.topPanel.binding
        fun brushed(x: Int, y: Int) = (top.ivPreview.drawable as BitmapDrawable).bitmap.getPixel(x, y)
        assertEquals(View.VISIBLE, top.ivPreview.visibility)
        assertEquals(View.INVISIBLE, panel.previewView.visibility)
        assertEquals(listOf(Color.GREEN, Color.BLUE, Color.BLUE, Color.GREEN), listOf(brushed(5, 15), brushed(5, 2), brushed(30, 15), brushed(30, 2)))

        panel.undo(); host.settle()
        assertEquals(listOf(draw), top.canvasHolder.pathView.pathList)
        assertEquals(Color.GREEN, brushed(30, 15))
        panel.redo(); host.settle()
        assertEquals(Color.BLUE, brushed(30, 15))

        panel.onDeselected(); host.settle()
        assertEquals(View.VISIBLE, panel.previewView.visibility)
        val result = runBlocking { OperationTask.getCurBitmapAtCursor()!! }
        assertEquals(listOf(Color.GREEN, Color.BLUE, Color.BLUE), listOf(result.getPixel(5, 15), result.getPixel(5, 2), result.getPixel(30, 15)))
        studio.finish()
    }
}
