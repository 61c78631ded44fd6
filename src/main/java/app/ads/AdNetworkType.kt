package app.ads

/** Networks whose requests the app builds itself. */
enum class AdNetworkType { ADMOB, ADMOB_BANNER }
