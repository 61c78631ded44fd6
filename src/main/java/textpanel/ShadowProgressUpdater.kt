/*
 * Pushes the stored progress into the shadow seek bar of the given styles binding on invoke.
 */
package textpanel

import app.ui.binding.TextStylesBinding

/**
 * 文字样式面板阴影进度更新器 - 更新阴影滑动条进度
 */
class ShadowProgressUpdater(private val fragment: TextStylesBinding) {
    var progress: Int = 0

    operator fun invoke() {
        fragment.shadowSeekBar.setProgress(progress)
    }
}
