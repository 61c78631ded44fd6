package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import app.iap.discount.DispatchRunnable
import app.iap.discount.FortyPercentDiscountAnimListener
import app.ui.binding.ActivityFortyPercentDiscountAnimBinding
import iap.PerspectivePanelController

/** The 40 % offer's intro: its title takes the offer's gradient, the gift animation plays, then the offer page opens. */
class FortyPercentDiscountAnimActivity : ViewBindingActivity<ActivityFortyPercentDiscountAnimBinding>() {

    /** The hooks handed on to the offer page. */
    var iabHandler: PerspectivePanelController? = null

    fun viewBinding() = binding

    /** The title's gradient over [height] px: white into the offer's light yellow. */
    fun createGradient(height: Int): Shader = LinearGradient(
        0f, 0f, 0f, height.toFloat(),
        intArrayOf(getColor(R.color.white), getColor(R.color.color_fffdda)),
        floatArrayOf(0.1512f, 0.78300005f), Shader.TileMode.CLAMP
    )

    override fun createBinding() = ActivityFortyPercentDiscountAnimBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        binding.tvGradient.post(DispatchRunnable(this, 1))
        binding.lavForty.addAnimatorListener(FortyPercentDiscountAnimListener(this))
        binding.lavForty.playAnimation()
    }
}
