/*
 * On windows that report any folding feature, sets the discount background to CENTER_INSIDE, so a
 * large image is scaled down to fit whole instead of cropped.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import android.widget.ImageView
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature

internal fun adaptFoldableCoroutine(
    displayFeatures: List<DisplayFeature>,
    activity: FortyPercentDiscountActivity
) {
    // Fold posture is ignored; the first folding feature only decides whether to act.
    val foldingFeature =  (displayFeatures.firstOrNull { it is FoldingFeature })
    if(foldingFeature != null) {
        activity.binding.ivBackground.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
}
