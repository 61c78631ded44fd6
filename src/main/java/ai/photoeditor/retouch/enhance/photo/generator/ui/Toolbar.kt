package ai.photoeditor.retouch.enhance.photo.generator.ui

import ai.photoeditor.retouch.enhance.photo.generator.databinding.LayoutToolbarBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The screens' title bar: a back button, a title and a menu icon at the end (hidden until set). */
class Toolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val viewBinding = LayoutToolbarBinding.inflate(LayoutInflater.from(context), this)

    /** The back button acts as the system back key of the screen. */
    fun setup() {
        viewBinding.ivBack.setOnClickListener {
            (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    fun setTitle(@StringRes title: Int) {
        viewBinding.tvTitle.setText(title)
    }

    fun setTitle(title: String) {
        viewBinding.tvTitle.text = title
    }

    fun initMenu(@DrawableRes icon: Int, onClick: () -> Unit) {
        viewBinding.ivMenu.setImageResource(icon)
        viewBinding.ivMenu.visibility = View.VISIBLE
        viewBinding.ivMenu.setOnClickListener { onClick() }
    }
}
