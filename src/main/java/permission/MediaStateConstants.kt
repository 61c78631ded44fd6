package permission

/** How far the app may read the device's photos. */
enum class MediaStateConstants { FULL_ACCESS, LIMITED_ACCESS, DENIED, DENIED_PERMANENTLY }
