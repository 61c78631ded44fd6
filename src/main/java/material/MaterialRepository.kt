package material

import kotlinx.coroutines.flow.MutableSharedFlow

/** Downloaded layer materials: type 0 are overlays, type 1 backgrounds. */
object MaterialRepository {
    class Material(val type: Int)

    /** Null until a material list was loaded (nothing in this build loads one). */
    var materials: List<Material>? = null

    /** Fires when [materials] changed. */
    val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
