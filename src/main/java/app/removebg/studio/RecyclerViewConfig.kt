package app.removebg.studio

import androidx.recyclerview.widget.RecyclerView

/** Sets up a list's layout and spacing. */
interface RecyclerViewConfig {
    fun setUp(recyclerView: RecyclerView)
}
