/*
 * Adapts a ColorInputBar into a function that builds a new inner ColorInputBar.ViewHolder for
 * whatever parent ViewGroup it is given.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color

import android.view.ViewGroup

/**
 * 创建输入栏的 ViewHolder
 * */
class ColorInputBarFactory(val inputBar: ColorInputBar) :
    Function1<@kotlin.ParameterName("it") ViewGroup, ColorInputBar.ViewHolder> {

    override fun invoke(parent: ViewGroup): ColorInputBar.ViewHolder {
        return inputBar.ViewHolder(parent)
    }

}
