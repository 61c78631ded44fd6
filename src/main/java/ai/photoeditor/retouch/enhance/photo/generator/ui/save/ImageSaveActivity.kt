package ai.photoeditor.retouch.enhance.photo.generator.ui.save

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import extensions.getParcelableCompat

/**
 * Entry point of the save result screen that Studio opens after a save (request 101): shows the
 * saved picture (the first Uri extra). Its full screen (share, edit another photo) is its own issue.
 */
class ImageSaveActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.extras?.let { extras -> extras.keySet().firstNotNullOfOrNull { runCatching { extras.getParcelableCompat(it, Uri::class.java) }.getOrNull() } }
        setContentView(ImageView(this).apply { setImageURI(uri) })
    }
}
