/*
 * Gives each registered class a view type number, counting up from 0, and keeps the holder builder
 * for each number; ItemAdapter reads both to choose and create holders.
 */
package app.adapter

import android.util.SparseArray
import android.view.ViewGroup

import colorpicker.ColorItem

class ViewTypeRegistry {

    inner class Binding<T> {
        lateinit var offsetResolver: Function2<T, Int, Int>
        val type = (ColorItem::class.java as Class<T>)
        val items = ArrayList<(ViewGroup) -> BindingViewHolder<*>>()
    }

    val viewTypes = HashMap<Class<*>, Int>()
    var nextViewType = 0
    val bindings = HashMap<Class<*>, Binding<Any>>()
    val viewHolderBuilders = SparseArray<(ViewGroup) -> BindingViewHolder<*>>()

    /**
     * Registering A and then B gives A type 0 and B type 1; registering A again only swaps its
     * builder and leaves nextViewType at 2.
     */
    fun <T> register(type: Class<T>, viewHolderBuilder: (ViewGroup) -> BindingViewHolder<*>) {
        val viewType = viewTypes[type]
        if (viewType == null) {
            viewTypes[type] = nextViewType
            viewHolderBuilders.put(nextViewType, viewHolderBuilder)
            nextViewType++
        } else {
            // a class registered again keeps its view type; its builder is replaced
            viewHolderBuilders.put(viewType, viewHolderBuilder)
        }
    }

}
