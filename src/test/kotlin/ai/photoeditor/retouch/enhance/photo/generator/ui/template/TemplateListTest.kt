/*
 * Tests tag loading with a LoadStateHelper wrapped around a plain LinearLayout instead of the list
 * screen. The local load calls loadTags and shows the content on success, or the error view on any
 * exception; the helper's retry action calls load again. The first load runs with no server and
 * must leave the content hidden and the store empty. After the AI server starts, a retry click
 * must show the content and fill the store with two tags and three templates.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import host.Host
import kotlinx.coroutines.runBlocking
import loading.LoadStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import template.TemplateTagStore
import template.loadTags
import java.time.Duration

/**
 * The template list's load (the list itself stops at its signature check): without a server the load
 * fails and the error view's retry loads again; with the server the store holds its tags and templates.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateListTest {
    private val host = Host { }

    @Test
    fun retryAfterAFailedLoadFillsTheListsTagsFromTheServer() {
        host.newProcess()
        host.launch()
        // The tag store is a shared value, so it is emptied first. The isEmpty check after the
        // failed load then shows that nothing was written.
        TemplateTagStore.source.value = emptyList()
        val content = LinearLayout(host.app)
        // The content gets a FrameLayout parent, and the helper's retry button is later found
        // through content.parent.
        FrameLayout(host.app).addView(content)
        // states is lateinit because the retry lambda given to its constructor calls load, and
        // load itself uses states.
        lateinit var states: LoadStateHelper
        fun load() = runBlocking {
            try {
                loadTags(0, null)
                states.showContent()
            } catch (e: Exception) {
                states.showError()
            }
        }
        states = LoadStateHelper(content) { load() }
        load()
        assertEquals(View.GONE, content.visibility)
        assertTrue(TemplateTagStore.source.value.isEmpty())

        val server = host.startAiServer()
        try {
            // One second of system clock passes between the failed load and the retry click.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            (content.parent as FrameLayout).findViewById<View>(R.id.btn_retry).performClick()
            assertEquals(View.VISIBLE, content.visibility)
            val tags = TemplateTagStore.source.value
            assertEquals(listOf("Hot", "New"), tags.map { it.tag.name })
            assertEquals(listOf("Oil painting", "Sketch", "Watercolour"), tags.flatMap { it.templates.map { t -> t.name } })
        } finally {
            // The server is stopped in finally, so it stops even when an assertion fails.
            server.stop()
        }
    }
}
