/*
 * Builds a collector that launches applyTemplate on the fragment's lifecycleScope with the IO
 * dispatcher for each non-null TemplateEvent and ignores null.
 */
package textpanel

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun templatesCollector(fragment: TextTemplatesFragment): suspend (TemplateEvent?) -> Unit = { value ->
    val event = value
    if (event != null) {
        fragment.lifecycleScope
            .launch(Dispatchers.IO) {
                fragment.applyTemplate(event.template, event.replaceImages)
            }
    }
}
