package ad.select.dialog

import android.view.View
import android.view.ViewGroup

/** Finds a view by id among the descendants of a view, as the view-binding classes do. */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, view: View): T? {
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            val found = view.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }

    @JvmStatic
    fun find(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findChildView(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findChild(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findView(id: Int, view: View): View? = findChildViewById(id, view)
}
