package app.ui.viewholder

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/** A short tip under an icon ([text], or the AI filter's tip); a tap on it runs [onClick] and closes it. */
class TipsPopup(private val context: Context, private val text: CharSequence?, private val onClick: () -> Unit) {
    fun show(anchor: View) {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_tips, null)
        val popup = PopupWindow(view, -2, -2, true)
        view.findViewById<TextView>(R.id.tv_tips).apply {
            text = this@TipsPopup.text ?: context.getString(R.string.ai_filter_tips)
            setOnClickListener {
                popup.dismiss()
                onClick()
            }
        }
        popup.showAsDropDown(anchor)
    }
}
