package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import clicks.ViewClicks
import databinding.ActivityBaseDebugBinding
import strings.StringDecoder
import viewbinding.ActivityBinding
import viewbinding.ViewFinder

abstract class BaseDebugActivity<T : ActivityBinding> : ViewBindingActivity() {

    lateinit var contentBinding: T
        private set

    override fun onPreCreate() {
        setTheme(R.style.Debug)
    }

    override fun createBinding(): ActivityBinding {
        val view = layoutInflater.inflate(R.layout.activity_base_debug, null, false)
        var id = R.id.fl_content
        val flContent = ViewFinder.findChildViewById<FrameLayout>(R.id.fl_content, view)
        if (flContent != null) {
            id = R.id.ll_toolbar
            if (ViewFinder.findChildViewById<LinearLayout>(R.id.ll_toolbar, view) != null) {
                id = R.id.toolbar_back
                val toolbarBack = ViewFinder.findChildViewById<AppCompatImageView>(R.id.toolbar_back, view)
                if (toolbarBack != null) {
                    id = R.id.toolbar_btn
                    val toolbarBtn = ViewFinder.findChildViewById<AppCompatTextView>(R.id.toolbar_btn, view)
                    if (toolbarBtn != null) {
                        id = R.id.toolbar_title
                        val toolbarTitle = ViewFinder.findChildViewById<AppCompatTextView>(R.id.toolbar_title, view)
                        if (toolbarTitle != null) {
                            id = R.id.v_line
                            if (ViewFinder.findChildViewById<DebugMenuLine>(R.id.v_line, view) != null) {
                                return ActivityBaseDebugBinding(
                                    flContent,
                                    toolbarBack,
                                    toolbarBtn,
                                    toolbarTitle,
                                    view as ConstraintLayout,
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    protected fun setTitle(title: String) {
        getBinding<ActivityBaseDebugBinding>().toolbarTitle.text = title
    }

    protected fun showButton(title: String, onClick: () -> Unit) {
        getBinding<ActivityBaseDebugBinding>().toolbarBtn.visibility = View.VISIBLE
        getBinding<ActivityBaseDebugBinding>().toolbarBtn.text = title
        ViewClicks.setClickListener(getBinding<ActivityBaseDebugBinding>().toolbarBtn) {
            onClick.invoke()
        }
    }

}
