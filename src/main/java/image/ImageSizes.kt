package image

import kotlin.math.roundToInt

/** Picture sizes that the AI jobs accept. */
object ImageSizes {
    private const val MAX_SIDE = 2048

    /** [width] x [height] scaled down, keeping its ratio, so that its longer side is at most the largest the jobs take. */
    fun fitMaxSize(width: Int, height: Int): Pair<Int, Int> {
        val scale = minOf(1.0, MAX_SIDE.toDouble() / maxOf(width, height))
        return Pair((width * scale).roundToInt(), (height * scale).roundToInt())
    }
}
