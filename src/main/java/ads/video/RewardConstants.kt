/*
 * Holds one label from StringDecoder, computed once on first access.
 */
package ads.video

import strings.StringDecoder

object RewardConstants {

    val label = StringDecoder.decode("", "")

    init {
        StringDecoder.decode("", "")
    }
}
