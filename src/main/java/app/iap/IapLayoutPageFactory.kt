/*
 * Builds an IapLayoutPageViewHolder for a parent view and, before returning it, hands it the
 * activity's lifecycle scope and three of the activity's state flows, then picks its page type
 * from the activity's concrete class.
 */
package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDescriptionActivity
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope

class IapLayoutPageFactory(
  private val activity: IapActivity
) : (ViewGroup) -> IapLayoutPageViewHolder {

  override fun invoke(parent: ViewGroup): IapLayoutPageViewHolder {
    return IapLayoutPageViewHolder(parent).also {
      it.scope = activity.lifecycleScope
      // ratioFlow drives the top spacer's layout, showBottomFlow drives title visibility and
      // showTopFlow hides the long-screen spacer.
      it.spaceTopFlow = activity.ratioFlow
      it.titleVisibleFlow = activity.showBottomFlow
      it.spaceTopForLongFlow = activity.showTopFlow
      // Checked in order; any other IapActivity gets DEFAULT.
      it.pageType = when (activity) {
        is IapDescriptionActivity -> {
          IapPageType.DESCRIPTION
        }
        is IapAuditActivity -> {
          IapPageType.AUDIT
        }
        else -> {
          IapPageType.DEFAULT
        }
      }
    }
  }

}
