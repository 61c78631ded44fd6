package ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.RewardAdInformActionsBBinding

/**
 * The actions of a "watch an ad or subscribe" sheet: the watch-ad button (the ad layer's stand-in
 * reports the reward at once) and the subscribe button that buys inside the sheet.
 */
class RewardAdInformActionsViewB @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val binding: RewardAdInformActionsBBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_inform_actions_b, this)
        binding = RewardAdInformActionsBBinding(this, findViewById(R.id.tv_function_name), findViewById(R.id.watch_ad_layout), findViewById(R.id.watch_ad_icon), findViewById(R.id.loading_layout), findViewById(R.id.tv_subscribe))
    }

    fun setFunctionName(name: String?) {
        binding.tvFunctionName.text = name
    }

    fun setRemoveText(text: String) {
        binding.tvSubscribe.text = text
    }

    fun setWatchAdAction(action: () -> Unit) = binding.watchAdLayout.setOnClickListener { action() }

    fun setSubscribeAction(action: () -> Unit) = binding.tvSubscribe.setOnClickListener { action() }
}
