package app.iap.discount2

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import androidx.fragment.app.FragmentManager

/** The screens that offer a discount. */
enum class DiscountDialogType { REMOVE_BG }

/**
 * Offers the discount of [type]. Its dialog (IapDiscountDialog) belongs to the IAP screens; until
 * they are built the offer opens the purchase screen, and [onExit] runs when the user leaves.
 */
object DiscountDialogHelper {
    fun show(fm: FragmentManager, type: DiscountDialogType, tag: String, onExit: () -> Unit, onShown: () -> Unit) {
        val context = fm.fragments.firstOrNull()?.context ?: return onExit()
        IAPActivity.startActivity(context, false, type.name + tag, false)
        onShown()
    }
}
