/*
 * Gallery screen that hands the chosen image back to its caller as an activity result instead of
 * opening the editor. The copy scope and an optional compress format are read from the launching
 * intent, under the keys that createIntent writes. When an image is picked, its URI is stored
 * through StudioActivity.putResultUri, RESULT_OK is set and the activity finishes.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import storage.CopyImageToFileScope
import strings.StringDecoder

class BringGalleryActivity : GalleryActivity() {
  private var scaleType: CopyImageToFileScope = CopyImageToFileScope.DEFAULT
  private var compressFormat: Bitmap.CompressFormat? = null

  override fun getScaleType(): CopyImageToFileScope = scaleType

  override fun returnImageUri(uri: Uri): Boolean {
    val intent = Intent()
    StudioActivity.putResultUri(intent, uri)
    setResult(Activity.RESULT_OK, intent)
    finish()
    return true
  }

  override fun readIntentExtras(savedInstanceState: Bundle?) {
    // A missing scope falls back to DEFAULT, but a name that is not an enum constant makes valueOf
    // throw; a missing format leaves compressFormat null.
    scaleType = intent?.getStringExtra(EXTRA_SCOPE)?.let(CopyImageToFileScope::valueOf)
        ?: CopyImageToFileScope.DEFAULT
    compressFormat = intent?.getStringExtra(EXTRA_FORMAT)?.let(Bitmap.CompressFormat::valueOf)
  }

  override fun getCompressFormat(): Bitmap.CompressFormat? = compressFormat

  /**
   * True when the flag extra was never put, which is what createIntent does when flag is null.
   */
  override fun isExtraMissing(): Boolean = !intent.hasExtra(EXTRA_FLAG)

  /**
   * Returns true for every item.
   */
  override suspend fun shouldSkipCheck(item: GalleryItemRecord): Boolean = true

  companion object {
    val EXTRA_SCOPE = StringDecoder.decode("", "")
    val EXTRA_FORMAT = StringDecoder.decode("", "")
    val EXTRA_FLAG = StringDecoder.decode("", "")

    /**
     * The scope is always stored by name; the format and the flag are added only when they are
     * non-null.
     */
    fun createIntent(
        context: Context?,
        copyImageToFileScope: CopyImageToFileScope,
        compressFormat: Bitmap.CompressFormat? = null,
        flag: Boolean? = null
    ): Intent {
      return Intent(context, BringGalleryActivity::class.java).apply {
        putExtra(EXTRA_SCOPE, copyImageToFileScope.name)
        if (compressFormat != null) putExtra(EXTRA_FORMAT, compressFormat.name)
        if (flag != null) putExtra(EXTRA_FLAG, flag)
      }
    }
  }
}
