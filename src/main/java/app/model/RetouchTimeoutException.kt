/*
 * Thrown when a retouch run exceeds its time limit.
 */
package app.model

import strings.StringDecoder

class RetouchTimeoutException:IllegalStateException(StringDecoder.decode("", ""))
