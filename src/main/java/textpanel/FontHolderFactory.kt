/*
 * Builds each font row holder and binds a click on the whole row to FontClickAction, which gets
 * both this fragment and the holder.
 */
package textpanel

import android.view.ViewGroup
import app.template.ClickBinder

/**
 * 文字面板点击工厂 - 为RecyclerView创建ViewHolder并设置点击事件
 */
class FontHolderFactory(private val fragment: TextFontsFragment) : (ViewGroup) -> FontHolder {
    override fun invoke(parent: ViewGroup): FontHolder {
        val holder = FontHolder(parent)
        // 为整个视图添加点击事件
        ClickBinder.bind(holder.itemView, FontClickAction(fragment, holder))
        return holder
    }
}
