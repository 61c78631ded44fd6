/*
 * Opens the AI tools hub after the host's launch step and compares its rows with the tools its
 * AIToolsViewModel holds. newProcess clears RemoteConfig.values before each test, so a remote tool
 * list set by one test does not reach the next. rows() reads the list's current children directly,
 * with no layout pass of its own.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import config.RemoteConfig
import config.RemoteKeys
import host.Host
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The AI tools hub, reached from Home after the launcher's signature check. */
@RunWith(RobolectricTestRunner::class)
class AIToolsHubTest {
    private val host = Host { }

    @Before
    fun newProcess() {
        host.newProcess()
        RemoteConfig.values.clear()
    }

    private fun startHub(): AIToolsHubActivity {
        host.launch()
        return host.start(Intent(host.app, AIToolsHubActivity::class.java)) as AIToolsHubActivity
    }

    private fun rows(hub: AIToolsHubActivity): List<View> {
        val list = hub.binding.rvTootsList
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun listsToolsAndOpensTemplateListWhichFailsItsSignatureCheck() {
        val hub = startHub()
        // A ViewModelProvider on the hub returns the view model the screen already uses, so row
        // titles are compared with its tools in order.
        val tools = ViewModelProvider(hub)[AIToolsViewModel::class.java].tools
        assertEquals(tools.map { hub.getString(it.titleRes) }, rows(hub).map(::title))

        rows(hub)[2].performClick()
        host.follow()
        // The template list is second to last: it finished and started the reinstall screen, which
        // is last.
        val list = host.screens[host.screens.size - 2]
        assertEquals(TemplateListActivity::class.java, list.javaClass)
        assertEquals("", TemplateListActivity.getTagExtra(list.intent))
        assertTrue(list.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun remoteListKeepsOnlyKnownToolsAndAppliesVip() {
        // Of the two remote entries only one row is expected, marked VIP; the entry named gone
        // gets no row.
        RemoteConfig.values[RemoteKeys.AI_TOOLS] =
            """[{"name":"gone","location":"home"},{"name":"","location":"","isVip":true}]"""
        val hub = startHub()
        val row = rows(hub).single()
        assertEquals(hub.getString(2131886395), title(row))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_vip).visibility)
    }
}
