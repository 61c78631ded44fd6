/*
 * Holds language-setting state as read-only StateFlows over private mutable ones, along with a
 * public isLoading flag.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import localization.LanguageItem
import logging.LogWriter
import strings.StringDecoder
import text.StringUtils
import config.BuildFlags

class LanguageSharedViewModel : ViewModel() {
    private val messageState = MutableStateFlow<LanguageItem?>(null)
    val messageFlow = messageState.asStateFlow()
    private val statusState = MutableStateFlow<Boolean?>(null)
    val statusFlow = statusState.asStateFlow()

    val isLoading = MutableStateFlow(false)

    fun postMessage(message : LanguageItem) {
        val tag = StringDecoder.decode("", "")
        val msg = StringDecoder.decode("", "") + message
        if (BuildFlags.debug) {
            LogWriter.write("", "", msg, tag, StringUtils.builderOf("[", tag))
        }
        // StateFlow skips a value equal to the current one, so posting the same item twice
        // notifies collectors once, although the debug log above is written both times.
        messageState.value = message
    }
}
