/*
 * Creates each style row holder and binds a click on its whole item view to StyleItemClickAction,
 * with the templates fragment and the holder.
 */
package textpanel

import android.view.ViewGroup
import app.template.ClickBinder

/**
 * 文字样式面板点击工厂 - 为样式RecyclerView创建ViewHolder并设置点击事件
 */
class StyleHolderFactory(private val adapter: TextTemplatesFragment) :
    (ViewGroup) -> StyleHolder {
    override fun invoke(parent: ViewGroup): StyleHolder {
        val it = StyleHolder(parent)
        ClickBinder.bind(it.itemView, StyleItemClickAction(adapter, it))
        return it
    }
}
