package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import paywall.BaseIapFragment
import paywall.DescriptionFragment

/** The regular paywall: the plans page (week, year) on the paywall shell. */
class IapRegularActivity : Hilt_IapRegularActivity() {
    override fun createContentFragment(): BaseIapFragment<*> = DescriptionFragment()
}
