/*
 * Callable action that starts the beautify activity through the controller's stored launcher. It
 * adds a false boolean extra and clears the holder's pending flag before launching.
 */
package l1

import ai.photoeditor.retouch.enhance.photo.generator.ui.beautify.BeautifyActivity
import android.content.Intent
import text.StringDecoder

class LaunchBeautifyAction(private val controller: BeautifyMenuGroupController) :
    () -> Unit {
    override fun invoke() {
        val launcherHolder = controller.beautifyLauncher
        val intent = Intent(
            controller.activity,
            BeautifyActivity::class.java
        ).apply { putExtra(StringDecoder.decode("", ""), false) }
        launcherHolder.pending = false
        launcherHolder.launcher.launch(intent)
    }
}
