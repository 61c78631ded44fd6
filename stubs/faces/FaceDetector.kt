// Stand-in for the on-device ML face detector, which the JVM host lacks: the one face detector of
// the app. It finds the skin-coloured regions of a picture and reports each large one as a face.
package faces

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

object FaceDetector {
    private const val GRID = 64

    /** The bounds (in [bitmap]'s pixels) of each connected skin-tone region of at least 2 % of the picture. */
    fun detectFaces(bitmap: Bitmap): List<Rect> {
        val small = Bitmap.createScaledBitmap(bitmap, GRID, GRID, true)
        val skin = BooleanArray(GRID * GRID) { isSkin(small.getPixel(it % GRID, it / GRID)) }
        val seen = BooleanArray(skin.size)
        val faces = mutableListOf<Rect>()
        for (start in skin.indices) {
            if (!skin[start] || seen[start]) continue
            var left = GRID; var top = GRID; var right = 0; var bottom = 0; var count = 0
            val stack = ArrayDeque(listOf(start)).also { seen[start] = true }
            while (stack.isNotEmpty()) {
                val cell = stack.removeLast()
                val x = cell % GRID; val y = cell / GRID
                count++
                left = minOf(left, x); top = minOf(top, y); right = maxOf(right, x + 1); bottom = maxOf(bottom, y + 1)
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    val next = ny * GRID + nx
                    if (nx in 0 until GRID && ny in 0 until GRID && skin[next] && !seen[next]) {
                        seen[next] = true
                        stack.addLast(next)
                    }
                }
            }
            if (count * 50 >= skin.size) {
                faces += Rect(left * bitmap.width / GRID, top * bitmap.height / GRID, right * bitmap.width / GRID, bottom * bitmap.height / GRID)
            }
        }
        return faces
    }

    /** A common RGB skin-tone rule. */
    private fun isSkin(pixel: Int): Boolean {
        val r = Color.red(pixel); val g = Color.green(pixel); val b = Color.blue(pixel)
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - minOf(g, b) > 15 && r - g > 15
    }
}
