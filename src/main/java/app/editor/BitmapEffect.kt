/*
 * An image command of kind 8 whose processing returns its input bitmap unchanged, with value
 * equality over its five settings.
 */
package app.editor

import android.graphics.Bitmap
import beautify.BeautifyMenuGroupController.BeautifySliderKind

class BitmapEffect(val level: Int = 50, val spread: Int = 0, val count: Int = 0, val mode: Int = 0, val style: BeautifySliderKind = BeautifySliderKind.DEFAULT) : BaseImageCmd(8) {

    override suspend fun process(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BitmapEffect) {
            return false
        }
        if (level != other.level) {
            return false
        }
        if (spread != other.spread) {
            return false
        }
        if (count != other.count) {
            return false
        }
        if (mode != other.mode) {
            return false
        }
        return style == other.style
    }

    override fun hashCode(): Int {
        // Folds the fields in with multiplier 31; with level 50 and the rest zero this gives
        // 50·31⁴ = 46176050 plus style's hash, so equal effects hash alike.
        return (((((level * 31) + spread) * 31) + count) * 31 + mode) * 31 + style.hashCode()
    }
}
