package ktx

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import flow.FlowCollector

/** Collects this flow in [scope]. */
fun <T> Flow<T>.collectIn(scope: CoroutineScope, action: suspend (T) -> Unit): Job = FlowCollector.collectIn(this, scope, action)

/** The text in [color] and in [typeface]'s weight (bold when none is given). */
fun String.toHighlightSpan(color: Int, typeface: Typeface?): CharSequence = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setSpan(StyleSpan(typeface?.style?.takeIf { it != Typeface.NORMAL } ?: Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
