package extensions

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.ViewUtils

/** Pads the view by the system bars. */
fun View.applySystemBarPadding() = ViewUtils.applyInsets(this)

@Suppress("DEPRECATION")
fun <T> Bundle.getParcelableCompat(key: String, type: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, type) else type.cast(getParcelable(key))

@Suppress("DEPRECATION")
fun <T> Intent.getParcelableExtraCompat(key: String, type: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelableExtra(key, type) else type.cast(getParcelableExtra(key))

/** Calls [listener] with true when the view is pressed and false when it is let go. */
@SuppressLint("ClickableViewAccessibility")
fun View.onPressChanged(listener: (Boolean) -> Unit) = setOnTouchListener { _, event ->
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> listener(true)
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener(false)
    }
    true
}

/** Scrolls [list] so that the item at [index] stands in its middle. */
fun scrollToCenter(index: Int, list: RecyclerView) {
    val manager = list.layoutManager as? LinearLayoutManager ?: return
    if (index < 0) return
    val child = manager.findViewByPosition(index)
    val offset = if (child == null) list.width / 2 else (list.width - child.width) / 2
    manager.scrollToPositionWithOffset(index, offset)
}

/** Sets the top and bottom margins of the view. */
fun View.setMargins(top: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = top
    params.bottomMargin = bottom
    layoutParams = params
}

fun View.clickWithTrigger(action: (View) -> Unit) = view.ViewClicks.setOnClick(this, action)

fun View.visible() = ViewUtils.visible(this)

fun View.gone() = ViewUtils.gone(this)
