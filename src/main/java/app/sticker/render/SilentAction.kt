package app.sticker.render

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object SilentAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
