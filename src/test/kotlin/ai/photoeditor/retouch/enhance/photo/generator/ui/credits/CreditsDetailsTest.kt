package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.Host
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The credits history asks the server for its first page (a refresh too); the records it answers show on the pages (all / spent / earned); a failed call says so. */
@RunWith(RobolectricTestRunner::class)
class CreditsDetailsTest {
    private val host = Host { }
    private val server = host.startAiServer()

    @After
    fun stop() = server.stop()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(): CreditsDetailsActivity {
        val screen = host.start(Intent(host.app, CreditsDetailsActivity::class.java)) as CreditsDetailsActivity
        val pager = screen.binding.vpRecords
        repeat(20) {
            if (pager.childCount == 0) pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            if (pager.childCount == 0 || texts(pager).isEmpty()) host.settle()
        }
        host.settle()
        return screen
    }

    @Test
    fun recordsShowOnTheirPages() {
        // The record keys are hidden (""), so the answer holds the one key the parser reads first: the records.
        server.route { call ->
            if (call.value != null) null
            else JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("",
                JSONArray().put(JSONObject().put("", 5)).put(JSONObject().put("", -2)).put(JSONObject().put("", 0))).toString())
        }
        val screen = open()
        assertNull(server.calls.single().value) // first page: no page number
        assertEquals(listOf(2, 2), listOf(screen.viewModel().recordsState.value.items.size, screen.viewModel().recordsState.value.loadState))
        val pages = (0 until screen.binding.vpRecords.childCount).map { texts(screen.binding.vpRecords.getChildAt(it)) }
        assertEquals(listOf("+5", "-2"), pages[0])
        assertEquals(listOf("-2"), pages[1])
        // A refresh starts again at the first page, not at the page after the last one read.
        screen.viewModel().loadRecords(true)
        repeat(20) { if (server.calls.size < 2) host.settle() }
        assertEquals(listOf(null, null), server.calls.map { it.value })
    }

    @Test
    fun failedCallSaysSo() {
        server.failWith = "busy"
        val screen = open()
        assertEquals(-1, screen.viewModel().recordsState.value.loadState)
        assertEquals(listOf(screen.getString(R.string.credits_load_failed)), texts(screen.binding.vpRecords.getChildAt(0)))
    }

    private fun CreditsDetailsActivity.viewModel() =
        androidx.lifecycle.ViewModelProvider(this)[CreditsDetailsViewModel::class.java]
}
