/*
 * A shared callback for an (Int, FloatArray) slot where nothing should happen.
 */
package app.sticker.render

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

object FloatArrayAction : Lambda<Unit>(2), Function2<Int, FloatArray, Unit> {
    // 两个参数都不使用
    override fun invoke(p0: Int, p1: FloatArray) {
    }
}
