package config

/** What an uploaded file is for. */
enum class UploadTarget { IMAGE }
