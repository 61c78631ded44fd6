/*
 * Drives the Portrait panel through StudioHost on drawn face photos. On a two-face photo the test
 * expects two faces, and a switch view that moves faceIndex from 0 to 1 and recentres the preview
 * on that face. It also expects a template row that starts PrepareFaceActivity. On a no-face photo
 * it expects a message dialog and no visible switch. The host's AI server supplies the template
 * list and is stopped once the rows are in.
 */
package portrait

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.face.FaceSwitchView
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import dialogs.MessageDialog
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import retouch.StudioHost

/** Studio's Portrait panel: the faces of the picture, switching between two, a template for the framed face. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PortraitPanelTest {
    @Test
    fun twoFacesAreSwitchedAndATemplateOpensThePortraitPreparation() {
        val host = Host { }
        host.launch()
        // The panel loads the portrait list's tags itself (the server's first portrait template is "Oil painting").
        PortraitTagStore.source.value = emptyList()
        val server = host.startAiServer()
        val studio = StudioHost.open(host, StudioHost.facePhoto(2))
        val portrait = studio.panels.filterIsInstance<PortraitPanel>().single()
        studio.selectPanel(studio.panels.indexOf(portrait))
        host.settle()

        assertEquals(2, portrait.faces.size)
        // The switch is looked for in the shared mask layer rather than in the panel's own views,
        // and exactly one is expected.
        val switch = portrait.maskLayer.children.filterIsInstance<FaceSwitchView>().single()
        assertEquals(0, portrait.faceIndex)
        switch.performClick()
        host.settle()
        assertEquals(1, portrait.faceIndex)
        // The preview frames the second face: its centre sits at the centre of the preview's scope.
        val centre = floatArrayOf(RectF(portrait.faces[1]).centerX(), RectF(portrait.faces[1]).centerY())
        // The render matrix maps bitmap coordinates to view coordinates, so the mapped centre is
        // where the framed face lands on screen; the 1 px tolerance absorbs float rounding.
        portrait.previewView.getRenderMatrix().mapPoints(centre)
        assertEquals(portrait.previewView.scopeRectF.centerX(), centre[0], 1f)
        StudioHost.picture(studio, "PortraitPanel")

        val templates = portrait.primaryActionPanel.findViewById<LinearLayout>(R.id.ll_portrait_templates)
        // Template rows arrive asynchronously: this settles up to 50 times and stops settling as
        // soon as any row exists.
        repeat(50) { if (templates.childCount == 0) host.settle() }
        server.stop()
        assertEquals(listOf("Oil painting", "Anime"), templates.children.map { (it as TextView).text.toString() }.toList())
        templates.getChildAt(0).performClick()
        val next = shadowOf(host.app).nextStartedActivity
        assertEquals("ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface.PrepareFaceActivity", next.component!!.className)
        assertEquals("Oil painting", next.getStringExtra(""))

        // A photo without a face: the no-face tip, no switch button.
        studio.selectPanel(0)
        StudioHost.open(host, StudioHost.facePhoto(0)).let { other ->
            val panel = other.panels.filterIsInstance<PortraitPanel>().single()
            other.selectPanel(other.panels.indexOf(panel))
            host.settle()
            assertTrue(panel.faces.isEmpty())
            // The no-face dialog comes in through a fragment transaction, so pending transactions
            // are run before the fragment list is searched.
            other.supportFragmentManager.executePendingTransactions()
            assertTrue(other.supportFragmentManager.fragments.any { it is MessageDialog })
            assertEquals(0, panel.maskLayer.children.count { it is FaceSwitchView && it.visibility == View.VISIBLE })
        }
    }
}
