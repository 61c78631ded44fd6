package decor

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat

/** Puts the drawable [drawableRes] behind [view], its corners rounded by [radius] px when it is a shape. */
class ShapeApplier(private val drawableRes: Int, private val view: View, private val radius: Int, @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    override fun run() {
        val drawable = ContextCompat.getDrawable(view.context, drawableRes)?.mutate() ?: return
        (drawable as? GradientDrawable)?.cornerRadius = radius.toFloat()
        view.background = drawable
    }
}
