package editor

/** Space kept free above and below the picture in Studio's preview (toolbar, bottom bar). */
data class PreviewInsets(var top: Int, var bottom: Int)
