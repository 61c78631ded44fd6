package urls

import app.retouch.util.NetworkClient

/** Full URL of a path on the server (the server address is the `server_url` setting). */
object UrlUtils {
    fun build(path: String) = NetworkClient.config.baseUrl?.invoke().orEmpty() + path.trimStart('/')
}
