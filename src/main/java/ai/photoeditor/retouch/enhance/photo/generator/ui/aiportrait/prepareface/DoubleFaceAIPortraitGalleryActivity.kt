/*
 * Lets the user pick a portrait photo, checks it for faces, then either returns it to the caller
 * or starts the studio's double-face tool. readIntentParams loads optional LaunchParams,
 * checkFaces records whether several faces were found, and onUriPicked uses that flag and the
 * params to choose the outcome. The companion Launcher turns completed params into a studio start.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryItemRecord
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import dialogs.MessageDialog
import guide.ToolGuideDialog
import intents.IntentExtras
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import portrait.PortraitState
import settings.GalleryType
import strings.StringDecoder
import tool.DoubleFaceConfig
import tool.StudioTool

class DoubleFaceAIPortraitGalleryActivity : GalleryActivity() {

    /**
     * Null when the intent carries no LaunchParams under extraKey; every pick is then returned to
     * the caller as a result.
     */
    private var params: LaunchParams? = null
    /**
     * Written by the latest checkFaces call and read by onUriPicked; it starts false.
     */
    private var hasMultipleFaces = false
    val portraitState = PortraitState()

    override fun getGalleryType() = GalleryType.PORTRAIT

    override fun onUriPicked(uri: Uri): Boolean {
        val params = params
        // Redirect only when the params already hold the other image for their mode: mode 2 needs
        // sourceUri, mode 1 needs maskUri. Any other mode, or no params, falls through to
        // returning a result.
        if (params != null && ((params.sourceUri != null && params.mode == 2)
                || (params.maskUri != null && params.mode == 1))
        ) {
            // The picked uri fills the missing slot, e.g. mode 1 with maskUri m and two faces
            // found gives sourceUri set to the pick and flipY true; mode 2 sets maskUri and locked
            // instead.
            val pickedParams = when (params.mode) {
                1 -> {
                    params.copy(sourceUri = uri, flipY = hasMultipleFaces)
                }

                else -> {
                    params.copy(maskUri = uri, locked = hasMultipleFaces)
                }
            }
            // The activity stays open, and if path is null Launcher.launch starts nothing, yet the
            // pick is still reported as handled.
            Launcher.launch(this, pickedParams)
            return true
        }

        val intent = Intent()
        StudioActivity.putImageUri(intent, uri)
        intent.putExtra(StringDecoder.decode("", ""), hasMultipleFaces)
        setResult(RESULT_OK, intent)
        finish()
        return true
    }

    override fun readIntentParams(savedInstanceState: Bundle?) {
        params = intent?.let { IntentExtras.getParcelable(it, extraKey, LaunchParams::class.java) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setNavigationAction { finish() }
        // After 500 ms; lifecycleScope cancels this if the activity is destroyed first, so the
        // guide is then never shown.
        lifecycleScope.launch {
            delay(500)
            ToolGuideDialog.show(supportFragmentManager, StudioTool(5, null), true)
        }
    }

    /**
     * Invoking gir yields the detected faces. None shows a message dialog and rejects the image;
     * one face clears the flag, two or more set it.
     */
    override suspend fun checkFaces(gir: GalleryItemRecord): Boolean {
        val faces = gir()
        return when {
            faces.isEmpty() -> {
                val dialog = MessageDialog().apply {
                    messageResId = R.string.ai_portrait_dialog_title
                    message = null
                    buttonText = StringDecoder.decode("", "")
                }
                dialog.show(supportFragmentManager, null)
                return false
            }
            faces.size <= 1 -> {
                hasMultipleFaces = false
                true
            }
            else -> {
                hasMultipleFaces = true
                true
            }
        }
    }

    override fun getCompressFormat(): Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    companion object Launcher {
        @JvmField
        val extraKey: String = StringDecoder.decode("", "")

        /**
         * Starts the studio with tool 5 only when path, sourceUri and maskUri are all set;
         * otherwise it silently does nothing.
         */
        fun launch(context: Context, params: LaunchParams) {
            val path = params.path ?: return
            val sourceUri = params.sourceUri ?: return
            val maskUri = params.maskUri ?: return
            StudioActivity.start(
                context, null, StudioTool(
                    5, DoubleFaceConfig(
                        path,
                        false,
                        params.flipX,
                        params.flipY,
                        sourceUri,
                        maskUri,
                        params.srcRect,
                        params.dstRect,
                        params.locked,
                    )
                )
            )
        }

        @Parcelize
        data class LaunchParams(
            val mode: Int = 1,
            val sourceUri: Uri? = null,
            val maskUri: Uri? = null,
            val srcRect: RectF? = null,
            val dstRect: RectF? = null,
            val path: String? = null,
            val flipX: Boolean = false,
            val flipY: Boolean = false,
            val locked: Boolean = false,
        ) : Parcelable
    }
}
