/*
 * Shows an error state with an icon, a message and a retry button, all inflated from a layout
 * resource. Init inflates the layout, requires each child view to be present, builds a binding
 * over them, and then applies the optional icon, retry text and message from XML attributes. After
 * that, callers can replace the icon and texts by resource id and set the retry action.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import view.ViewClicks
import databinding.ErrorViewBinding
import strings.StringDecoder
import ad.select.dialog.ViewFinder as ViewLookup

/**
 * A reusable error display view.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the inflated root and its children; it is assigned once in init, so the public setters
     * work only after construction.
     */
    private val binding: ErrorViewBinding

    fun setText(@StringRes resId: Int) {
        binding.textView.setText(resId)
    }

    fun setIcon(@DrawableRes resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setRetryText(@StringRes resId: Int) {
        binding.btnRetry.setText(resId)
    }

    fun setOnRetryClick(onClick: () -> Unit) {
        ViewClicks.setOnClick(binding.btnRetry) {
            onClick()
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot false and then calling addView keeps the layout root as a
        // single child of this frame.
        val view = inflater.inflate(R.layout.layout_load_error, this, false)
        addView(view)
        // Each required child throws a NullPointerException that includes its resource name when
        // it is missing from the layout.
        val btnRetry = ViewLookup.findChildViewById(R.id.btn_retry, view) as AppCompatTextView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + view.resources.getResourceName(R.id.btn_retry)
            )
        val icon = ViewLookup.findChildViewById(R.id.iv_load_error_icon, view) as AppCompatImageView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + view.resources.getResourceName(R.id.iv_load_error_icon)
            )
        val textView = ViewLookup.findChildViewById(R.id.tv_load_error_text, view) as AppCompatTextView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + view.resources.getResourceName(R.id.tv_load_error_text)
            )
        val viewBottom = ViewLookup.findChildViewById(R.id.view_bottom, view) as View?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + view.resources.getResourceName(R.id.view_bottom)
            )
        val viewTop = ViewLookup.findChildViewById(R.id.view_top, view) as View?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + view.resources.getResourceName(R.id.view_top)
            )
        // The cast requires the layout's root to be a LinearLayoutCompat; any other root type
        // fails here with a ClassCastException.
        binding = ErrorViewBinding(view as LinearLayoutCompat, btnRetry, icon, textView, viewBottom, viewTop)

        // Attributes are read by index 0, 1 and 2, so these must match the order of the entries in
        // the ErrorView styleable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorView)
        try {
            // icons
            val resId = typedArray.getResourceId(0, 0)
            // A resource id of 0 means the icon attribute was not set, and the layout's icon is
            // kept.
            if (resId != 0) {
                setIcon(resId)
            }
            // retry text
            val retryText = typedArray.getText(1)
            // Null or empty texts leave the layout's default text in place.
            if (!retryText.isNullOrEmpty()) {
                binding.btnRetry.text = retryText
            }
            // error text
            val text = typedArray.getText(2)
            if (!text.isNullOrEmpty()) {
                binding.textView.text = text
            }
        } finally {
            // Recycling in finally releases the typed array even if applying an attribute throws.
            typedArray.recycle()
        }
    }

    private companion object {
        /**
         * Default style attribute passed to FrameLayout when the caller supplies none.
         */
        const val DEFAULT_STYLE: Int = 0
    }
}
