package host

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (see README): `bash start.sh [activity class] [key=value ...]`.
 * Starts the app from its launcher; given an activity, starts that screen after it, with the
 * extras given as key=value (String), key:b=true, key:i=1 or key:l=1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val host = Host()
        host.launch()
        val screen = System.getProperty("host.screen").orEmpty()
        if (screen.isNotEmpty()) {
            host.start(intentOf(host, screen, System.getProperty("host.extras").orEmpty()))
        }
    }

    companion object {
        fun intentOf(host: Host, screen: String, extras: String): Intent {
            val intent = Intent().setClassName(host.app, screen)
            for (item in extras.split(',').filter { it.contains('=') }) {
                val (key, value) = item.split('=', limit = 2)
                when {
                    key.endsWith(":b") -> intent.putExtra(key.dropLast(2), value.toBoolean())
                    key.endsWith(":i") -> intent.putExtra(key.dropLast(2), value.toInt())
                    key.endsWith(":l") -> intent.putExtra(key.dropLast(2), value.toLong())
                    else -> intent.putExtra(key, value)
                }
            }
            return intent
        }
    }
}
