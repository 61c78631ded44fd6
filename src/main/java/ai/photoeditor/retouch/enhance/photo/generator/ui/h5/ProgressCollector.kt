/*
 * Pushes each emitted value, cast to Number and truncated to Int, into the activity's progress
 * bar.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.h5

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector<T>(private val activity: WebViewActivity) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        activity.binding.progressBar.progress = (value as Number).toInt()
    }
}
