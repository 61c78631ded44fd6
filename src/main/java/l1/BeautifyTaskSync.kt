/*
 * Copies the task manager's current bitmap and enabled flag into the controller's state.
 */
package l1

fun BeautifyMenuGroupController.syncTaskState() {
    bitmapFlow.value = taskManager.currentBitmap()
    taskEnabled.value = taskManager.isEnabled()
}
