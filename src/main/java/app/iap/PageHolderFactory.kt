/*
 * Creates IapPageHolder instances wired to the activity's lifecycle scope and its ratio and
 * bottom-visibility flows, with isTopAligned always false.
 */
package app.iap

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope

class PageHolderFactory(
  private val activity: IapActivity
) : (ViewGroup) -> IapPageHolder {

  override fun invoke(parent: ViewGroup): IapPageHolder {
    return IapPageHolder(parent).also {
      it.scope = activity.lifecycleScope
      it.ratioFlow = activity.ratioFlow
      it.showBottomFlow = activity.showBottomFlow
      it.isTopAligned = false
    }
  }

}
