/*
 * Pushes the stored progress into the stroke seek bar of the given styles binding on invoke.
 */
package textpanel

import app.ui.binding.TextStylesBinding

/**
 * 文字样式面板描边进度更新器 - 更新描边滑动条进度
 */
class StrokeProgressUpdater(private val fragment: TextStylesBinding) {
    var progress: Int = 0

    operator fun invoke() {
        fragment.strokeSeekBar.setProgress(progress)
    }
}
