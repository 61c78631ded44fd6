/*
 * Builds native ad page holders for the pager and wires each close button to advance the welcome
 * flow past the ad.
 */
package welcome

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.adapter.BindingViewHolder
import app.template.ClickBinder

class NativeAdHolderFactory(
    private val fragment: PlainWelcomeFragment,
) : (ViewGroup) -> BindingViewHolder<WelcomeNativeAdItem> {
    override fun invoke(parent: ViewGroup): BindingViewHolder<WelcomeNativeAdItem> {
        val holder = WelcomeNativeAdHolder(parent)
        ClickBinder.bindClick(holder.binding.closeButton as AppCompatImageView) {
            // Closing the ad moves forward, never back to the animation page.
            fragment.advance()
        }
        return holder
    }
}
