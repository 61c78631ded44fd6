/*
 * Lays out a horizontal row, LinearLayout's default orientation, holding the limited-access tip
 * and a button. The caller attaches its handler through setRequestClickListener, which runs on
 * each tap of the button.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Shown with limited photo access: offers access to all photos. */
class RequestAllPermissionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val button = Button(context).apply { id = R.id.btn_permission_all; setText(R.string.permission_manage) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 gives the tip all the width the button leaves free, so long text
        // wraps instead of pushing the button out of the row.
        addView(TextView(context).apply { setText(R.string.permission_limited_tip) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button)
    }

    fun setRequestClickListener(listener: () -> Unit) = button.setOnClickListener { listener() }
}
