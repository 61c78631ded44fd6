package beautify

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.media.m3_2
import touch.TouchableView

class BeautyTouchListener(
    val target: KeyEvent.Callback,
    val kind: Int,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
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
                            setBeautyIntensity(model.beautyProgress.value.toInt() / 100.0f)
                            setSkinWhiteIntensity(model.skinWhiteProgress.value.toInt() / 100.0f)
                            setSmoothIntensity(model.smoothProgress.value.toInt() / 100.0f)
                            setNewWhiteTeethIntensity(model.whiteTeethProgress.value.toInt() / 100.0f)
                        }
                    }
                }
                true
            }

            1 -> {
                InMobiAdActivity.a(target as InMobiAdActivity, view, event)
            }

            2 -> {
                m3_2.b(target as m3_2, view, event)
            }

            else -> {
                TouchableView.handleTouch(target as TouchableView, view, event)
            }
        }
        return handled
    }
}
