package app.gesture

/** What a touch that starts on the stickers is for, until it moves: select another, tap the selected one, tap beside them. */
enum class TransformMode { SELECT, FLIP, CENTER }
