package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import android.content.Context
import android.content.Intent
import config.VariantConfig

/** The entry point of the purchase screen: opens the paywall page with its plans (IapAuditActivity). */
object IAPActivity {
    const val EXTRA_PERMANENT = "is_permanent_iap"
    const val EXTRA_SCREEN_TYPE = "screen_type"
    const val EXTRA_FULL_SCREEN_AD = "is_full_screen_visible_ad"

    /** Opens the purchase screen for [screenType], the screen the offer comes from. */
    fun startActivity(context: Context, isPermanentIap: Boolean, screenType: String, isFullScreenVisibleAd: Boolean) {
        context.startActivity(
            Intent(context, IapAuditActivity::class.java)
                .putExtra(EXTRA_PERMANENT, isPermanentIap)
                .putExtra(EXTRA_SCREEN_TYPE, screenType)
                .putExtra(EXTRA_FULL_SCREEN_AD, isFullScreenVisibleAd)
        )
    }

    /** The paywall variant (A/B group) the analytics report. */
    fun resolveVariant() = VariantConfig.variant

    /** Opens the purchase screen from the tool [functionType] (the ad-select sheet's remove-limit). */
    fun launch(context: Context, functionType: String) = startActivity(context, false, functionType, false)
}
