/*
 * Starts the home activity and finishes itself at once, so this activity does not stay on the back
 * stack.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ReLaunchHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeActivity.start(this)
        finish()
    }

}
