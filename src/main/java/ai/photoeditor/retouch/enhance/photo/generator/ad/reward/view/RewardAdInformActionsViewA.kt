package ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.RewardAdInformActionsABinding

/**
 * The actions of a "watch an ad or remove the limit" sheet: the watch-ad button (the ad layer's
 * stand-in reports the reward at once) and the remove-limit link to the paywall.
 */
class RewardAdInformActionsViewA @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val binding: RewardAdInformActionsABinding

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_inform_actions_a, this)
        binding = RewardAdInformActionsABinding(this, findViewById(R.id.tv_function_name), findViewById(R.id.watch_ad_layout), findViewById(R.id.watch_ad_icon), findViewById(R.id.loading_layout), findViewById(R.id.remove_limit_text))
    }

    fun setFunctionName(name: String?) {
        binding.tvFunctionName.text = name
    }

    fun setWatchAdAction(action: () -> Unit) = binding.watchAdLayout.setOnClickListener { action() }

    fun setRemoveLimitAction(action: () -> Unit) = binding.removeLimitText.setOnClickListener { action() }
}
