/*
 * Holds two shared PositionedRewardAd instances, created on first access.
 */
package ads.video

import strings.StringDecoder

object RewardHolder {

    val primaryAd = PositionedRewardAd(StringDecoder.decode("", ""))
    val secondaryAd = PositionedRewardAd(StringDecoder.decode("", ""))
}
