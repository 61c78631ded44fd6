package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shown when the photo permission is denied: asks again while the system still shows its dialog,
 * else sends the user to the app's settings. The listener gets whether it may ask again.
 */
class PermissionDeniedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val text = TextView(context).apply { id = R.id.tv_permission_denied; gravity = Gravity.CENTER }
    private val button = Button(context).apply { id = R.id.btn_permission_request }
    private var canRequest = true

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(text)
        addView(button)
        updateState(true)
    }

    fun updateState(canRequest: Boolean) {
        this.canRequest = canRequest
        text.setText(if (canRequest) R.string.permission_denied_tip else R.string.permission_denied_forever_tip)
        button.setText(if (canRequest) R.string.permission_allow else R.string.permission_open_settings)
    }

    fun setRequestClickListener(listener: (Boolean) -> Unit) = button.setOnClickListener { listener(canRequest) }
}
