/*
 * Creates a new CoverAnimRenderer each time it is invoked.
 */
package app.animation.cover

object CoverAnimRendererFactory : Function0<CoverAnimRenderer> {
    override fun invoke(): CoverAnimRenderer = CoverAnimRenderer()
}
