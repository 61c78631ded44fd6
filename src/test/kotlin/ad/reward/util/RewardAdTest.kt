/*
 * Runs a reward-ad retouch process on a fresh Home screen under Robolectric and records what its
 * callback reports. The job's upload throws at once. The first test expects a successful show, an
 * earned reward on the primary ad and RewardState back to false. The second expects no
 * onShowFinished call at all for a paying user.
 */
package ad.reward.util

import ad.select.dialog.AdTracker
import ads.video.RewardHolder
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.model.RetouchCallback
import app.model.ValueStringList
import host.Host
import iap.IapStateHolder
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import upload.cloud.UploadItem

/** A tool's reward ad while its job runs: the ad loads, shows, rewards and closes; the screen hears "watched". */
@RunWith(RobolectricTestRunner::class)
class RewardAdTest {
    private val host = Host { }

    /**
     * Each call resets the process and runs the launcher before Home is started.
     */
    private fun home(): FragmentActivity {
        host.newProcess()
        host.launch()
        return host.start(Intent(host.app, HomeActivity::class.java)) as FragmentActivity
    }

    /** A job whose upload fails at once: the reward ad runs on its own. */
    private val job = object : RetouchCallback<String> {
        override fun tagFor(index: Int) = "r$index"
        override suspend fun onUploadResult(token: String) {}
        override suspend fun createUploadTask(): List<UploadItem> = throw IllegalStateException("no upload")
        override suspend fun createRemoveBgTask(uploadResults: List<String>) = ""
        override suspend fun looperTask(taskId: String) = ValueStringList("", emptyList())
    }

    /**
     * Returns null when onShowFinished never ran, and otherwise the success flag it received.
     * runCatching keeps the job's upload failure from failing the test, and watched is read only
     * after host.settle().
     */
    private fun run(home: FragmentActivity): Boolean? {
        var watched: Boolean? = null
        val process = RewardGenerateRetouchProcess(AdTracker.Source.PRIMARY, job, null, null)
        process.attachActivity(home, object : RewardCallback {
            override fun onShowFinished(success: Boolean) { watched = success }
            override fun onRewarded() {}
        })
        home.lifecycleScope.launch { runCatching { process.retouch(home) } }
        host.settle()
        return watched
    }

    @Test
    fun rewardAdIsWatchedWhileTheJobRuns() {
        val home = home()
        assertEquals(true, run(home))
        assertTrue(RewardHolder.primaryAd.rewardEarned)
        assertEquals(false, RewardState.state.value)
    }

    @Test
    fun paidUserGetsNoAd() {
        val home = home()
        // The paid flag is put back in finally, so a failing assertion cannot leave later tests
        // running as paying users.
        IapStateHolder.iapState.value = true
        try {
            assertEquals(null, run(home))
        } finally {
            IapStateHolder.iapState.value = false
        }
    }
}
