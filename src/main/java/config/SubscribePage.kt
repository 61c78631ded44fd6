package config

import strings.StringDecoder

/** The remote key and default address of the subscription page (hidden). */
object SubscribePage {
    val urlKey: String = StringDecoder.decode("", "")
    val defaultUrl: String = StringDecoder.decode("", "")
}
