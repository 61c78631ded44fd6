/*
 * Checks that ActivityLauncher, given a target class and a source intent, starts that class and
 * carries over the source's extras. FeedbackActivity, started with a "photo" extra, serves as the
 * sender. Robolectric's record of started activities then yields the launched intent.
 */
package app.router

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import android.app.Activity
import android.content.Intent
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.jvm.internal.Ref

/** The router's launcher over its routes. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    private val host = Host { }

    @Test
    fun launcherStartsTheRoutedScreenWithTheExtras() {
        host.newProcess()
        host.launch()
        val from = host.start(Intent(host.app, FeedbackActivity::class.java).putExtra("photo", "a.jpg")) as FeedbackActivity
        // Both route keys are hidden (""), so the map keeps one route: the later one, Studio.
        assertEquals(1, ActivityRoutes.ROUTES.size)
        // The launcher takes its target boxed in Kotlin's Ref.ObjectRef; the element is the class
        // the route map holds.
        val target = Ref.ObjectRef<Class<out Activity>>().apply { element = ActivityRoutes.ROUTES.getValue("") }
        ActivityLauncher(target, from.intent, from).invoke(from)
        // The intent that the launch recorded on the shadow application.
        val started = shadowOf(host.app).nextStartedActivity
        assertEquals(StudioActivity::class.java.name, started.component!!.className)
        assertEquals("a.jpg", started.getStringExtra("photo"))
    }
}
