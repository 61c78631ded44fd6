/*
 * Shows the first-week discount paywall by supplying a FirstWeekDiscountFragment as this
 * activity's content.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import paywall.BaseIapFragment
import paywall.FirstWeekDiscountFragment

class IapFirstWeekDiscountPageActivity : Hilt_IapFirstWeekDiscountPageActivity() {
    override fun createContentFragment(): BaseIapFragment<*> {
        return FirstWeekDiscountFragment()
    }
}
