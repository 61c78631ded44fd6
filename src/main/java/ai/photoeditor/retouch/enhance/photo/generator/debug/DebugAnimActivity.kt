/*
 * Shows a debug screen that holds a single Lottie animation view: inflateBinding wraps the
 * inflated layout and that view in a binding, and initViews sets the title.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.widget.LinearLayout
import app.ui.binding.DebugAnimBinding
import com.airbnb.lottie.LottieAnimationView
import strings.StringDecoder
import androidx.viewbinding.ViewBinding
import ai.photoeditor.retouch.enhance.photo.generator.debug.BaseDebugActivity as BaseActivity
import ad.select.dialog.ViewFinder as ViewLookup

class DebugAnimActivity : BaseActivity<ViewBinding>() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitle(StringDecoder.decode("", ""))
    }

    /**
     * The layout's root must be a LinearLayout, and the animation view must exist, or a binding
     * cannot be built.
     */
    override fun inflateBinding(): ViewBinding {
        val inflated = layoutInflater.inflate(R.layout.activity_anim_debug, null, false)
        val animationView = ViewLookup.findView(R.id.animation_view, inflated) as LottieAnimationView?
        return if (animationView != null) {
            val animBinding = DebugAnimBinding(inflated as LinearLayout, animationView, 0)
            StringDecoder.decode("", "")
            animBinding
        } else {
            // When the animation view is missing, its full resource name is added to the
            // NullPointerException message.
            val name = inflated.resources.getResourceName(R.id.animation_view)
            throw NullPointerException(StringDecoder.decode("", "") + name)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_STATE = 0
    }
}
