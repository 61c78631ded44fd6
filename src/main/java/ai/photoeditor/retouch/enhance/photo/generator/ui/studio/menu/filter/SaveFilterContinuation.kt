/*
 * Saves the filtered result. It shows loading on the bottom bar, hands the processed bitmap to
 * ResultSaver, then clears loading and closes the panel only after saving returns.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.filter

import strings.StringDecoder

import export.ResultSaver

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar

import android.graphics.Bitmap

suspend fun FilterPrimaryActionPanel.saveFilter(
    bottomBar: BottomPanelBottomBar,
    resultBitmap: Bitmap,
) {
    bottomBar.setLoadingState(true)
    ResultSaver.save(
        controller,
        StringDecoder.decode("", ""),
        controller.filterProcessor().process(resultBitmap),
    )
    bottomBar.setLoadingState(false)
    controller.closePanel()
}
