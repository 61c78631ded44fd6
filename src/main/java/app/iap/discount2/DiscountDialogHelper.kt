package app.iap.discount2

import androidx.fragment.app.FragmentManager

/** The screens that offer a discount. */
enum class DiscountDialogType { REMOVE_BG, NO_TRIAL }

/** Offers the discount of [type] in its dialog; [onExit] runs when the user leaves it, [onShown] once it shows. */
object DiscountDialogHelper {
    fun show(fm: FragmentManager, type: DiscountDialogType, tag: String, onExit: () -> Unit, onShown: () -> Unit) {
        IapDiscountDialog().apply {
            onDismissCallback = onExit
            onShowCallback = onShown
        }.showSafely(fm, tag)
    }
}

/** Offers the discount of [type] from this fragment manager (see [DiscountDialogHelper.show]). */
fun FragmentManager.showTrialDialog(type: DiscountDialogType, tag: String, onExit: () -> Unit, onShown: () -> Unit) =
    DiscountDialogHelper.show(this, type, tag, onExit, onShown)
