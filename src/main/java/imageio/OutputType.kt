package imageio

/** Kinds of pictures the app writes, each in its own cache folder. */
enum class OutputType(val folder: String) { CROP("crop") }
