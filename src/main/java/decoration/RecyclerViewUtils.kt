package decoration

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

fun RecyclerView.getSpanCount(): Int = when (val layoutManager = this.layoutManager) {
    is GridLayoutManager -> layoutManager.p
    is StaggeredGridLayoutManager -> layoutManager.t
    is LinearLayoutManager -> layoutManager.p
    else -> 1
}

fun View.getSpanSize(): Int {
    return when(val layoutParams = this.layoutParams) {
        is GridLayoutManager.LayoutParams -> layoutParams.e
        is StaggeredGridLayoutManager.LayoutParams -> layoutParams.e?.e ?: -1
        else -> 0
    }
}
