/*
 * Forwards each call to the back-press handling of the context's activity, if one is found.
 */
package app.ads2

import android.content.Context
import util.findActivity

class BackPressAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.findActivity()?.onBackPressed()
    }
}
