/*
 * Reacts to each emitted purchase state by restyling the activity's two plan rows. One row gets
 * the selected check, the shared highlighted background and visible details, while the other row
 * is reset to the unselected look. The chosen branch also rewrites the title, the highlighted
 * price line and the button label, and then reports the choice to the activity through
 * updateSelection.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import decoder.StringDecoder
import app.ui.ScrollUtil
import app.ui.SpanUtils

/**
 * Switches the bottom plan selector between the two offered plans whenever a new state is emitted.
 */
class IapBottomLayoutUpdater(private val activity: IapDescriptionActivity) :
    suspend (IapDescriptionActivity.PurchaseState) -> Unit {

        override suspend fun invoke(state: IapDescriptionActivity.PurchaseState) {
            // Only PURCHASED selects plan one; every other state value falls into the plan-two
            // branch.
            if (state == IapDescriptionActivity.PurchaseState.PURCHASED) {
                this.activity.binding.planTwoCheck.setImageResource(R.drawable.ic_select_default)
                this.activity.binding.planTwoIndicator.isSelected = false
                this.activity.binding.planTwoContainer.setBackgroundResource(R.drawable.bg_iap_confusing_unselect)
                // Both branches give the selected row the activity's buttonBackground value, so
                // the two rows never show it at once after an update.
                this.activity.binding.planOneContainer.background = this.activity.buttonBackground.value
                this.activity.binding.planOneCheck.setImageResource(2131231417)
                this.activity.binding.planTitle.text = this.activity.getString(2131952310, StringDecoder.decode("", ""))
                ScrollUtil.hide(this.activity.binding.planTwoDetails)
                ScrollUtil.show(this.activity.binding.planOneDetails)
                // Plan one's price comes from getPrice(1) and plan two's from getPrice(2), each
                // formatted into its own string and highlighted in white.
                this.activity.binding.priceDescription.text = SpanUtils.highlight(
                    this.activity.getColor(R.color.white),
                    this.activity.getString(2131952017, this.activity.getPriceHelper().getPrice(1))
                )
                this.activity.binding.purchaseButtonText.text = this.activity.getString(2131951799)
                // The flag passed here matches planTwoIndicator.isSelected in the same branch:
                // false here and true below.
                this.activity.updateSelection(false)
            } else {
                this.activity.binding.planTwoCheck.setImageResource(2131231417)
                this.activity.binding.planTwoIndicator.isSelected = true
                this.activity.binding.planTwoContainer.background = this.activity.buttonBackground.value
                this.activity.binding.planOneContainer.setBackgroundResource(R.drawable.bg_iap_confusing_unselect)
                this.activity.binding.planOneCheck.setImageResource(R.drawable.ic_select_default)
                this.activity.binding.planTitle.setText(2131952284)
                ScrollUtil.show(this.activity.binding.planTwoDetails)
                ScrollUtil.hide(this.activity.binding.planOneDetails)
                // Both plan-two notes are filled from the same string resource and argument, so
                // they show identical text.
                this.activity.binding.planTwoFirstNote.text = this.activity.getString(2131952441, StringDecoder.decode("", ""))
                this.activity.binding.planTwoSecondNote.text = this.activity.getString(2131952441, StringDecoder.decode("", ""))
                this.activity.binding.priceDescription.text = SpanUtils.highlight(
                    this.activity.getColor(R.color.white),
                    this.activity.getString(2131952228, this.activity.getPriceHelper().getPrice(2))
                )
                this.activity.binding.purchaseButtonText.text = this.activity.getString(2131951966)
                this.activity.updateSelection(true)
            }
        }
    }
