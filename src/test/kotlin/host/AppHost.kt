package host

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (see README): `bash start.sh [step ...]`.
 * Starts the app from its launcher, then runs the steps in order, in the same process:
 * an activity class starts that screen, `key=value` (String), `key:b=true`, `key:i=1` or
 * `key:l=1` add an extra to the screen before them, and `tap:<text or view id>` taps that view
 * on the screen in front, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val host = Host()
        host.launch()
        run(host, System.getProperty("host.args").orEmpty().split('|').filter { it.isNotEmpty() })
    }

    companion object {
        fun run(host: Host, steps: List<String>) {
            var pending: Intent? = null
            for (step in steps + "") {
                if (pending != null && !step.contains('=')) {
                    host.start(pending)
                    pending = null
                }
                when {
                    step.startsWith("tap:") -> host.tap(step.removePrefix("tap:"))
                    step.contains('=') -> addExtra(pending ?: error("extra $step before any screen"), step)
                    step.isNotEmpty() -> pending = Intent().setClassName(host.app, step)
                }
            }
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
                else -> intent.putExtra(key, value)
            }
        }
    }
}
