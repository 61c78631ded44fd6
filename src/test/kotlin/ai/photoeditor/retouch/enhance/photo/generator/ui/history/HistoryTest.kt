package ai.photoeditor.retouch.enhance.photo.generator.ui.history

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel
import android.content.Intent
import android.view.View
import host.DeviceMediaStore
import host.Host
import model.HistoryTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import verifystate.VerifyState

/** The history lists the stored AI results by tab, opens one, deletes the selected ones; an empty tab shows its empty view. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val host = Host { }

    /** A user's tap, a second after the last one (the app's click helper drops taps closer than half a second). */
    private fun tap(label: String) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        org.robolectric.util.ReflectionHelpers.setStaticField(view.ViewClicks::class.java, "lastClick", 0L)
        host.tap(label)
    }

    private fun page(screen: HistoryActivity): View =
        screen.supportFragmentManager.fragments.filterIsInstance<HistoryPageFragment>().first { it.isResumed }.requireView()

    @Test
    fun listsOpensAndDeletesByTab() {
        VerifyState.checked = true
        val media = DeviceMediaStore.install()
        val first = media.add("Camera", 100L, byteArrayOf(1))
        val second = media.add("Camera", 200L, byteArrayOf(2))
        HistoryRecords.add(HistoryTab.ENHANCE, first.toString(), 1L)
        HistoryRecords.add(HistoryTab.ENHANCE, second.toString(), 2L)
        val screen = host.start(Intent(host.app, HistoryActivity::class.java)) as HistoryActivity

        // The first tab has no records: its empty view shows.
        assertEquals(View.VISIBLE, page(screen).findViewById<View>(R.id.ll_empty).visibility)

        tap("ENHANCE")
        assertEquals(HistoryTab.ENHANCE, screen.viewModel.currentTab.value)
        assertEquals(2, page(screen).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_records).adapter!!.itemCount)

        // Opening a record hands it to a viewer (the newest first).
        tap("iv_thumb")
        assertEquals(second, host.outside.last().data)

        // Delete mode: nothing selected deletes nothing; back leaves the mode.
        tap("iv_delete")
        assertEquals(View.VISIBLE, screen.binding.llBottomDeleteBar.visibility)
        tap("ll_delete_button")
        assertEquals(2, HistoryRecords.page(HistoryTab.ENHANCE, 0, 25).size)
        screen.onBackPressed()
        host.settle()
        assertEquals(HistoryViewModel.ViewState.SELECT, screen.viewModel.viewState.value)

        // Select the newest and delete it.
        tap("iv_delete")
        tap("iv_thumb")
        assertTrue(screen.binding.tvDeleteCount.text.contains("1"))
        tap("ll_delete_button")
        assertEquals(listOf(first.toString()), HistoryRecords.page(HistoryTab.ENHANCE, 0, 25).map { it.uri })
        assertEquals(View.GONE, screen.binding.llBottomDeleteBar.visibility)
    }
}
