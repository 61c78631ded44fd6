/*
 * Builds a tutorial tip out of four parts. BubblePopup wraps a black-text TextView and paints it
 * with a BubbleBackground, a rounded box with a dot-shaped arrow on its top edge. HandOverlayView
 * draws a hand image at a rectangle the caller sets. BubbleLifecycleObserver dismisses the popup
 * when the screen is destroyed. DismissCleanup, once placed in the popup's dismissListeners, takes
 * that observer off the activity's lifecycle again. The popup's single dismiss listener fans out
 * to every entry in dismissListeners.
 */
package bubble

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ai.photoeditor.retouch.enhance.photo.generator.R

/** The bubble's background: a rounded box of [colors][0] with an arrow at [arrowX]. */
class BubbleBackground(private val color: Int) : Drawable() {
    var isLtr = true
    var arrowX = 0
    var arrowShift = 0f
    var showArrow = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = this@BubbleBackground.color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The box fills the whole bounds with a 16 px radius on every corner.
        canvas.drawRoundRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), 16f, 16f, paint)
        // The arrow is a circle of radius 8 centred on the top edge at x = arrowX + arrowShift.
        // For example, arrowX 40 and arrowShift -4.5 put its centre at 35.5.
        if (showArrow) canvas.drawCircle(arrowX + arrowShift, b.top.toFloat(), 8f, paint)
    }

    /**
     * Box and arrow share this one paint, so alpha and the colour filter change both alike.
     */
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** The bubble's content view. */
class BubbleContentBinding(val root: TextView)

/** A tutorial tip bubble showing [text] over [colors][0]. */
class BubblePopup(activity: Activity, text: CharSequence, colors: IntArray) : PopupWindow(activity) {
    val contentBinding = BubbleContentBinding(TextView(activity).apply {
        this.text = text
        setTextColor(ContextCompat.getColor(activity, R.color.black))
    })
    /**
     * An empty colors array gives colour 0, which is fully transparent.
     */
    private val background = BubbleBackground(colors.firstOrNull() ?: 0)
    val dismissListeners = ArrayList<PopupWindow.OnDismissListener>()

    init {
        contentView = contentBinding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The list is read at dismiss time, so listeners added after construction are still
        // called, in the order they were added.
        setOnDismissListener { dismissListeners.forEach { it.onDismiss() } }
    }

    fun bubbleBackground() = background

    /** Shows the bubble above [anchor], [offset] px from its start. */
    fun showAt(anchor: View, offset: Int) {
        contentBinding.root.background = background
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        // Measuring first gives a measuredHeight before the window exists. For example, an anchor
        // whose top is at screen y 600 and content 120 px tall puts the popup's top at 480, so its
        // bottom meets the anchor.
        contentBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // With TOP|LEFT, x and y are absolute screen coordinates from the top-left corner. The
        // offset is always added to the anchor's left edge, whatever the layout direction.
        showAtLocation(anchor.rootView, Gravity.TOP or Gravity.LEFT, loc[0] + offset, loc[1] - contentBinding.root.measuredHeight)
    }
}

/** The tutorial's hand, drawn at [anchorRect] (over [anchor]). */
class HandOverlayView(context: Context) : View(context) {
    var anchor: View? = null
    var anchorRect: Rect? = null
    private val hand = ContextCompat.getDrawable(context, R.drawable.pic_hand_up)

    override fun onDraw(canvas: Canvas) {
        val rect = anchorRect ?: return
        val d = hand ?: return
        // The hand's top-left corner sits at the rectangle's horizontal centre and its top, at the
        // drawable's own size. For example, rect (100,200,300,260) and a 64x80 hand give bounds
        // (200,200,264,280).
        d.setBounds(rect.centerX(), rect.top, rect.centerX() + d.intrinsicWidth, rect.top + d.intrinsicHeight)
        d.draw(canvas)
    }
}

/** Closes the bubble when its screen is destroyed. */
class BubbleLifecycleObserver(private val popup: PopupWindow, private val activity: Activity) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) = popup.dismiss()
}

/** Removes [observer] from the screen once the bubble is gone. */
class DismissCleanup(private val activity: Activity, private val observer: BubbleLifecycleObserver) : PopupWindow.OnDismissListener {
    /**
     * An activity that is not a LifecycleOwner skips the removal.
     */
    override fun onDismiss() {
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
    }
}
