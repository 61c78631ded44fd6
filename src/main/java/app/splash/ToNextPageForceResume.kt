/*
 * Runs toNextPage through LifecycleLauncher on the activity's lifecycle rather than calling it
 * directly.
 */
package app.splash

import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.LowValueSplashActivity
import launcher.LifecycleLauncher

fun LowValueSplashActivity.toNextPageForceResume() {
    LifecycleLauncher.launch(lifecycle, null) { _, _ ->
        toNextPage()
    }
}
