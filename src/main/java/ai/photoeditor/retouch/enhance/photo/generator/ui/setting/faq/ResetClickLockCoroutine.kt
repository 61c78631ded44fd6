/*
 * Suspends for 300 ms, then clears the activity's clickLocked flag.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import kotlinx.coroutines.delay

suspend fun resetClickLockCoroutine(activity: FAQActivity) {
    delay(300L)
    activity.clickLocked = false
}
