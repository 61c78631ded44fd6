// Stand-in for the AI server (upload, create task, poll result, result files): a small HTTP server on 127.0.0.1.
package aiserver

import app.retouch.util.NetworkClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Speaks the app's own protocol: a POST form (`modetype`, `pkg`, `version`, `data`), whose `data` is
 * the JSON body coded with the client config's `encrypt`; the answer is the coded envelope
 * `{"code", "message", "data"}`. The JSON keys are hidden (""), so a body reaches it as one value:
 * - a list of names: an upload; it answers one `{"": <file URL>}` per name, where the app PUTs the file;
 * - a task id that it gave out: a query; the first query of a task answers "processing" (code 0,
 *   no data), the next `{"": <result URL>}`;
 * - anything else: a new task; its picture is the uploaded file that the value names, else the last
 *   upload; its "processing" hands back that picture as the result. It answers the task id.
 * Files: `PUT` and `GET` under `/files/`; resources put with [putResource]: `GET` under `/appself/`. [failWith] makes every task call answer a business error.
 * Later jobs add their own answers with [route] (tried first, in order).
 */
class AiServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val tasks = ConcurrentHashMap<String, Task>()
    private val routes = mutableListOf<(Call) -> JSONObject?>()
    private val ids = AtomicInteger()
    private var lastUpload: String? = null
    /** How many of [routes] are its own (the first ones); those added later are tried before them. */
    private var builtIn = 0

    /** A business error message; when set, every upload and task call answers code 1 with it. */
    @Volatile var failWith: String? = null

    /** Every call, in order (form fields with the decoded `data`), for tests. */
    val calls = mutableListOf<Call>()

    class Task(val file: String, var queries: Int = 0)

    /** One POST: its form fields, `data` decoded, and the value of its body's (one) hidden key. */
    class Call(val form: Map<String, String>, val json: JSONObject) {
        val value: Any? get() = json.opt("")
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/files/") { ex -> files(ex) }
        // The app's own resources (text template fonts and pictures): GET /appself/<pkg>/<folder>/<name>.
        server.createContext("/appself/") { ex -> files[ex.requestURI.path]?.let { send(ex, 200, it) } ?: send(ex, 404, ByteArray(0)) }
        server.createContext("/") { ex -> post(ex) }
        route(::templateTags)
        route(::templateList)
        route(::videoEffects)
        route { recreate(this, it) }
        route(::editModelList)
        route(::editSuggestionList)
        builtIn = routes.size
    }

    fun start(): AiServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Adds an answer for a later job: return the envelope for calls it knows, null for others. */
    fun route(answer: (Call) -> JSONObject?) { routes.add(answer) }

    /** Puts a picture on the server (as an upload does) and returns its URL. */
    fun putFile(bytes: ByteArray): String = newFile(bytes).also { lastUpload = it.substringAfterLast('/') }

    /** Puts a resource file (a template's font or picture) under [path], e.g. `/appself/<pkg>/fonts/A.ttf`. */
    fun putResource(path: String, bytes: ByteArray) { files[path] = bytes }

    fun file(url: String): ByteArray? = files[url.substringAfterLast('/')]

    /** Whether [url] is the result of one of its tasks. */
    fun isResult(url: String): Boolean = tasks.values.any { url == this.url + "files/" + it.file }

    private fun newFile(bytes: ByteArray?): String {
        val name = "f" + ids.incrementAndGet()
        if (bytes != null) files[name] = bytes
        return url + "files/" + name
    }

    private fun files(ex: HttpExchange) {
        val name = ex.requestURI.path.substringAfterLast('/')
        if (ex.requestMethod == "PUT") {
            files[name] = ex.requestBody.readBytes()
            lastUpload = name
            send(ex, 200, ByteArray(0))
        } else {
            val bytes = files[name]
            if (bytes == null) send(ex, 404, ByteArray(0)) else send(ex, 200, bytes)
        }
    }

    private fun post(ex: HttpExchange) {
        val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        // The upload's field names are hidden too: its coded body is the last field.
        val coded = form["data"] ?: form[""].orEmpty()
        val json = runCatching { JSONObject(NetworkClient.config.decrypt(coded)) }.getOrElse { JSONObject() }
        val call = Call(form, json)
        synchronized(calls) { calls.add(call) }
        val answer = (routes.drop(builtIn) + routes.take(builtIn)).firstNotNullOfOrNull { it(call) } ?: answer(call)
        send(ex, 200, NetworkClient.config.encrypt(answer.toString()).toByteArray())
    }

    private fun answer(call: Call): JSONObject {
        failWith?.let { return JSONObject().put("code", 1).put("message", it) }
        val value = call.value
        if (value is JSONArray) {
            val items = JSONArray()
            for (i in 0 until value.length()) items.put(JSONObject().put("", newFile(null)))
            return ok(JSONObject().put("", items))
        }
        val task = tasks[value.toString()]
        if (task != null) {
            task.queries++
            if (task.queries == 1) return JSONObject().put("code", 0).put("message", "processing")
            return ok(JSONObject().put("", url + "files/" + task.file))
        }
        val source = value.toString().takeIf { it.startsWith(url + "files/") }?.substringAfterLast('/')?.takeIf { files.containsKey(it) }
            ?: lastUpload ?: return JSONObject().put("code", 2).put("message", "no picture uploaded")
        val id = "t" + ids.incrementAndGet()
        tasks[id] = Task(newFile(files[source]).substringAfterLast('/'))
        return ok(id)
    }

    private fun ok(data: Any) = JSONObject().put("code", 0).put("message", "ok").put("data", data)

    private fun send(ex: HttpExchange, status: Int, body: ByteArray) {
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }
}
