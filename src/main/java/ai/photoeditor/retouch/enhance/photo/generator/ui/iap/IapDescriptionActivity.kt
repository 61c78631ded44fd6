/*
 * Shows the description paywall by supplying a DescriptionFragment as this activity's content.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import paywall.BaseIapFragment
import paywall.DescriptionFragment

class IapDescriptionActivity : Hilt_IapDescriptionActivity() {
    override fun createContentFragment(): BaseIapFragment<*> {
        return DescriptionFragment()
    }
}
