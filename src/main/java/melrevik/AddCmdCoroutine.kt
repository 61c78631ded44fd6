/*
 * Applies the GPU image command, then hides the editor view's GPU image layer.
 */
package melrevik

import app.editor.GpuImageCmd
import app.editor.OperationTask

internal suspend fun addCmd(controller: GpuImageCmd, host: Callback) {
    OperationTask.applyCmd(controller, false)
    host.editorView?.setGPUImageVisible(false)
}
