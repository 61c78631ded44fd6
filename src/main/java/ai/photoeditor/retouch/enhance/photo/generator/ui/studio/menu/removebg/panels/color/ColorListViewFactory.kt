/*
 * Adapts a ColorListView into a function that builds a new inner ColorListView.ViewHolder for
 * whatever parent ViewGroup it is given.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color

import android.view.ViewGroup

/**
 * 创建颜色列表的 ViewHolder
 * */
class ColorListViewFactory(val listView: ColorListView) :
    Function1<@kotlin.ParameterName("it") ViewGroup, ColorListView.ViewHolder> {

    override fun invoke(parent: ViewGroup): ColorListView.ViewHolder {
        return listView.ViewHolder(parent)
    }

}
