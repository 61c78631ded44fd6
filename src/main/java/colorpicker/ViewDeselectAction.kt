/*
 * Clears the selected state of one view when invoked as a callback.
 */
package colorpicker

import android.view.View

class ViewDeselectAction(private val view: View) : () -> Unit {
    override fun invoke() {
        view.isSelected = false
    }
}
