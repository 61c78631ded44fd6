/*
 * Returns the ViewConfiguration for the held context each time it is invoked.
 */
package ruler

import android.content.Context
import android.view.ViewConfiguration

internal class ViewConfigProvider(private val context: Context) : () -> ViewConfiguration {
    override fun invoke(): ViewConfiguration = ViewConfiguration.get(context)
}
