/*
 * Hosts the welcome flow in a fragment container built in code rather than inflated, and adds the
 * flow's fragment only on first creation.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBinding
import app.welcome.WelcomeHostFragment

/** The onboarding screen: it holds [WelcomeHostFragment], which ends in Home. */
class WelcomeActivity : ViewBindingActivity<ViewBinding>() {

    override fun createBinding(): ViewBinding {
        val container = FragmentContainerView(this)
        // This id must match the one the commit in onBindContent targets, or the fragment manager
        // finds no container to add into.
        container.id = R.id.fragment_container
        return ViewBinding { container }
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit { add(R.id.fragment_container, WelcomeHostFragment()) }
        }
    }
}
