package contextutil

import android.app.Activity
import android.content.Context
import util.findActivity

/** The activity behind a context (util.findActivity). */
object ContextUtils {
    fun findActivity(context: Context): Activity? = context.findActivity()
}
