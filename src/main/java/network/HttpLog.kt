package network

import logging.Logger

/** One request as the listeners see it. */
class RequestLog(
    val url: String, val path: String, val method: String, val headers: Map<String, String>,
    val json: String, val params: Map<String, String>, val time: Long,
)

/** One answer as the listeners see it (httpCode -1: the call failed). */
class ResponseLog(
    val httpCode: Int, val httpMessage: String?, val code: Int?, val message: String?, val data: String?, val time: Long,
)

/** Hears every request and its answer (the debug log list reads them). */
fun interface HttpListener {
    fun onResult(request: RequestLog, response: ResponseLog)
}

/** The listeners of all server calls. */
object ListenerRegistry {
    val listeners: MutableList<HttpListener> = java.util.concurrent.CopyOnWriteArrayList()
}

/** Writes a failed server call to the log. */
object ErrorLogger {
    fun log(url: String, json: String, message: String) {
        Logger.getInstance().log("http $url $json $message")
    }
}
