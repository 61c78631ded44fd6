/*
 * Base for debug screens. It inflates a shell with a toolbar, a content frame and a divider, and
 * stores the shell as `binding`. It then asks the subclass for its content binding and puts that
 * content into the frame. `setTitle` and `showButton` write to the shell's toolbar, so they rely
 * on `createBinding` having run.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import view.ViewClicks
import databinding.ActivityBaseDebugBinding
import strings.StringDecoder
import androidx.viewbinding.ViewBinding as ActivityBinding
import ad.select.dialog.ViewFinder

/**
 * `T` is the type of the screen's own content. The base class's `binding` is always the shell.
 */
abstract class BaseDebugActivity<T : ActivityBinding> : ViewBindingActivity<ActivityBinding>() {

    lateinit var contentBinding: T
        private set

    /**
     * Applies the `Debug` style for every debug screen.
     */
    override fun onPreCreate() {
        setTheme(R.style.Debug)
    }

    /**
     * Each shell child is looked up in order, and `id` tracks the current one so that a missing
     * view's resource name is put into the thrown exception.
     */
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
                                ).also { shell ->
                                    binding = shell
                                    // `binding` is assigned first because the default
                                    // `inflateBinding` returns `binding`. Called earlier, it would
                                    // read a value not yet set.
                                    contentBinding = inflateBinding()
                                    // When the content is the shell itself, as with the default,
                                    // adding its root to its own frame is skipped.
                                    if (contentBinding !== shell) flContent.addView(contentBinding.root)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the shell's views was not found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /** The screen's own views, shown in the shell's content frame; a screen without its own has the shell. */
    @Suppress("UNCHECKED_CAST")
    open fun inflateBinding(): T = binding as T

    /** The screen's set-up, once its views are in place. */
    open fun initViews(savedInstanceState: Bundle?) {}

    /**
     * Subclasses that override `onBindContent` themselves bypass `initViews`. Every subclass in
     * these sources does.
     */
    override fun onBindContent(savedInstanceState: Bundle?) = initViews(savedInstanceState)

    /**
     * Reading this before `createBinding` has run throws, as with any unset `lateinit` property.
     */
    fun requireBinding(): T = contentBinding

    /**
     * The cast holds because `createBinding` always stores the shell in `binding`.
     */
    protected fun setTitle(title: String) {
        (binding as ActivityBaseDebugBinding).toolbarTitle.text = title
    }

    /**
     * Makes the toolbar button visible, gives it `title`, and runs `onClick` on each tap.
     */
    protected fun showButton(title: String, onClick: () -> Unit) {
        (binding as ActivityBaseDebugBinding).toolbarBtn.visibility = View.VISIBLE
        (binding as ActivityBaseDebugBinding).toolbarBtn.text = title
        ViewClicks.setOnClick((binding as ActivityBaseDebugBinding).toolbarBtn) {
            onClick.invoke()
        }
    }

}
