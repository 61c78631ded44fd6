/*
 * When the window reports a folding feature, resizes the animated discount screen: it changes one
 * constraint value of lavForty and shrinks ivCenter, and without a fold nothing changes.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature

internal fun adaptAnimFoldableCoroutine(
    displayFeatures: List<DisplayFeature>,
    activity: FortyPercentDiscountAnimActivity
) {
    // Only the presence of a fold matters here; its posture and bounds are never read.
    val foldingFeature =  (displayFeatures.firstOrNull { it is FoldingFeature })
    if(foldingFeature != null) {
        val layoutParameters = activity.binding.lavForty.layoutParams
        (layoutParameters as ConstraintLayout.LayoutParams).N = 1f
        // Assigning the params back is what makes the view apply the changed constraint.
        activity.binding.lavForty.layoutParams = layoutParameters
        activity.binding.ivCenter.scaleX = 0.65f
        activity.binding.ivCenter.scaleY = 0.65f
    }
}
