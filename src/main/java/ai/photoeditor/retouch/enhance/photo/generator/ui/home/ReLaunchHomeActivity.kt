package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.os.Bundle
import j3.CompatActivity

class ReLaunchHomeActivity : CompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeActivity.start(this)
        finish()
    }

}
