/*
 * Sets the progress screen's bottom bar height from each Boolean emitted: true gives dp_192 and
 * false gives dp_240, in pixels. It reads the view through the activity's binding.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch

import ai.photoeditor.retouch.enhance.photo.generator.R

import kotlinx.coroutines.flow.FlowCollector

class FlBottomBarEmitter(private val activity: AiTemplateProgressActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val flBottomBar = activity.binding.flBottomBar
        val layoutParams = flBottomBar.layoutParams!!
        layoutParams.height = activity.resources.getDimensionPixelSize(
            if (value) {
                R.dimen.dp_192
            } else {
                R.dimen.dp_240
            }
        )
        // Reassigning layoutParams is what makes the view apply the changed height.
        flBottomBar.layoutParams = layoutParams
    }
}
