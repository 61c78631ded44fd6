package globals

import android.content.Context
import consent.ConsentListener

/** Process-wide objects that the first screen sets up. */
object AppGlobals {
    var appContext: Context? = null
    var consentListener: ConsentListener? = null
}
