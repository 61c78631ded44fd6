/*
 * Exercises TextPanel with a hand-built view tree. setUp loads a 300×200 photo into OperationTask,
 * puts a PicturePreviewView and the sticker panel into a 600×400 FrameLayout and shows the cursor
 * bitmap. Tests drive the panel's API and touches on its sticker editor, and openSheet hosts the
 * text sheet, with its tabs, colour bar and template list, in a real StudioActivity. Edits become
 * OperationTask steps, so after each undo or redo restore() rebuilds the stickers from the history
 * before anything is checked. Fonts are copies of a system font file, and template downloads go
 * through the host's AI server.
 */
package text

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import app.editor.loadDraft
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.widget.EditText
import org.robolectric.Robolectric
import app.model2.AssetGroup
import app.model2.SingleSource
import sticker.StickerLayer
import sticker.TextStyle
import sticker.text.StaticTextRenderer
import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch
import layers.RectCmd
import layers.TextListCmd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.json.JSONObject
import prefs.PrefsStore
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import util.Utils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ScrollUtil
import textpanel.DownloadState
import textpanel.FontPageHolder
import textpanel.TextFontsFragment
import textpanel.TextSecondaryActionPanel
import textpanel.TextTemplatesFragment

/** Studio's text tool through its own panel, joined to a preview and the edit history as Studio joins it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextPanelTest {
    private lateinit var host: Host
    private lateinit var root: FrameLayout
    private lateinit var panel: TextPanel

    @Before
    fun setUp() {
        host = Host { }
        host.launch()
        OperationTask.reset()
        val file = File(host.app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(60, 90, 140)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // reset clears history left by earlier tests, since OperationTask is a shared object;
        // UriBitmapLoader then makes the photo the first step.
        runBlocking { OperationTask.applyCmd(UriBitmapLoader(Uri.fromFile(file), 1), false) }
        val preview = PicturePreviewView(host.app)
        root = FrameLayout(host.app)
        root.addView(preview)
        panel = TextPanel()
        panel.previewView = preview
        panel.stickerPanel = FrameLayout(host.app).also { root.addView(it) }
        panel.setup()
        // isDisposed is forced to false after setup, and the sticker editor is added to the
        // sticker panel by hand rather than through onSelected.
        panel.isDisposed = false
        panel.stickerPanel.addView(panel.stickerEditor)
        // Layout comes before setBitmap, so the preview already has its 600×400 bounds when the
        // 300×200 photo is placed in it.
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 600, 400)
        preview.setBitmap(runBlocking { OperationTask.getCurBitmapAtCursor()!! }, false, animated = false)
        host.settle()
    }

    /** Two fonts that the code names: copies of a font of the machine under those names. */
    private fun font(name: String) = Utils.fontFile(host.app, name).also {
        it.parentFile!!.mkdirs()
        // Needs this DejaVu file on the machine running the tests; every name gets identical
        // bytes, so only the file name tells the fonts apart.
        File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf").copyTo(it, overwrite = true)
    }

    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val view = panel.stickerEditor
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        // Four moves split the path into quarters 10 ms apart: a drag of +100 px in x passes +25,
        // +50, +75 and +100 before the up event at 50 ms.
        for (i in 1..4) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    private fun saveScreen(name: String) {
        val bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun textsAreStyledMovedAndDeletedThroughTheHistory() {
        font("Anton.ttf")
        font("Pacifico.ttf")
        panel.addText("Hello")
        panel.setFont("Anton.ttf")
        panel.setColor(Color.YELLOW)
        panel.setStroke(Color.BLACK, 6)
        val hello = panel.current!!
        val (cx, cy) = hello.center()
        drag(cx, cy, cx + 100, cy - 60)
        // The drag is expected to add a RectCmd as the newest step, and the centre moves by the
        // drag's x offset within 1 px.
        assertTrue(OperationTask.commandsUpToCursor().last() is RectCmd)
        val moved = hello.center()
        assertEquals(cx + 100, moved.first, 1f)

        panel.addText("World")
        panel.setFont("Pacifico.ttf")
        panel.setShadow(Color.MAGENTA)
        assertEquals(2, panel.stickerEditor.stickers.size)
        // Turn the second text by its scale-and-turn corner (the menu's third button, placed when drawn).
        root.draw(Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)))
        val world = panel.current!!
        val (wx, wy) = world.center()
        // getPoints holds corner coordinates as x, y pairs; indices 4 and 5 are the third pair,
        // the corner the drag starts on.
        val corner = world.getPoints().let { it[4] to it[5] }
        val angle = Math.toRadians(30.0)
        val dx = corner.first - wx
        val dy = corner.second - wy
        // The end point is the corner turned 30° about the text's centre with the standard
        // rotation matrix: a corner 50 px right of centre ends near (wx + 43.3, wy + 25).
        drag(corner.first, corner.second, wx + (dx * Math.cos(angle) - dy * Math.sin(angle)).toFloat(), wy + (dx * Math.sin(angle) + dy * Math.cos(angle)).toFloat())
        assertEquals(30f, world.rotation, 1f)
        saveScreen("studio_text_panel")

        panel.delete()
        assertEquals(1, panel.stickerEditor.stickers.size)
        // Delete was a step, so one undo brings the second text back; restore must run before the
        // editor's stickers reflect the history.
        OperationTask.undo()
        panel.restore()
        assertEquals(listOf("Hello", "World"), panel.stickerEditor.stickers.map { it.text })
        assertEquals(Color.MAGENTA, panel.stickerEditor.stickers[1].shadowColor)
        // Back past the second text and past the move: the first text stands where it was added, yellow with its stroke.
        repeat(4) { OperationTask.undo() }
        panel.restore()
        val first = panel.stickerEditor.stickers.single()
        assertEquals("Anton.ttf", first.fontName)
        assertEquals(Color.BLACK, first.strokeColor)
        assertEquals(cx, first.center().first, 1f)
        // A single redo must re-apply the move, so the centre returns to cx + 100.
        OperationTask.redo()
        panel.restore()
        assertEquals(cx + 100, panel.stickerEditor.stickers.single().center().first, 1f)
    }

    @Test
    fun aSecondFingerOnTheCornersDragPinchesFromWhereTheFingersAre() {
        panel.addText("Pinch")
        // Drawn once so the corner handle positions exist before they are read.
        root.draw(Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)))
        val text = panel.current!!
        val scale = text.scale
        val corner = text.getPoints().let { it[4] to it[5] }
        // The second finger sits halfway between the corner and the centre: a corner at (200, 100)
        // with centre (150, 80) puts it at (175, 90).
        val fingers = arrayOf(corner, text.center().let { (corner.first + it.first) / 2 to (corner.second + it.second) / 2 })
        val t = SystemClock.uptimeMillis()
        fun both(action: Int) = MotionEvent.obtain(t, t, action, 2,
            Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            fingers.map { MotionEvent.PointerCoords().apply { x = it.first; y = it.second } }.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
        panel.stickerEditor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corner.first, corner.second, 0))
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action's index bits adds the
        // second finger after the first went down on the corner.
        panel.stickerEditor.dispatchTouchEvent(both(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)))
        panel.stickerEditor.dispatchTouchEvent(both(MotionEvent.ACTION_MOVE))
        // A move with both fingers where they went down must leave the scale unchanged within
        // 0.01, so the pinch is measured from the fingers' current distance, not from the corner
        // grab.
        assertEquals(scale, text.scale, 0.01f)
    }

    @Test
    fun aStyleAndATemplateComeThroughTheTextsOwnTemplateCode() = runBlocking {
        font("Anton.ttf")
        panel.addText("Styled")
        val style = SingleSource().apply { source = TextStyle().apply { fontName = "Anton.ttf"; color = "#00FF00"; strokeColor = "#000000"; strokeWidth = 4; alignment = 1; letterSpacing = 10 } }
        panel.applyTemplate(style)
        val sticker = panel.current!!
        assertEquals(Color.GREEN, sticker.color)
        assertEquals("Anton.ttf", sticker.fontName)
        // Each setting drives its own part of the text: letter spacing and alignment.
        sticker.textLayout.refreshPaint()
        // letterSpacing 10 is expected to reach the paint as 0.1, the value divided by 100, and
        // alignment 1 to give ALIGN_NORMAL in a freshly created layout.
        assertEquals(0.1f, sticker.textLayout.paint.letterSpacing, 0.001f)
        assertEquals(android.text.Layout.Alignment.ALIGN_NORMAL, sticker.textLayout.createLayout(100, sticker.textLayout.paint, "a").alignment)
        // A group with one StickerLayer carrying a red text style; applying it must switch the
        // text to StaticTextRenderer and still leave it a non-empty rect.
        val template = AssetGroup().apply { createdTime = 7; items = mutableListOf(StickerLayer().apply { textStyle = TextStyle().apply { color = "#FF0000" } }) }
        panel.applyTemplate(template)
        assertTrue(sticker.textLayout is StaticTextRenderer)
        assertEquals(Color.RED, sticker.color)
        assertFalse(sticker.rect.isEmpty)
        saveScreen("studio_text_template")
        // One undo goes back to the green styled text, so applying the template was a single step.
        OperationTask.undo()
        panel.restore()
        assertEquals(Color.GREEN, panel.stickerEditor.stickers.single().color)
    }

    @Test
    fun typingInTheSheetAddsAndChangesTheText() {
        (panel.stickerEditor.parent as FrameLayout).removeView(panel.stickerEditor)
        // This activity is only created; onSelected with a null Uri is expected to inflate the
        // input box and add button into primaryActionPanel.
        panel.activity = Robolectric.buildActivity(StudioActivity::class.java).create().get()
        panel.primaryActionPanel = FrameLayout(host.app)
        panel.secondaryActionPanel = FrameLayout(host.app)
        panel.onSelected(null, false, null)
        val input = panel.primaryActionPanel.findViewById<EditText>(R.id.et_text)
        input.setText("Typed")
        panel.primaryActionPanel.findViewById<View>(R.id.tv_add).performClick()
        // Once tv_add has made the text, further typing edits that same text; one undo returns it
        // to the words it was added with.
        input.setText("Typed again")
        assertEquals("Typed again", panel.current!!.text)
        OperationTask.undo()
        panel.restore()
        assertEquals("Typed", panel.stickerEditor.stickers.single().text)
    }

    /** Puts the text tool, with its sheet, into a Studio window and lays it out. */
    private fun openSheet(): TextSecondaryActionPanel {
        (panel.stickerEditor.parent as FrameLayout).removeView(panel.stickerEditor)
        // Unlike the create-only activity in the typing test, this one is started and resumed; the
        // fragment lookups by tag further down rely on the sheet's fragments being attached.
        val activity = Robolectric.buildActivity(StudioActivity::class.java).create().start().resume().get()
        panel.activity = activity
        panel.primaryActionPanel = FrameLayout(host.app).also { root.addView(it) }
        panel.secondaryActionPanel = FrameLayout(host.app).also { root.addView(it) }
        (root.parent as? ViewGroup)?.removeView(root)
        // root is first removed from any earlier parent, since a view can have only one parent;
        // 600×900 leaves height for the sheet below the preview.
        activity.addContentView(root, ViewGroup.LayoutParams(600, 900))
        // The device is online (the sheet asks before it fetches a template).
        val connectivity = host.app.getSystemService(android.net.ConnectivityManager::class.java)
        val online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also { org.robolectric.Shadows.shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        panel.onSelected(null, false, null)
        relayout()
        return panel.sheet!!
    }

    private fun relayout() {
        // Three rounds of settle, measure and layout, because views added or resized during one
        // pass may need another before they have bounds.
        repeat(3) {
            host.settle()
            root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 600, 900)
        }
    }

    /** The template is laid out off the main thread (its pictures are read): waits for [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Polls up to 200 times with 50 ms sleeps, about 10 s, settling the main looper each time
        // so posted results land; it does not fail on timeout, the caller's assertions do.
        for (i in 0 until 200) { if (done()) break; Thread.sleep(50); host.settle() }
        relayout()
    }

    private fun tab(sheet: TextSecondaryActionPanel, id: Int) {
        sheet.findViewById<View>(id).performClick()
        relayout()
    }

    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        host.settle()
    }

    @Test
    fun theColourBarsEyedropperAndPickerDoWhatTheBaseLayersDo() {
        val sheet = openSheet()
        panel.editPanelTop = FrameLayout(host.app).also { root.addView(it, 0) }
        panel.primaryActionPanel.findViewById<EditText>(R.id.et_text).setText("Hello")
        panel.primaryActionPanel.findViewById<View>(R.id.tv_add).performClick()
        tab(sheet, R.id.tv_styles)
        val bar = sheet.stylesFragment!!.binding!!.colorBar

        // The picker: the base layer's colour panel; the colour it takes is the text's.
        bar.findViewById<View>(R.id.iv_select_color).performClick()
        // The colour panel is taken as the last child added to the primary action panel.
        val colorPanel = panel.primaryActionPanel.getChildAt(panel.primaryActionPanel.childCount - 1)
        val picker = colorPanel.findViewById<ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorPickerView>(R.id.color_picker_view)
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        picker.layout(0, 0, 400, 300)
        touch(picker, 390f, 20f)
        // A touch at (390, 20) in the 400×300 picker must set the current text's colour to exactly
        // the picker's current colour.
        assertEquals(picker.currentColor, panel.current!!.color)

        // The eyedropper over Studio's preview: the photo's colour, taken when the finger lifts.
        bar.findViewById<View>(R.id.fl_suck_color).performClick()
        relayout()
        val suck = panel.editPanelTop.findViewById<View>(R.id.color_suck_view)
        val rect = panel.previewView.getBitmapRenderingRectF()
        // Touching the centre of the rendered bitmap must give the fill that setUp painted, (60,
        // 90, 140).
        touch(suck, rect.centerX(), rect.centerY())
        assertEquals(Color.rgb(60, 90, 140), panel.current!!.color)
    }

    @Test
    fun theSheetsTabsTypeFontStyleAndTemplateTheTextThroughTheHistory() {
        font("Anton.ttf")
        val sheet = openSheet()
        val input = panel.primaryActionPanel.findViewById<EditText>(R.id.et_text)
        input.setText("Hello")
        panel.primaryActionPanel.findViewById<View>(R.id.tv_add).performClick()
        input.setText("Hello sheet")
        assertEquals("Hello sheet", panel.current!!.text)

        // Fonts: the font list's names are hidden (blank), so its rows are the default font.
        panel.setFont("Anton.ttf")
        tab(sheet, R.id.tv_fonts)
        // The sheet's fragments are found by the tags they are added under: 2 for fonts here, 1
        // for templates below.
        val fonts = panel.activity.supportFragmentManager.findFragmentByTag("2") as TextFontsFragment
        val page = ScrollUtil.findRecyclerView(fonts.binding!!.vpFonts)!!.findViewHolderForAdapterPosition(0) as FontPageHolder
        (page.itemView as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.settle()
        assertEquals(null, panel.current!!.fontName)

        // Styles: colour, stroke colour and size, shadow colour, then reset.
        tab(sheet, R.id.tv_styles)
        val styles = sheet.stylesFragment!!
        val bar = styles.binding!!
        val colors = bar.colorBar.findViewById<RecyclerView>(R.id.color_list)
        // Positions in the colour list are fixed by its palette: 2 gives red, 1 black and 5 blue
        // in the checks that follow.
        colors.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val red = panel.current!!.color
        assertEquals(Color.RED, red)
        bar.strokeTab.performClick(); host.settle()
        assertEquals(View.VISIBLE, bar.strokeSeekBar.visibility)
        colors.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The stroke seek bar's listener is called by hand around setting progress 8, because
        // setting progress alone does not run the start and stop tracking callbacks.
        org.robolectric.Shadows.shadowOf(bar.strokeSeekBar).onSeekBarChangeListener.apply {
            onStartTrackingTouch(bar.strokeSeekBar); bar.strokeSeekBar.progress = 8; onStopTrackingTouch(bar.strokeSeekBar)
        }
        assertEquals(Color.BLACK, panel.current!!.strokeColor)
        assertEquals(8, panel.current!!.strokeWidth)
        bar.shadowTab.performClick(); host.settle()
        colors.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals(Color.BLUE, panel.current!!.shadowColor)
        bar.resetButton.performClick(); host.settle()
        assertEquals(View.GONE, bar.shadowSeekBar.visibility)
        relayout()
        saveScreen("studio_text_sheet")

        // Templates: a template whose files are on the device goes onto the text being edited.
        tab(sheet, R.id.tv_templates)
        val templates = panel.activity.supportFragmentManager.findFragmentByTag("1") as TextTemplatesFragment
        // The one-item list is set directly; the template clicked is at adapter position 1, and
        // createdTime 7 identifies it on the text afterwards.
        templates.fonts = listOf(AssetGroup().apply { createdTime = 7; items = mutableListOf(StickerLayer().apply { textStyle = TextStyle().apply { color = "#00FF00" } }) })
        relayout()
        templates.binding!!.recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Applying a template finishes asynchronously, so the test waits until the current text
        // carries one.
        waitFor { panel.current?.template != null }
        assertEquals(1, panel.stickerEditor.stickers.size)
        assertEquals(7L, panel.current!!.template?.createdTime)

        // Clear empties the text box and the text; undo brings back the words and the shadow.
        panel.primaryActionPanel.findViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", panel.current!!.text)
        // Two undos step back over the clear and the template; the expected blue shadow shows that
        // the earlier reset left the shadow colour in the history.
        repeat(2) { OperationTask.undo() }
        panel.restore()
        assertEquals("Hello sheet", panel.stickerEditor.stickers.single().text)
        assertEquals(Color.BLUE, panel.stickerEditor.stickers.single().shadowColor)
    }

    @Test
    fun aTemplateComesFromTheServerAddressOrIsMarkedFailed() {
        val server = host.startAiServer()
        val sheet = openSheet()
        tab(sheet, R.id.tv_templates)
        val templates = panel.activity.supportFragmentManager.findFragmentByTag("1") as TextTemplatesFragment
        // The template's font path has to be fetched from the AI server; createdTime 9 later
        // identifies the text it produced.
        templates.fonts = listOf(SingleSource().apply { createdTime = 9; source = TextStyle().apply { fontPath = "Served.ttf"; color = "#FF00FF" } })
        relayout()
        // Clicks the template at adapter position 1, polls up to 300 × 50 ms for its state and
        // asserts it; each call clicks again, so a template that failed can be picked a second
        // time.
        fun pick(until: DownloadState) {
            templates.binding!!.recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            for (i in 0 until 300) { if (templates.templates[1].state == until) break; Thread.sleep(50); host.settle() }
            relayout()
            assertEquals(until, templates.templates[1].state)
        }
        // The font is not on the server yet: the template is marked failed and no text comes.
        pick(DownloadState.FAILED)
        assertEquals(0, panel.stickerEditor.stickers.size)
        // Once the font is served under the app's fonts path, the same click downloads it to where
        // Utils.fontFile looks and then adds the text.
        server.putResource("/appself/ai.photoeditor.retouch.enhance.photo.generator/fonts/Served.ttf", File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf").readBytes())
        pick(DownloadState.DOWNLOADED)
        waitFor { panel.stickerEditor.stickers.isNotEmpty() }
        assertTrue(Utils.fontFile(host.app, "Served.ttf").exists())
        assertEquals(9L, panel.stickerEditor.stickers.single().template?.createdTime)
        server.stop()
    }

    @Test
    fun anEmptyTextShowsTheHintAndCountsAsEmpty() {
        panel.addText("")
        val empty = panel.current!!
        assertTrue(empty.isEmpty())
        assertFalse(empty.rect.isEmpty)
        // Even empty, the text gets a non-empty rect and is recorded as a TextListCmd holding one
        // sticker.
        assertEquals(1, (OperationTask.commandsUpToCursor().last() as TextListCmd).stickers.size)
    }

    @Test
    fun theDraftIsOfferedAgainAndRestoredAsFarAsItsKeysCarry() {
        panel.addText("Draft")
        Thread.sleep(2500) // the draft is written 2 s after the last step
        host.settle()
        host.newProcess()
        // The draft is stored, so it is offered again; its keys are hidden and collide into one, so no step comes back.
        assertTrue(OperationTask.isStored())
        // The draft is read back from shared preferences under studio_draft and parsed as JSON;
        // one top-level key and a false loadDraft are what the test expects after the new process.
        assertEquals(1, JSONObject(PrefsStore.prefs(host.app).getString("studio_draft", null)!!).length())
        assertFalse(OperationTask.loadDraft())
    }
}
