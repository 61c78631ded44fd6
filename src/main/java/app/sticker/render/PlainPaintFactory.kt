/*
 * A shared factory that returns a fresh Paint with default flags on every call, with no
 * anti-aliasing.
 */
package app.sticker.render

import android.graphics.Paint
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object PlainPaintFactory : Lambda<Paint>(0), Function0<Paint> {
    override fun invoke(): Paint =
        Paint()
}
