/*
 * Checks the path from a Home tool into the photo gallery. openHomeTool scrolls Home's menu until
 * a row's title matches, taps it and follows the started screen; askPermission answers the
 * permission step, and gallery() takes the last screen as the picker. Each test starts from
 * newProcess, which clears the cached media list and installs a fresh fake MediaStore with three
 * photos in two albums, so counts are fixed. Lists are measured and laid out by hand before their
 * children are read, and a pick is checked by the bytes of the copy it leaves in the cache.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import host.DeviceMediaStore
import host.Host
import mediastore.MediaRepository
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import org.junit.Assert.assertArrayEquals
import storage.CopyImageToFileScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import permission.PermissionHelper
import java.io.File

/** Home's tools open the gallery behind the photo permission; albums and photos come from MediaStore. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val host = Host { }
    /**
     * Installed anew in newProcess before every test; each add takes an album name, a number and
     * the photo bytes.
     */
    private lateinit var store: DeviceMediaStore
    private val camera1 = byteArrayOf(1, 2, 3)
    private val camera2 = byteArrayOf(4, 5)
    private val screenshot = byteArrayOf(6, 7, 8, 9)

    @Before
    fun newProcess() {
        host.newProcess()
        // The repository keeps its list in a shared value; clearing it keeps a list from an
        // earlier test from being reused.
        MediaRepository.mediaItems.value = null
        store = DeviceMediaStore.install()
        store.add("Camera", 100, camera1)
        store.add("Screenshots", 200, screenshot)
        // camera2 is added with 300, the largest number; the first test expects it as the first
        // photo in the all-photos grid.
        store.add("Camera", 300, camera2)
    }

    private fun laidOut(list: RecyclerView): List<View> {
        // EXACTLY specs fix the list at 1080 by 1920, so layout binds child views only for rows
        // that fit in that area, and only those are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }


    private fun openHomeTool(title: Int) {
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as HomeActivity
        val list = home.binding.homeMenu.recyclerView
        val text = home.getString(title)
        // Tries each adapter position: scrollToPosition plus a fresh layout brings that row into
        // view, and a position with no bound view holder is skipped.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            laidOut(list)
            val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            if (row.findViewById<TextView>(R.id.tv_title).text == text) {
                row.performClick()
                // follow() moves on to the screen the tap started; the loop returns at the first
                // matching title.
                host.follow()
                return
            }
        }
        // Reached only when no row's title equals the text, so a renamed or missing tool fails
        // here with its text.
        error("no tool $text")
    }


    private fun gallery(): SelectPhotoActivity {
        host.settle()
        // The picker must be the last screen the host holds; any other screen fails the cast.
        return host.screens.last() as SelectPhotoActivity
    }

    private fun photos(gallery: SelectPhotoActivity) = laidOut(gallery.getGalleryFragment()!!.recyclerView!!)

    private fun albums(gallery: SelectPhotoActivity): List<View> {
        // Tapping the toolbar title shows the album list, which is then laid out the same way as
        // the photo grid.
        gallery.binding.llToolbarTitle.performClick()
        return laidOut(gallery.getGalleryFragment()!!.bucketRecyclerView!!)
    }

    private fun name(album: View) = album.findViewById<TextView>(R.id.tv_bucket_name).text.toString()

    /** Picks [photo]: the gallery hands a copy of it to Studio. */
    private fun pickedBytes(gallery: SelectPhotoActivity, photo: View): ByteArray {
        photo.performClick()
        host.settle()
        assertTrue(gallery.isFinishing)
        assertEquals(StudioActivity::class.java.name, shadowOf(gallery).nextStartedActivity.component!!.className)
        // The newest file in the copy folder by last-modified time is taken as this pick's copy,
        // so older files left there do not affect the result.
        return File(gallery.cacheDir, CopyImageToFileScope.DEFAULT.folder).listFiles()!!.maxBy { it.lastModified() }.readBytes()
    }

    /** Opens a gallery tool from Home; its permission step asks, and the user answers. */
    private fun askPermission(grant: Boolean): GalleryPermissionCheckActivity {
        host.launch()
        openHomeTool(R.string.home_item_enhance)
        val step = host.screens.last() as GalleryPermissionCheckActivity
        step.findViewById<View>(R.id.btn_allow).performClick()
        // The answer comes after the allow tap, the tap that makes the step request the
        // permission.
        host.answerPermission(step, grant)
        return step
    }

    @Test
    fun permissionStepThenAlbumsAndPhotosFromMediaStore() {
        val step = askPermission(grant = true)
        host.follow()
        assertTrue(step.isFinishing)

        val gallery = gallery()
        assertEquals(gallery.getString(R.string.gallery_all_photos), gallery.binding.tvBucketTitle.text)
        assertEquals(3, photos(gallery).size)
        // The first album covers all three photos; the other two names come from the store's
        // albums, in this order.
        assertEquals(listOf("All photos", "Camera", "Screenshots"), albums(gallery).map(::name))
        assertArrayEquals(camera2, pickedBytes(gallery, photos(gallery)[0]))
    }

    @Test
    fun secondPickFromAnotherAlbumSkipsThePermissionStep() {
        // With READ_MEDIA_IMAGES granted before launch the permission step is skipped, so the
        // gallery is the screen opened from Home.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        host.launch()
        openHomeTool(R.string.menu_item_adjust)
        val gallery = gallery()
        albums(gallery).single { name(it) == "Screenshots" }.performClick()
        host.settle()
        assertEquals("Screenshots", gallery.binding.tvBucketTitle.text)
        assertArrayEquals(screenshot, pickedBytes(gallery, photos(gallery).single()))
    }

    @Test
    fun deniedOnceOffersToAskAgain() {
        val step = askPermission(grant = false)
        val denied = step.findViewById<PermissionDeniedView>(R.id.permission_denied_view)
        assertEquals(View.VISIBLE, denied.visibility)
        assertEquals(View.GONE, step.findViewById<View>(R.id.btn_allow).visibility)
        assertEquals(step.getString(R.string.permission_denied_tip), denied.findViewById<TextView>(R.id.tv_permission_denied).text)
        denied.findViewById<View>(R.id.btn_permission_request).performClick()
        host.answerPermission(step, grant = true)
        host.follow()
        assertEquals(3, photos(gallery()).size)
    }

    @Test
    fun deniedForGoodSendsToTheAppSettings() {
        val step = askPermission(grant = false)
        val denied = step.findViewById<PermissionDeniedView>(R.id.permission_denied_view)
        denied.findViewById<View>(R.id.btn_permission_request).performClick()
        host.answerPermission(step, grant = false)
        // After a second denial the same button is relabelled, and its next tap opens the app's
        // settings page for this package instead of asking again.
        assertEquals(step.getString(R.string.permission_open_settings), denied.findViewById<TextView>(R.id.btn_permission_request).text)
        denied.findViewById<View>(R.id.btn_permission_request).performClick()
        val settings = shadowOf(step).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", step.packageName, null), settings.data)
    }

    @Test
    fun aiPortraitsOpensTheTemplateListNotTheGallery() {
        host.launch()
        openHomeTool(R.string.ai_portraits)
        // Checks every screen the host started, not only the last one.
        assertTrue(host.screens.none { it is GalleryPermissionCheckActivity || it is SelectPhotoActivity })
        assertTrue(host.screens.any { it is TemplateListActivity })
    }
}
