package span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Shows [drawable] in place of the spanned characters, centred on the text line. */
class DrawableSpan(drawable: Drawable) : ImageSpan(drawable, ALIGN_CENTER)
