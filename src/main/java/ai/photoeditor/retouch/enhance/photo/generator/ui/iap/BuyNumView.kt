/*
 * Shows a count beside a label and keeps raising it while the hosting lifecycle is started. The
 * count is drawn at random, not read from any source, and it is saved through PreferenceDelegate
 * so it carries on across restarts. The saved count is reseeded whenever the calendar week
 * changes. Attaching to a window registers the view as a lifecycle observer. onStart sets the
 * count and starts a timer loop, and both onStop and detaching cancel that loop.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import strings.StringDecoder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import font.Fonts as AppFonts
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import preference.PreferenceDelegate
import span.DrawableSpan
import androidx.lifecycle.findViewTreeLifecycleOwner
import widget.AnimatedNumberView

class BuyNumView constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), DefaultLifecycleObserver {
    private val numberView: AnimatedNumberView
    private var refreshJob: Job? = null
    private var currentNumber = 0

    private var lifecycle: Lifecycle? = null
    /**
     * Last count shown, saved on every change so the next onStart can continue from it.
     */
    private var storedValue: Int by PreferenceDelegate(StringDecoder.decode("", ""))
    /**
     * Year times 100 plus week of year at the time the count was seeded. For week 7 of year Y it
     * is Y*100+7, and any other value makes onStart reseed.
     */
    private var storedWeekKey: Int by PreferenceDelegate(StringDecoder.decode("", ""))

    init {
        val attributeId = intArrayOf(android.R.attr.textColor, android.R.attr.textSize)

        // Only the XML text color and text size are read, and the defaults apply when attrs leaves
        // them out.
        val styleableData = context.obtainStyledAttributes(attrs, attributeId)
        val textColorRes = styleableData.getColor(
            attributeId.indexOf(android.R.attr.textColor),
            ContextCompat.getColor(context, R.color.l3_auxiliary)
        )
        val textSizeDp = styleableData.getDimension(
            attributeId.indexOf(android.R.attr.textSize),
            resources.getDimension(R.dimen.sp_12)
        )
        styleableData.recycle()

        // The number takes the shared text size but always uses the highlight color, never the XML
        // color.
        numberView = AnimatedNumberView(context).apply {
            id = View.generateViewId()
            setTextColor(ContextCompat.getColor(context, R.color.secondary_color_yellow_highlight))
            setTextSize(textSizeDp)
        }
        val textView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            typeface = AppFonts.labelTypeface
            setTextColor(textColorRes)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDp)
            includeFontPadding = false
            // The label is the string resource with the first match of the decoded pattern
            // removed.
            var text: CharSequence = context.getString(2131887253).replaceFirst(Regex(StringDecoder.decode("", "")), "")
            if (text.contains(EMOJI_TAG)) {
                val icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_emoji_tada)
                if (icon != null) {
                    val size = resources.getDimensionPixelSize(R.dimen.dp_14)
                    icon.setBounds(0, 0, size, size)
                    val spannableStringBuilder = SpannableStringBuilder(text)

                    // Replace every emoji occurrence with the drawable
                    var index = 0
                    // indexOf returns -1 once no tag is left, which ends the loop. Every span
                    // shares the one drawable with 14dp square bounds.
                    while (true) {
                        index = spannableStringBuilder.indexOf(EMOJI_TAG, index)
                        if (index > -1) {
                            val imageSpan = DrawableSpan(icon)
                            spannableStringBuilder.setSpan(
                                imageSpan,
                                index,
                                index + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            index += 2
                        } else {
                            break
                        }
                    }
                    text = spannableStringBuilder
                }
            }
            setText(text)
        }
        // constrainedWidth lets the label wrap instead of running past the parent's end when the
        // text is long.
        val firstParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = resources.getDimensionPixelSize(R.dimen.dp_5)
            startToEnd = numberView.id
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            constrainedWidth = true
        }
        addView(textView, firstParams)
        // The number and label form a packed horizontal chain centered by the 0.5 bias, and the
        // number is vertically aligned to the label.
        val secondParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToStart = textView.id
            topToTop = textView.id
            bottomToBottom = textView.id
            horizontalChainStyle = LayoutParams.CHAIN_PACKED
            horizontalBias = 0.5F
        }
        addView(numberView, secondParams)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no lifecycle owner in the view tree, no observer is added and the count never
        // starts.
        lifecycle = findViewTreeLifecycleOwner()?.lifecycle?.apply {
            addObserver(this@BuyNumView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycle?.removeObserver(this)
        // Cancelling here keeps the loop from running after the view is gone.
        refreshJob?.cancel()
        lifecycle = null
    }

    override fun onStart(owner: LifecycleOwner) {
        val previousValue = storedValue
        // Year and week number, so the count starts over every week
        val weekKey = Calendar.getInstance().run { get(Calendar.YEAR) * 100 + get(Calendar.WEEK_OF_YEAR) }
        // A positive saved count from the same week grows by 1 to 30, so 1200 becomes 1201 to
        // 1230. Otherwise the week key is rewritten and a fresh count from 1000 to 1600 is drawn.
        currentNumber = if (previousValue > 0 && storedWeekKey == weekKey) {
            previousValue + Random.nextInt(1, 31)
        } else {
            storedWeekKey = weekKey
            Random.nextInt(1000, 1601)
        }
        storedValue = currentNumber
        numberView.setNumber(currentNumber, false)
        // This cancel keeps a repeated onStart from leaving two loops raising the count.
        refreshJob?.cancel()
        refreshJob = owner.lifecycleScope.launch {
            while (isActive) {
                delay(3000)
                // Every 3 seconds the count grows by 1 to 3, is saved, and is shown with
                // animation.
                currentNumber += Random.nextInt(1, 4)
                storedValue = currentNumber
                numberView.setNumber(currentNumber, true)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Only the loop stops. The next onStart adds another jump of 1 to 30 on top of the saved
        // count.
        refreshJob?.cancel()
    }

    companion object {
        @JvmField
        val EMOJI_TAG = StringDecoder.decode("", "")
    }
}
