// Stand-in for the in-house ad mediation layer: the remote ad-order config. Remote config answers
// its default, which is no config: the app's own fallback order applies.
package ads.reader

import android.content.Context

object AdConfigReader {
    fun readConfig(context: Context): String = ""
}
