package player

/** The two player backends: Media3 ExoPlayer, or Android's MediaPlayer after ExoPlayer failed. */
enum class PlayerType { EXO_PLAYER, MEDIA_PLAYER }
