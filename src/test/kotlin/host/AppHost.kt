package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (see README): `bash start.sh [step ...]`.
 * Starts the app from its launcher, then runs the steps in order, in the same process:
 * an activity class starts that screen, `key=value` (String), `key:b=true`, `key:i=1`,
 * `key:l=1` or `key:u=content://...` (a Uri) add an extra to the screen before them, `tap:<text or view id>` taps that view on
 * the screen in front, `type:<view id>:<text>` types the text into that field, `scroll:<view id>` swipes that list by one page (`scroll:<view id>:<text>`
 * until that text shows), and `grant` / `deny`
 * answer the system's permission dialog, as a user would.
 * `server:fail` makes the AI server stand-in answer an error from then on, `server:ok` undoes it.
 * The device's photos: two albums, Camera (two photos) and Screenshots (one).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val host = Host()
        val photos = DeviceMediaStore.install()
        listOf("Camera" to Color.rgb(200, 120, 60), "Screenshots" to Color.rgb(60, 120, 200), "Camera" to Color.rgb(90, 160, 90))
            .forEachIndexed { i, (album, color) -> photos.add(album, 100L * (i + 1), photo(color)) }
        server = host.startAiServer()
        host.launch()
        run(host, System.getProperty("host.args").orEmpty().split('|').filter { it.isNotEmpty() })
    }

    companion object {
        var server: aiserver.AiServer? = null

        fun run(host: Host, steps: List<String>) {
            var pending: Intent? = null
            for (step in steps + "") {
                if (pending != null && (!step.contains('=') || step.startsWith("type:"))) {
                    host.start(pending)
                    pending = null
                }
                when {
                    step == "grant" || step == "deny" -> host.answerPermission(grant = step == "grant")
                    step.startsWith("server:") -> server?.failWith = if (step == "server:fail") "server error" else null
                    step.startsWith("tap:") -> host.tap(step.removePrefix("tap:"))
                    step.startsWith("type:") -> step.removePrefix("type:").split(':', limit = 2).let { host.type(it[0], it.getOrElse(1) { "" }) }
                    step.startsWith("scroll:") -> step.removePrefix("scroll:").split(':', limit = 2).let { host.scroll(it[0], it.getOrNull(1)) }
                    step.contains('=') -> addExtra(pending ?: error("extra $step before any screen"), step)
                    step.isNotEmpty() -> pending = Intent().setClassName(host.app, step)
                }
            }
        }

        /** A plain photo: one colour, as JPEG bytes. */
        private fun photo(color: Int): ByteArray {
            val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }

        fun intentOf(host: Host, screen: String, extras: String): Intent {
            val intent = Intent().setClassName(host.app, screen)
            extras.split(',').filter { it.contains('=') }.forEach { addExtra(intent, it) }
            return intent
        }

        private fun addExtra(intent: Intent, item: String) {
            val (key, value) = item.split('=', limit = 2)
            when {
                key.endsWith(":b") -> intent.putExtra(key.dropLast(2), value.toBoolean())
                key.endsWith(":i") -> intent.putExtra(key.dropLast(2), value.toInt())
                key.endsWith(":l") -> intent.putExtra(key.dropLast(2), value.toLong())
                key.endsWith(":u") -> intent.putExtra(key.dropLast(2), android.net.Uri.parse(value))
                else -> intent.putExtra(key, value)
            }
        }
    }
}
