package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.AppContext
import databinding.GalleryBinding
import gallery.BucketItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import permission.MediaStateConstants
import storage.CopyImageToFileScope
import studio.ActionData
import toolid.HomeToolId
import java.io.File

/**
 * Base of the photo pickers: the album title bar over [GalleryFragment]. A picked photo is checked
 * ([shouldSkipCheck]), copied into the app ([prepareStudioUri]) and given to [returnImageUri];
 * when the screen does not take it, it goes on to Studio ([handToStudio]).
 */
abstract class GalleryActivity : ViewBindingActivity<GalleryBinding>(), GalleryController.Callback, GalleryHost {
    var permissionState: MediaStateConstants? = null

    override val loadingCover: ViewGroup
        get() = binding.loadingCover

    override fun createBinding(): GalleryBinding = GalleryBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        readIntentExtras(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) { navigateAfterSelection() }
        binding.ivBack.setOnClickListener { navigateAfterSelection() }
        binding.llToolbarTitle.setOnClickListener { getGalleryFragment()?.toggleBucketList() }
        if (savedInstanceState == null) GalleryFragment.attach(supportFragmentManager, intent.extras ?: Bundle())
    }

    /** Shows the title bar's action button, which runs [action]. */
    fun setHeaderAction(action: android.view.View.OnClickListener) {
        binding.actionView.isVisible = true
        binding.actionView.setOnClickListener(action)
    }

    fun getGalleryFragment(): GalleryFragment? = GalleryFragment.find(supportFragmentManager)

    /** Runs [block] once the screen's views are laid out. */
    fun runWhenReady(block: () -> Unit) {
        binding.root.post(block)
    }

    // What a picker may change.
    open fun getScaleType(): CopyImageToFileScope = CopyImageToFileScope.DEFAULT
    open fun getCompressFormat(): Bitmap.CompressFormat? = null
    open fun readIntentExtras(savedInstanceState: Bundle?) {}
    open fun isExtraMissing(): Boolean = false

    /** Whether the picked photo may be taken (a picker checks faces here); true by default. */
    open suspend fun shouldSkipCheck(item: GalleryItemRecord): Boolean = true

    /** Takes the prepared photo; false leaves it to the default, Studio. */
    open fun returnImageUri(uri: Uri): Boolean = false

    /** Leaving the gallery without a photo (back). */
    open fun navigateAfterSelection() = finish()

    open fun onPermissionChanged(permissionState: MediaStateConstants) {}

    open suspend fun onLoadFullAds(): Boolean = false

    /** Gets the loaded photos; false when the screen answered them itself (e.g. none). */
    open suspend fun loadGalleryItems(fragment: suspend () -> List<*>): Boolean = true

    override fun onPermissionStateChanged(permissionState: MediaStateConstants) {
        val changed = this.permissionState != permissionState
        this.permissionState = permissionState
        onPermissionChanged(permissionState)
        if (changed) lifecycleScope.launch { onLoadFullAds() }
    }

    override fun setBucketTitle(bucketItem: BucketItem) {
        binding.tvBucketTitle.text = bucketItem.name
    }

    override fun setArrowRotation(expand: Boolean) {
        binding.ivArrow.animate().rotation(if (expand) 180f else 0f).start()
    }

    /** A photo was tapped in the gallery. */
    fun pick(uri: Uri) = lifecycleScope.launch {
        loadingCover.isVisible = true
        try {
            if (!shouldSkipCheck(GalleryItemRecord(uri))) return@launch
            val prepared = prepareStudioUri(uri, getCompressFormat(), getScaleType()) ?: return@launch
            if (!returnImageUri(prepared)) handToStudio(prepared)
        } finally {
            loadingCover.isVisible = false
        }
    }

    /** The one hand-off of a picked photo: Studio opens it, on the panel of the gallery's tool. */
    open fun handToStudio(uri: Uri) {
        StudioActivity.start(this, uri, getGalleryFragment()?.currentJob()?.let { ActionData(it.type, it.sub) })
        finish()
    }

    companion object {
        /**
         * Opens the gallery for [args] (the tool and its data); [flag] asks it to save the pick.
         * [mode] is the gallery's layout, of which this build has one.
         */
        fun start(activity: Activity, args: ActionData? = null, flag: Boolean = false, mode: Int = 1) {
            SelectPhotoActivity.launch(activity as ComponentActivity, args?.let { HomeToolId(it.id, it.payload as? HomeToolId) }, flag)
        }

        /**
         * Copies a photo into the app's cache (folder of [scope]); re-encoded in [format] when one
         * is given, else byte for byte. Null when it cannot be read.
         */
        suspend fun prepareStudioUri(
            uri: Uri,
            format: Bitmap.CompressFormat?,
            scope: CopyImageToFileScope = CopyImageToFileScope.DEFAULT,
        ): Uri? = withContext(Dispatchers.IO) {
            val context = AppContext.app
            runCatching {
                val dir = File(context.cacheDir, scope.folder).apply { mkdirs() }
                val file = File(dir, "${System.currentTimeMillis()}.${format?.name?.lowercase() ?: "img"}")
                context.contentResolver.openInputStream(uri)!!.use { input ->
                    file.outputStream().use { output ->
                        if (format == null) input.copyTo(output)
                        else BitmapFactory.decodeStream(input)!!.compress(format, 95, output)
                    }
                }
                Uri.fromFile(file)
            }.onFailure { Logger2.logException("gallery", it) }.getOrNull()
        }
    }
}
