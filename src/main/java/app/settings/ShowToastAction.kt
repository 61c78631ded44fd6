/*
 * On a row click, shows the IAP toast from the row card's context and logs an event through the
 * holder's callbacks.
 */
package app.settings

import androidx.cardview.widget.CardView
import strings.StringDecoder
import iap.IapToast

class ShowToastAction(val holder: SettingItemViewHolder) : () -> Unit {

    override fun invoke() {
        IapToast.show((holder.binding.root as CardView).context, source = StringDecoder.decode("", ""))
        holder.callbacks.logEvent(StringDecoder.decode("", ""))
    }
}
