/*
 * Touch listener that, for kind 0, sets all four beauty intensities to zero when a finger goes
 * down and, on release, sets them back from the stored progress values.
 */
package beautify

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

class BeautyTouchListener(
    val target: KeyEvent.Callback,
    val kind: Int,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Any kind other than 0 returns false, so the view does not consume the event.
        val handled = when (kind) {
            0 -> {
                val controller = target as BeautifyMaskLayer
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        controller.viewModel.beautyHelper.apply {
                            setBeautyIntensity(0.0f)
                            setSkinWhiteIntensity(0.0f)
                            setSmoothIntensity(0.0f)
                            setNewWhiteTeethIntensity(0.0f)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        val model = controller.viewModel
                        model.beautyHelper.apply {
                            // Progress is divided by 100, so a stored 60 becomes an intensity of
                            // 0.6.
                            setBeautyIntensity(model.beautyProgress.value.toInt() / 100.0f)
                            setSkinWhiteIntensity(model.skinWhiteProgress.value.toInt() / 100.0f)
                            setSmoothIntensity(model.smoothProgress.value.toInt() / 100.0f)
                            setNewWhiteTeethIntensity(model.whiteTeethProgress.value.toInt() / 100.0f)
                        }
                    }
                }
                // Returns true for every action, moves included, so the view keeps getting the
                // gesture up to ACTION_UP.
                true
            }

            else -> false
        }
        return handled
    }
}
