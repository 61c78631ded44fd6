package app.model

import codec.StringDecoder

class RetouchTimeoutException:IllegalStateException(StringDecoder.decode("", ""))
