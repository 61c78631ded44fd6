package photoselect

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import effects.TrackerX
import recycler.LazyRecyclerAdapter
import java.util.concurrent.Executors

/** An example photo of the couple screen: the picture, whether it fits the effect ([ok]), and its corner size in dp. */
class ExampleItem(val res: Int, val ok: Boolean, val corner: Int)

/** The example tiles: the picture framed green when it fits, red when it does not. */
class TileFactory(private val kind: Int = 0) : () -> LazyRecyclerAdapter.Delegate<ExampleItem> {
    override fun invoke() = object : LazyRecyclerAdapter.Delegate<ExampleItem> {
        override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val size = (parent.resources.displayMetrics.density * 72).toInt()
            val tile = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
                setPadding(4, 4, 4, 4)
                addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
            }
            return object : RecyclerView.ViewHolder(tile) {}
        }

        override fun bind(holder: RecyclerView.ViewHolder, item: ExampleItem) {
            val tile = holder.itemView as FrameLayout
            tile.setBackgroundColor(if (item.ok) 0xFF6CFF9D.toInt() else 0xFFFF697D.toInt())
            (tile.getChildAt(0) as ImageView).setImageResource(item.res)
        }
    }
}

/** Where the couple screen's generation runs: one task after another, off the main thread. */
object ExecutorHolder {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable) = executor.execute(task)
}

/** Back on the couple screen: noted for analytics. */
object ResumeHelper {
    fun refresh() = TrackerX.trackResume()
}
