/*
 * Runnable whose kind chooses the work; only kind 0 has a body, which turns a preview matrix into
 * the matrix for a SurfaceTransformLayout. The first constructor sets kind 0 with a BeautifyView,
 * the layout and the matrix. The second stores any kind with untyped fields, and run does nothing
 * for a kind other than 0.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.widget.SurfaceTransformLayout
import android.graphics.Matrix
import geometry.MatrixMath as MatrixDecomposer

class DispatchRunnable : Runnable {
    constructor(owner: BeautifyView, layout: SurfaceTransformLayout, matrix: Matrix, flag: Boolean) {
        kind = 0
        target = owner
        extra = layout
        payload = matrix
        this.flag = flag
    }


    constructor(flag: Boolean, target: Any?, extra: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
        this.extra = extra
        this.payload = payload
    }

    val kind: Int
    val flag: Boolean
    val target: Any?
    val extra: Any?
    val payload: Any?

    override fun run() {
        when (kind) {
            0 -> {
                val owner = target as BeautifyView
                val layout = extra as SurfaceTransformLayout
                val matrix = payload as Matrix
                owner.controller.apply {
                    val imageSource = this
                    // Returns without touching the layout while the controller has no bitmap.
                    val width = imageSource.bitmapFlow.value?.width ?: return
                    val height = imageSource.bitmapFlow.value?.height ?: return
                    val from = MatrixDecomposer.decompose(matrix)
                    // Bitmap size times the decomposed scale, divided by the layout size: a 1000
                    // px wide bitmap at scale 0.5 in a 500 px wide layout gives an x scale of 1.0.
                    val scaleX = width * from.scaleX
                    val scaleY = height * from.scaleY
                    val copy = Matrix()
                    copy.postScale(
                        scaleX / layout.width,
                        scaleY / layout.height,
                    )
                    // The translation is added after the scale, so it is not scaled again.
                    copy.postTranslate(from.translateX, from.translateY)
                    layout.updateMatrix(copy, flag)
                    // Records on the controller when the layout matrix last changed.
                    lastChangeTimeMs = System.currentTimeMillis()
                }
            }

        }
    }

}
