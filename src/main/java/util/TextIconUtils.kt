package util

import android.widget.TextView
import androidx.core.content.ContextCompat

/** Text with an icon before it: [icon] names a drawable resource; an unknown one shows the text alone. */
object TextIconUtils {
    fun setTextWithIcon(size: Int, view: TextView, icon: String?, text: String) {
        view.text = text
        val context = view.context
        val id = icon?.takeIf { it.isNotEmpty() }?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0
        val drawable = if (id != 0) ContextCompat.getDrawable(context, id)?.apply { setBounds(0, 0, size, size) } else null
        view.setCompoundDrawablesRelative(drawable, null, null, null)
    }
}
