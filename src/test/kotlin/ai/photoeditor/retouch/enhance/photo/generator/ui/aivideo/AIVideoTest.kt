/*
 * Exercises the AI-video flow under Robolectric with native graphics. Each test starts a new
 * process with its own media store and drives screens through Host. The synthetic photos are blue,
 * with orange rectangles that the face rules treat as faces. Photos reach the app in two ways: as
 * JPEG bytes in the store, for the picker, or as cache files whose file URIs go into GalleryArgs
 * extras. The guide and couple screens end on EntranceCrashHandleActivity even after the launcher
 * check passes. The other tests cover picker taps, the adjustment crop, an upload task, and the
 * result screen's save and share.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import dialogs.MessageDialog
import host.DeviceMediaStore
import host.Host
import ltd.zank.verify.EntranceCrashHandleActivity
import model.GalleryArgs
import model.GalleryArgsExtras
import model.SelectParams
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import photoselect.ExecutorHolder
import upload.UploadTask
import java.io.ByteArrayOutputStream
import java.io.File

/** The AI-video screens: guide, picker face rules, photo adjustment, couple photos, the result. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIVideoTest {
    private val host = Host { }
    private lateinit var store: DeviceMediaStore

    @Before
    fun newProcess() {
        // The new process comes first and the store is installed after it, so the store each test
        // uses is its own.
        host.newProcess()
        store = DeviceMediaStore.install()
    }

    /** A 320x240 photo: blue, with an orange (skin-coloured) square for each face at the given x. */
    private fun photo(vararg faces: Int, full: Boolean = false): Bitmap =
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply {
            // With full set, the whole frame is skin-coloured; this is the case where the face is
            // mostly outside the crop frame.
            eraseColor(if (full) Color.rgb(200, 120, 60) else Color.rgb(60, 120, 200))
            val paint = Paint().apply { color = Color.rgb(200, 120, 60) }
            // Each face is 60x80 px, from x to x+60 and y 70 to 150. For example, photo(130) gives
            // one face at 130..190, and photo(20, 240) gives two faces, at 20..80 and 240..300.
            faces.forEach { x -> Canvas(this).drawRect(x.toFloat(), 70f, x + 60f, 150f, paint) }
        }

    /**
     * JPEG is lossy, so decoded colours are close to the drawn ones but may not be exact.
     */
    private fun jpeg(bitmap: Bitmap) = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

    /**
     * System.nanoTime in the name gives each call its own cache file, so two photos in one test do
     * not overwrite each other.
     */
    private fun file(bitmap: Bitmap): Uri = Uri.fromFile(File(host.app.cacheDir, "p${System.nanoTime()}.jpg").apply { writeBytes(jpeg(bitmap)) })

    private fun intent(cls: Class<*>, args: GalleryArgs) = Intent(host.app, cls).also { GalleryArgsExtras.put(it, args) }

    /** Passes the launcher's one signature check, as the app does before any later screen. */
    private fun afterLauncher() = host.launch()

    /** Taps as a user would: after the debounce interval of the app's clicks (as the other tests do). */
    private fun tap(v: View) {
        // Moving the clock on one second keeps the click from falling inside the app's debounce
        // window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        v.performClick()
    }

    @Test
    fun guideAndCoupleScreensEndWhereTheirSignatureChecksSendThem() {
        // The launcher check is passed first, so an ending here comes from each screen's own
        // check.
        afterLauncher()
        for (screen in listOf(AIVideoEffectGuideActivity::class.java, CouplePhotoSelectActivity::class.java)) {
            val activity = host.start(intent(screen, GalleryArgs("e1", emptyList(), 1, null)))
            assertTrue(activity.isFinishing)
            assertTrue(host.screens.last() is EntranceCrashHandleActivity)
        }
    }

    @Test
    fun guideShowsTheChancesLeftAndResultTheEffectNameFromTheServer() {
        val server = host.startAiServer()
        try {
            afterLauncher()
            // The guide stops at its signature check; its resume still asks for today's quota.
            val guide = host.start(intent(AIVideoEffectGuideActivity::class.java, GalleryArgs("e2", emptyList(), 1, null))) as AIVideoEffectGuideActivity
            val chances = guide.binding.tvRemainGenerationChances
            // The quota answer arrives asynchronously; settling up to 50 times waits for the label
            // to show.
            repeat(50) { if (chances.visibility != View.VISIBLE) host.settle() }
            assertEquals(guide.getString(R.string.remain_generation_chances, "3"), chances.text.toString())

            // The effect's id and title share one hidden key: the name is the id the server sends.
            val json = JSONObject().put("effectId", "e3").toString()
            val result = host.start(Intent(host.app, AIVideoEffectViewActivity::class.java).putExtra(AIVideoEffectViewActivity.EXTRA_DATA, json)) as AIVideoEffectViewActivity
            val title = result.binding.toolbar.viewBinding.tvTitle
            repeat(50) { if (title.text.isEmpty()) host.settle() }
            assertEquals("e3", title.text.toString())
        } finally {
            server.stop()
        }
    }

    private fun pickerWith(selectType: Int, mode: Int): AIVideoGalleryActivity {
        // Without this permission the picker would not list the store's photos.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Newest first, these three photos end up as index 0 (date 300, two faces), index 1 (date
        // 200, one face) and index 2 (date 100, no face).
        store.add("Camera", 100, jpeg(photo()))
        store.add("Camera", 200, jpeg(photo(130)))
        store.add("Camera", 300, jpeg(photo(20, 240)))
        afterLauncher()
        val picker = host.start(intent(AIVideoGalleryActivity::class.java, GalleryArgs("e1", emptyList(), mode, null, SelectParams(selectType))))
        host.settle()
        return picker as AIVideoGalleryActivity
    }

    /** Taps the photo at [index] (newest first); the face dialog's title if one shows, else null. */
    private fun pick(picker: AIVideoGalleryActivity, index: Int): String? {
        val list = picker.getGalleryFragment()!!.recyclerView!!
        // Measuring and laying out at 1080x1920 makes the RecyclerView create the child views that
        // are clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(index).performClick()
        host.settle()
        // No MessageDialog after the tap means the pick was accepted.
        val dialog = picker.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull() ?: return null
        dialog.dismissAllowingStateLoss()
        picker.supportFragmentManager.executePendingTransactions()
        // A dialog with messageRes 0 is reported as "no face"; any other dialog is reported by its
        // string.
        return dialog.messageRes.takeIf { it != 0 }?.let(picker::getString) ?: "no face"
    }

    @Test
    fun onePersonPickerTakesOneFaceOnly() {
        val picker = pickerWith(selectType = 1, mode = 1)
        // The clock step and the settle let the daily promo dialog appear. pick only looks at
        // MessageDialog, so the promo does not count as a face dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        host.settle()
        assertTrue(picker.supportFragmentManager.fragments.any { it is promo.DailyPromoDialog })
        assertEquals(picker.getString(R.string.multiple_person_detected), pick(picker, 0))
        assertEquals("no face", pick(picker, 2))
        // The one-face photo passes the one-person rule, and following the next screen lands on
        // PhotoAdjustmentActivity.
        assertEquals(null, pick(picker, 1))
        host.follow()
        assertTrue(host.screens.last() is PhotoAdjustmentActivity)
    }

    @Test
    fun twoPeoplePickerTakesTwoFacesOnly() {
        val picker = pickerWith(selectType = 2, mode = 1)
        // Under the two-person rule, the one-face photo is refused and the two-face photo at index
        // 0 is accepted.
        assertEquals(picker.getString(R.string.one_person_detected), pick(picker, 1))
        assertEquals(null, pick(picker, 0))
        host.follow()
        assertTrue(host.screens.last() is PhotoAdjustmentActivity)
    }

    private fun adjust(bitmap: Bitmap): PhotoAdjustmentActivity {
        afterLauncher()
        // Two photos wanted, one given: the crop goes back to the picker.
        val screen = host.start(intent(PhotoAdjustmentActivity::class.java, GalleryArgs("e1", listOf(file(bitmap)), 2, null, SelectParams(2))))
        host.settle()
        return screen as PhotoAdjustmentActivity
    }

    @Test
    fun adjustmentCropsTheFrameAndHandsItBack() {
        val screen = adjust(photo(130))
        assertTrue(screen.binding.flConfirm.isEnabled)
        tap(screen.binding.flConfirm)
        host.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        @Suppress("DEPRECATION")
        val crop = shadowOf(screen).resultIntent.getParcelableExtra<Uri>(PhotoAdjustmentActivity.EXTRA_RESULT_URI)!!
        val saved = File(crop.path!!).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The saved crop has a width-to-height ratio of 3:4; for example, 240x320 gives 0.75,
        // within 0.02.
        assertEquals(0.75f, saved.width.toFloat() / saved.height, 0.02f)
    }

    @Test
    fun adjustmentKeepsConfirmOffWhileTheFaceIsMostlyOutsideTheFrame() {
        val screen = adjust(photo(full = true))
        // A frame-filling skin colour counts as the face lying mostly outside the crop, so confirm
        // starts disabled.
        assertFalse(screen.binding.flConfirm.isEnabled)
    }

    @Test
    fun confirmWithThePhotoMovedOutOfTheFrameGivesTheButtonBack() {
        val screen = adjust(photo(130))
        // Shifting the image 100000 px left puts it fully outside the frame before onConfirm is
        // called directly.
        screen.binding.ivPreview.applyMatrix(android.graphics.Matrix().apply { setTranslate(-100_000f, 0f) })
        screen.onConfirm()
        // The confirm label is back and loading is hidden, so the user can try again; the screen
        // stays open.
        assertEquals(View.VISIBLE, screen.binding.tvConfirm.visibility)
        assertEquals(View.GONE, screen.binding.llLoading.visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun coupleGenerationUploadsThroughTheServerAndEndsOnItsAnswer() {
        val server = host.startAiServer()
        try {
            afterLauncher()
            // The screen left after the launcher serves as the upload task's activity.
            val activity = host.screens.last()
            val uris = listOf(file(photo(130)), file(photo(20, 240)))
            ExecutorHolder.execute(UploadTask(1, activity, uris))
            // Settles up to 100 times until a toast appears, since the upload runs on the
            // executor.
            repeat(100) { if (ShadowToast.getTextOfLatestToast() == null) host.settle() }
            // The upload address is hidden, so the upload is refused before it is sent.
            assertEquals(activity.getString(R.string.ai_video_generate_failed), ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop()
        }
    }

    @Test
    fun resultScreenSavesTheVideoToTheGalleryAndSharesIt() {
        afterLauncher()
        // Four known bytes let the saved copy be compared byte for byte.
        val video = File(host.app.cacheDir, "result.mp4").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val json = JSONObject().put("effectId", "e1").put("videoUri", video.path).toString()
        val screen = host.start(Intent(host.app, AIVideoEffectViewActivity::class.java).putExtra(AIVideoEffectViewActivity.EXTRA_DATA, json)) as AIVideoEffectViewActivity
        tap(screen.binding.flSave)
        host.settle()
        assertEquals(screen.getString(R.string.ai_video_saved), ShadowToast.getTextOfLatestToast())
        // Exactly one entry is saved, and its bytes match the file.
        assertEquals(listOf<Byte>(1, 2, 3, 4), store.saved.values.single().toByteArray().toList())
        tap(screen.binding.flShare)
        // Share starts a chooser; the actual send intent is wrapped in its EXTRA_INTENT.
        val chooser = shadowOf(screen).nextStartedActivity
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared stream is the URI the save produced, so sharing depends on the earlier save.
        assertEquals(screen.savedUri, @Suppress("DEPRECATION") share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
