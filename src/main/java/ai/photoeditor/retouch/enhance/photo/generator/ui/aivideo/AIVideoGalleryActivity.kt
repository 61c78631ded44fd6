/*
 * Runs the gallery step of an AI video flow: it screens each picked image by face count according
 * to the select type, then passes the accepted images to PhotoAdjustmentActivity. args and
 * position start as empty defaults until onBindContent fills them from the launching intent, and
 * returnImageUri, shouldSkipCheck and showDailyPromoIfNeeded all read that shared state. When the
 * adjustment screen returns RESULT_OK, its data becomes this activity's result and the gallery
 * closes. Once media permission is granted, a daily promo dialog may appear. GalleryLauncher packs
 * the same extras this activity reads back.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import actions.ResetOffsetAction

import strings.StringDecoder

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryItemRecord

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope

import app.AppContext

import databinding.GalleryBinding

import dialogs.MessageDialog

import effects.TrackerX as ClickTracker
import model.GalleryArgs
import model.GalleryArgsExtras

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mode.GalleryMode

import permission.MediaStateConstants

import prefs.PrefsStore as AppPreferences

import promo.DailyPromoDialog

class AIVideoGalleryActivity : GalleryActivity() {
    
    /**
     * Forwards the adjustment screen's OK result with its data and closes the gallery. Any other
     * result code leaves the user in the gallery to pick again.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, result.data)
            finish()
        }
    }
    /**
     * Starts empty and is filled in place by readFrom in onBindContent. key, mode, items, extra
     * and selectParams are all read from it afterward.
     */
    private val args: GalleryArgs = GalleryArgs()
    private val clickTracker = ClickTracker()
    /**
     * Slot index from the launching intent. DEFAULT_POSITION (0) puts the new image at the front
     * of the list, and any other value appends it.
     */
    private var position = 0
    
    fun getGalleryMode(): GalleryMode = GalleryMode.AI_VIDEO
    
    override fun returnImageUri(uri: Uri): Boolean {
        // With no key nothing is launched, yet true is still returned, so the base class treats
        // the pick as handled.
        val key = args.key.takeIf { it.isNotEmpty() } ?: return true
        val images = ArrayList<Uri>().apply {
            // Mode 2 carries the already chosen items forward. Example: with items [a, b], picking
            // c at position 0 gives [c, a, b], and at position 1 gives [a, b, c]. Other modes send
            // only the picked image.
            if (args.mode == 2) {
                addAll(args.items)
                if (position == DEFAULT_POSITION) {
                    add(DEFAULT_POSITION, uri)
                } else {
                    add(uri)
                }
            } else {
                add(uri)
            }
        }
        val galleryArgs = GalleryArgs(key, images, args.mode, args.extra)
        val intent = Intent(this, PhotoAdjustmentActivity::class.java)
        GalleryArgsExtras.put(intent, galleryArgs)
        // The position is passed on as well, so the next screen receives the same slot index this
        // screen was given.
        intent.putExtra(StringDecoder.decode("", ""), position)
        // The outcome arrives in resultLauncher above.
        resultLauncher.launch(intent, null)
        return true
    }

    override fun onPermissionChanged(permissionState: MediaStateConstants) {
        super.onPermissionChanged(permissionState)
        // Only full or limited media access triggers the promo. Other states reach only the base
        // handler.
        if (permissionState == MediaStateConstants.FULL_ACCESS || permissionState == MediaStateConstants.LIMITED_ACCESS) {
            // Because this runs in lifecycleScope, the delayed call is dropped if the activity is
            // destroyed first. The 500 ms wait suspends without blocking the main thread, and true
            // selects the automatic, once-per-day path.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500L)
                showDailyPromoIfNeeded(true)
            }
        }
    }
    
    override fun onBindContent(savedInstanceState: Bundle?) {
        super.onBindContent(savedInstanceState)
        
        // Fills args from the intent extras before selectParams is read below and in the later
        // checks.
        args.readFrom(intent)
        // A missing extra falls back to DEFAULT_POSITION, so the picked image is prepended.
        position = intent.getIntExtra(StringDecoder.decode("", ""), DEFAULT_POSITION)
        
        val params = args.selectParams()
        // Select type 0 hides the action view and, in shouldSkipCheck, skips face detection. Any
        // other type, or absent params, gets the ResetOffsetAction header instead.
        if (params != null && params.selectType == 0) {
            (binding as GalleryBinding).actionView.visibility = View.GONE
        } else {
            setHeaderAction(ResetOffsetAction(this, 10))
        }
    }
    
    /**
     * Kiểm tra số lượng khuôn mặt theo yêu cầu
     */
    override suspend fun shouldSkipCheck(detector: GalleryItemRecord): Boolean {
        // Returning true lets the pick through. Returning false stops it after a dialog explains
        // why. Type 0 passes without running the detector.
        val params = args.selectParams()
        if (params != null && params.selectType == 0) {
            return true
        }
        
        // Only the size of this face list drives the rules below.
        val faces = detector.invoke()
        
        // Trường hợp: Không có khuôn mặt nào
        if (faces.isEmpty()) {
            // An empty list rejects the pick for every select type except 0, including when params
            // are null.
            showFaceDialog(R.drawable.img_no_face, null, null)
            // Each rejection records a true flag on clickTracker under a decoded key before
            // returning false.
            clickTracker.put(StringDecoder.decode("", ""), true)
            return false
        }
        
        // Null params, or a type other than 1 or 2 (such as 3), fall through and accept any
        // non-empty face list.
        when (args.selectParams()?.selectType) {
            1 -> {
                if (faces.size > 1) {
                    showFaceDialog(
                        R.drawable.img_many_face,
                        R.string.multiple_person_detected,
                        R.string.multiple_person_detected_mes
                    )
                    clickTracker.put(StringDecoder.decode("", ""), true)
                    return false
                }
            }
            // Type 2 needs exactly one face in mode 2 and exactly two faces otherwise. Outside
            // mode 2, three faces hit the many-face dialog, one face hits the one-face dialog, and
            // two faces pass.
            2 -> {
                if (args.mode == 2) {
                    if (faces.size > 1) {
                        showFaceDialog(
                            R.drawable.img_many_face,
                            R.string.multiple_person_detected,
                            R.string.multiple_person_detected_mes
                        )
                        clickTracker.put(StringDecoder.decode("", ""), true)
                        return false
                    }
                } else {
                    if (faces.size > 2) {
                        showFaceDialog(
                            R.drawable.img_many_face,
                            R.string.multiple_person_detected,
                            R.string.multiple_person_detected_mes
                        )
                        clickTracker.put(StringDecoder.decode("", ""), true)
                        return false
                    }
                    
                    if (faces.size == 1) {
                        showFaceDialog(
                            R.drawable.img_just_one_face,
                            R.string.one_person_detected,
                            R.string.one_person_detected_mes
                        )
                        clickTracker.put(StringDecoder.decode("", ""), true)
                        return false
                    }
                }
            }
        }
        
        return true
    }
    
    /**
     * Hiển thị popup thẻ hàng ngày nếu cần thiết
     */
    fun showDailyPromoIfNeeded(isAutoShow: Boolean) {
        val params = args.selectParams()
        val mode = args.mode
        val prefs = AppPreferences
        
        // Type 1, or type 2 in mode 2, uses dialogType 0. Type 2 in other modes uses 1, and type 3
        // uses 2. Null params or other types show nothing. Each branch returns, so at most one
        // dialog opens per call.
        if (params != null && params.selectType == 1
            || (params != null && params.selectType == 2
                    && mode == 2)
        ) {
            // A missing preference reads as 0L, whose year differs from the current one, so the
            // first call shows the dialog.
            val lastShownTime = prefs.getInstance(AppContext.context).getLong(StringDecoder.decode("", ""), 0L)
            val currentTime = System.currentTimeMillis()
            val lastShowDailyGiftCalendar = Calendar.getInstance().apply {
                timeInMillis = lastShownTime
            }
            val currentTimeCalendar = Calendar.getInstance().apply {
                timeInMillis = currentTime
            }
            
            // Comparing day of year, month and year in the default time zone means any new
            // calendar day counts. Example: if the last showing was at 23:50 and it is now 00:10
            // the next day, the dialog shows even though only 20 minutes have passed.
            val shouldShow = lastShowDailyGiftCalendar.get(Calendar.DAY_OF_YEAR) != currentTimeCalendar.get(Calendar.DAY_OF_YEAR)
                    || lastShowDailyGiftCalendar.get(Calendar.MONTH) != currentTimeCalendar.get(Calendar.MONTH)
                    || lastShowDailyGiftCalendar.get(Calendar.YEAR) != currentTimeCalendar.get(Calendar.YEAR)
            
            // A manual call (isAutoShow false) shows the dialog whatever the stored time is.
            if (shouldShow || !isAutoShow) {
                DailyPromoDialog().apply {
                    dialogType = 0
                    autoShow = isAutoShow
                }.show(supportFragmentManager, null)
            }
            return
        }
        
        // This is reached only when the first branch did not match, so type 2 here means mode is
        // not 2.
        val extra = args.selectParams()
        if (extra != null && extra.selectType == 2) {
            val lastShownTime = prefs.getInstance(AppContext.context).getLong(StringDecoder.decode("", ""), 0L)
            val currentTime = System.currentTimeMillis()
            val lastShowDailyGiftCalendar = Calendar.getInstance().apply {
                timeInMillis = lastShownTime
            }
            val currentTimeCalendar = Calendar.getInstance().apply {
                timeInMillis = currentTime
            }
            
            val shouldShow = lastShowDailyGiftCalendar.get(Calendar.DAY_OF_YEAR) != currentTimeCalendar.get(Calendar.DAY_OF_YEAR)
                    || lastShowDailyGiftCalendar.get(Calendar.MONTH) != currentTimeCalendar.get(Calendar.MONTH)
                    || lastShowDailyGiftCalendar.get(Calendar.YEAR) != currentTimeCalendar.get(Calendar.YEAR)
            
            if (shouldShow || !isAutoShow) {
                DailyPromoDialog().apply {
                    dialogType = 1
                    autoShow = isAutoShow
                }.show(supportFragmentManager, null)
            }
            return
        }
        
        val extra2 = args.selectParams()
        if (extra2 != null && extra2.selectType == 3) {
            val lastShownTime = prefs.getInstance(AppContext.context).getLong(StringDecoder.decode("", ""), 0L)
            val currentTime = System.currentTimeMillis()
            val lastShowDailyGiftCalendar = Calendar.getInstance().apply {
                timeInMillis = lastShownTime
            }
            val currentTimeCalendar = Calendar.getInstance().apply {
                timeInMillis = currentTime
            }
            
            val shouldShow = lastShowDailyGiftCalendar.get(Calendar.DAY_OF_YEAR) != currentTimeCalendar.get(Calendar.DAY_OF_YEAR)
                    || lastShowDailyGiftCalendar.get(Calendar.MONTH) != currentTimeCalendar.get(Calendar.MONTH)
                    || lastShowDailyGiftCalendar.get(Calendar.YEAR) != currentTimeCalendar.get(Calendar.YEAR)
            
            if (shouldShow || !isAutoShow) {
                DailyPromoDialog().apply {
                    dialogType = 2
                    autoShow = isAutoShow
                }.show(supportFragmentManager, null)
            }
        }
    }
    
    /**
     * Hiển thị dialog thông báo về số lượng khuôn mặt
     */
    fun showFaceDialog(
        @DrawableRes imageRes: Int?,
        @StringRes titleRes: Int?,
        @StringRes messageRes: Int?,
    ) {
        // The image, title and message may each be null; the no-face case passes only an image.
        // The button label is always R.string.try_again.
        MessageDialog().apply {
            setContent(
                titleRes,
                messageRes,
                imageRes,
                R.string.try_again
            )
            source = StringDecoder.decode("", "")
        }.show(supportFragmentManager, null)
    }
    
   
    object GalleryLauncher {
        
        /**
         * The invoke operator lets callers write GalleryLauncher(activity, launcher, args).
         * position defaults to 0 and is read back in onBindContent. This activity's result is
         * delivered to the caller's launcher.
         */
        operator fun invoke(
            context: Activity,
            launcher: ActivityResultLauncher<Intent>,
            args: GalleryArgs,
            position: Int = DEFAULT_POSITION,
            activityOptions: ActivityOptionsCompat? = null,
        ) {
            val intent = Intent(context, AIVideoGalleryActivity::class.java)
            GalleryArgsExtras.put(intent, args)
            intent.putExtra(StringDecoder.decode("", ""), position)
            launcher.launch(intent, activityOptions)
        }
    }
    
    private companion object {
        
        /**
         * Serves both as the intent default for position and as the list index where
         * returnImageUri inserts the picked image.
         */
        private const val DEFAULT_POSITION = 0
    }
}
