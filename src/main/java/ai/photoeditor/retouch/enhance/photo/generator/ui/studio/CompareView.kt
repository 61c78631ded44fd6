/*
 * Shows a fixed-size compare button: pressing it fires onStartCompare and releasing it fires
 * onStopCompare. Its activated state, and optionally its visibility, follows a caller-supplied
 * check. attachOperationTask applies that check once, then again on each emission of the task's
 * updatesFlow, and passes each result through updateActivated.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.editor.OperationTask

class CompareView(context: Context, set: AttributeSet) : AppCompatImageView(context, set, 0) {

    var onStartCompare: (() -> Unit)? = null
    var onStopCompare: (() -> Unit)? = null
    var activatedNotShow = false

    init {
        setBackgroundResource(R.drawable.bg_comparison)
        resources.getDimensionPixelSize(R.dimen.dp_6).let {
            setPadding(it, it, it, it)
        }
        setImageResource(R.drawable.ic_comparison_stateful)
        isActivated = true
        // Returning true for ACTION_DOWN lets the view receive the following ACTION_UP; any other
        // action returns false and reaches neither callback.
        setOnTouchListener { _, it ->
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    onStartCompare?.invoke()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    onStopCompare?.invoke()
                    true
                }

                else -> {
                    false
                }
            }
        }
    }

    fun attachOperationTask(
        owner: CoroutineScope,
        task: OperationTask,
        activatedCheck: () -> Boolean,
    ) {
        updateActivated(activatedCheck.invoke())
        owner.apply {
            launch {
                task.updatesFlow.collect {
                    updateActivated(activatedCheck.invoke())
                }
            }
        }
    }

    /**
     * When activatedNotShow is false only isActivated changes; when true the button also becomes
     * fully transparent while inactive and opaque while active.
     */
    fun updateActivated(activated: Boolean) {
        isActivated = activated
        if (activatedNotShow) {
            alpha = if (activated) {
                1f
            } else {
                0f
            }
        }
    }

    /**
     * Ignores the parent's specs and always measures as a square of dp_36 pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val targetWidth = resources.getDimensionPixelSize(R.dimen.dp_36)
        val targetHeight = targetWidth
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        )
    }
}
