package ai.photoeditor.retouch.enhance.photo.generator.matting

/** A point of a cut-out's contour. */
data class ContourPoint(val x: Float, val y: Float)
