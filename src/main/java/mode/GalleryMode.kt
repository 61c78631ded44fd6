package mode

/** The kind of photo picker a gallery screen is. */
enum class GalleryMode { AI_VIDEO }
