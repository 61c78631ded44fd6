/*
 * Shows the rights-and-interests paywall by supplying a RightsAndInterestsFragment as this
 * activity's content.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import paywall.BaseIapFragment
import paywall.RightsAndInterestsFragment

class IapRightsAndInterestsActivity : BaseIapActivity() {
    override fun createContentFragment(): BaseIapFragment<*> {
        return RightsAndInterestsFragment()
    }
}
