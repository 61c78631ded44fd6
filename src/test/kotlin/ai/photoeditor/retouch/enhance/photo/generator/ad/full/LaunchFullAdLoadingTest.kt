package ai.photoeditor.retouch.enhance.photo.generator.ad.full

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import host.Host
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The full-screen ad step that a paywall's close starts: the ad loads, shows and closes, then Home opens. */
@RunWith(RobolectricTestRunner::class)
class LaunchFullAdLoadingTest {
    private val host = Host { }

    @Test
    fun adShownThenHome() {
        host.newProcess()
        host.launch()
        val loading = host.start(Intent(host.app, LaunchFullAdLoadingActivity::class.java)) as LaunchFullAdLoadingActivity
        assertTrue(loading.binding.itemAdLoading.isSelected)
        assertTrue(loading.isFinishing)
        assertTrue(host.screens.last() is HomeActivity)
    }
}
