package ai.photoeditor.retouch.enhance.photo.generator.debug

import crash.CrashLogStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Launched from DebugCrashLogActivity.initView: deletes the crash log file off the main thread, then updates the text.
private suspend fun CrashLogViewCoroutine(activity: DebugCrashLogActivity) {
    withContext(Dispatchers.IO) { val file = CrashLogStore.crashLogFile(activity); file?.takeIf { it.exists() }?.delete() }
    activity.binding.crashLogText.setText("no crash log")
}
