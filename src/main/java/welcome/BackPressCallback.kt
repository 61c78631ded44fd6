/*
 * Handles the system back button for the welcome pager, staying enabled from creation: on the
 * first page it rewinds or closes, and on any later page it moves the flow forward.
 */
package welcome

import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim.WelcomeChangeToGuideView
import androidx.activity.OnBackPressedCallback
import app.ui.binding.WelcomeViewPagerBinding

class BackPressCallback(
    private val binding: WelcomeViewPagerBinding,
    private val fragment: PlainWelcomeFragment,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val currentItem = binding.viewPager.currentItem
        if (currentItem == 0) {
            val holder = fragment.currentAnimHolder()
            // A guide already at its step stage is rewound to the intro instead of leaving; with
            // no holder or no step stage yet, the activity finishes.
            if (holder != null &&
                (holder.binding.animView as WelcomeChangeToGuideView).stepGuide
            ) {
                fragment.currentAnimHolder()?.resetToStart()
            } else {
                fragment.activity?.finish()
            }
        } else {
            fragment.advance()
        }
    }
}
