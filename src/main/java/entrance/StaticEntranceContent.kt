/*
 * Builds the PRO label in code, styled from app resources, with clicks passed to the callback.
 */
package entrance

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/** The plain IAP entrance: a "PRO" label; a click runs [onClick]. */
class StaticEntranceContent(context: Context, attrs: AttributeSet?, onClick: () -> Unit) :
    AppCompatTextView(context, attrs) {
    init {
        id = R.id.iap_entrance_content
        setText(R.string.pro)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.home_text))
        setBackgroundColor(ContextCompat.getColor(context, R.color.home_pro))
        // 8 dp in pixels: at density 2 this is 16 px, so the sides get 32 px and the top and
        // bottom 16 px.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        setOnClickListener { onClick() }
    }
}
