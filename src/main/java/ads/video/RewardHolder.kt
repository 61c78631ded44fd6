package ads.video

import common.StringDecoder

object RewardHolder {

    val primaryAd = PositionedRewardAd(StringDecoder.decode("", ""))
    val secondaryAd = PositionedRewardAd(StringDecoder.decode("", ""))
}
