/*
 * Each invoke builds a new RenderState from the view's renderer and controller as they are at call
 * time, so the two are never cached here.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgStickerView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RenderStateFactory(private val view: RemoveBgStickerView) : Lambda<RenderState>(0), Function0<RenderState> {

    override
    fun invoke(): RenderState {
        return RenderState(view.renderer, view.controller)
    }
}
