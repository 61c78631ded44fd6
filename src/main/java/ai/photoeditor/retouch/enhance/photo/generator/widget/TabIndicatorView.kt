/*
 * Gives each child present at inflation a click handler. A click reports the child's index to the
 * click listener, then select marks only that child selected and reports its index and view to the
 * select listener.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

/** A row of tabs: a tap selects a child and tells the listeners its index. */
class TabIndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var selectListener: ((Int, View) -> Unit)? = null
    private var clickListener: ((Int) -> Unit)? = null
    private var touchDisabled = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Indices are fixed at inflation, and children added later get no handler.
        children.forEachIndexed { index, child ->
            child.setOnClickListener {
                clickListener?.invoke(index)
                select(child, true)
            }
        }
    }

    /** Marks [tab] selected; [notify] tells the select listener. */
    fun select(tab: View, notify: Boolean) {
        // Calling this from code with notify false restores a tab without firing the select
        // listener.
        children.forEach { it.isSelected = it == tab }
        if (notify) selectListener?.invoke(indexOfChild(tab), tab)
    }

    fun disableTouchEvents(disabled: Boolean) { touchDisabled = disabled }

    /**
     * While touch is disabled, the row intercepts every touch, so no child receives the touch that
     * would make a click.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = touchDisabled || super.onInterceptTouchEvent(ev)

    fun setSelectIndexChangeListener(listener: (Int, View) -> Unit) { selectListener = listener }

    fun setClickIndexListener(listener: (Int) -> Unit) { clickListener = listener }
}
