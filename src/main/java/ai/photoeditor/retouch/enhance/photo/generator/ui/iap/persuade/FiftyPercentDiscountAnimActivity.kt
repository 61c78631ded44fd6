package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import app.ui.binding.ActivityFiftyPercentDiscountAnimBinding

/**
 * The way into the 50 % offer (from the 40 % offer's close or its cancelled purchase): hands over
 * to [FiftyPercentDiscountActivity] without a transition, as the 40 % offer's intro does.
 */
class FiftyPercentDiscountAnimActivity : Hilt_FiftyPercentDiscountAnimActivity<ActivityFiftyPercentDiscountAnimBinding>() {

    override fun createBinding() = ActivityFiftyPercentDiscountAnimBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        startActivity(Intent(this, FiftyPercentDiscountActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    companion object {
        /** The offer's title gradient: white into the offer's light yellow, over one title line. */
        fun createGradient(context: Context): Shader = LinearGradient(
            0f, 0f, 0f, context.resources.getDimension(R.dimen.dp_28),
            intArrayOf(context.getColor(R.color.white), context.getColor(R.color.color_fffdda)),
            null, Shader.TileMode.CLAMP
        )
    }
}
