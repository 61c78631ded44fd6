/*
 * Builds a ColorHintViewHolder for the given parent, usable as a view-holder builder.
 */
package colorpicker

import android.view.ViewGroup

object ColorHintFactory : (ViewGroup) -> ColorHintViewHolder {
    override fun invoke(parent: ViewGroup): ColorHintViewHolder {
        return ColorHintViewHolder(parent)
    }
}
