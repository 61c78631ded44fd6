/*
 * Bundles a stroke's path with the settings BrushPaint's constructor applies.
 */
package app.brush

import android.graphics.Path
import app.removebg.studio.ShapeType

data class StrokeData(
    val path: Path,
    val size: Int,
    val hardness: Int,
    val scale: Float,
    val mode: ShapeType.BrushMode
)
