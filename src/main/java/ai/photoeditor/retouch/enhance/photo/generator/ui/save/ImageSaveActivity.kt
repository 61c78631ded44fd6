/*
 * Reads the saved picture's Uri and Studio's ActionData from the intent and shows the picture,
 * then offers three exits. Back finishes with no result, and share sends the Uri through a
 * chooser. Edit returns RESULT_OK with the same ActionData under EXTRA_ARGS, so the caller can
 * reopen Studio with it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.save

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import extensions.getParcelableExtraCompat
import share.ShareHelper
import strings.StringDecoder
import studio.ActionData

/**
 * The save result screen that Studio opens after a save (request 101): the saved picture, back, share,
 * and edit again, which answers OK with the Studio args it was given.
 */
class ImageSaveActivity : AppCompatActivity() {
    companion object {
        val EXTRA_IMAGE: String = StringDecoder.decode("", "")
        val EXTRA_ARGS: String = StringDecoder.decode("", "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_save)
        val uri = intent.getParcelableExtraCompat(EXTRA_IMAGE, Uri::class.java)
        val args = intent.getParcelableExtraCompat(EXTRA_ARGS, ActionData::class.java)
        findViewById<ImageView>(R.id.iv_picture).setImageURI(uri)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_share).setOnClickListener {
            // With no Uri the tap does nothing; the read grant lets the receiving app open the
            // content Uri.
            val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri ?: return@setOnClickListener)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            ShareHelper.startChooser(this, Intent.createChooser(send, null))
        }
        findViewById<View>(R.id.btn_edit).setOnClickListener {
            // The args go back as received; if the intent carried no ActionData, this still
            // answers RESULT_OK, with a null extra.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ARGS, args))
            finish()
        }
    }
}
