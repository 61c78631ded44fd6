package storage

/** Where the gallery copies a picked photo before handing it on: a folder of the app's cache. */
enum class CopyImageToFileScope(val folder: String) { DEFAULT("picked") }
