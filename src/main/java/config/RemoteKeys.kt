package config

import strings.StringDecoder

/** Keys of the remote config values (hidden). */
object RemoteKeys {
    /** JSON list of the AI tools hub entries: name, location, isVip. */
    val AI_TOOLS: String = StringDecoder.decode("", "")

    /** Which remove-watermark sheet shows (A or B), and its default. */
    val dialogStyleKey: String = StringDecoder.decode("", "")
    val dialogStyleDefault: String = StringDecoder.decode("", "")

    /** Which ad-select sheet shows (A or B), and its default. */
    val sheetStyleKey: String = StringDecoder.decode("", "")
    val defaultSheetStyle: String = StringDecoder.decode("", "")
    /** The paywall's open-mode timer: on/off, its length, on also for a pending restore. */
    val iapTimerEnabled: String = StringDecoder.decode("", "")
    val iapTimerDuration: String = StringDecoder.decode("", "")
    val iapRestoreTimer: String = StringDecoder.decode("", "")
}
