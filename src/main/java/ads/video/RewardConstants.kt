package ads.video

import common.StringDecoder

object RewardConstants {

    val label = StringDecoder.decode("", "")

    init {
        StringDecoder.decode("", "")
    }
}
