/*
 * Holds, as read-only properties, the root view, a bottom bar, a DispatchTouchLinearLayout, a tab
 * indicator, four gradient tab texts and a ViewPager2, all passed in by the caller.
 */
package app.ui.binding

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import ai.photoeditor.retouch.enhance.photo.generator.widget.TabIndicatorView
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.zenlenix.base.dispatchtouch.DispatchTouchLinearLayout

/** Binding of layout_text_secondary_action_panel: the text sheet, its tabs and pages. */
class TextPanelBinding(
    val rootView: View,
    val bar: BottomPanelBottomBar,
    val layout: DispatchTouchLinearLayout,
    val tabs: TabIndicatorView,
    val fontsTab: GradientTextView,
    val keyboardTab: GradientTextView,
    val stylesTab: GradientTextView,
    val templatesTab: GradientTextView,
    val pager: ViewPager2,
) : ViewBinding {
    /**
     * Returns the untyped View root; this single method is all the ViewBinding interface requires.
     */
    override fun getRoot() = rootView
}
