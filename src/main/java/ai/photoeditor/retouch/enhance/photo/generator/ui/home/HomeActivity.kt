package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The home screen (its screen is written by the Home issue). */
class HomeActivity : AppCompatActivity() {

    companion object {
        /** Opens Home; with [finishCurrent] it replaces the screens before it. */
        fun start(context: Context, finishCurrent: Boolean = false) {
            val intent = Intent(context, HomeActivity::class.java)
            if (finishCurrent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }
}
