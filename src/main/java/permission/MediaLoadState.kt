package permission

/** Why the gallery's media list is not loaded. */
enum class MediaLoadState { PERMISSION_NOT_GRANTED }
