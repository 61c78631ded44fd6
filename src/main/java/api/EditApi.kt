package api

import account.AccountSnapshot
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import kotlinx.coroutines.delay
import network.ApiException
import network.JsonBody
import org.json.JSONObject
import strings.StringDecoder

/** The AI edit job's server calls: create a task, poll it for its result, cancel it. */
object EditApi {
    class TaskResponse(val taskId: String?, val account: AccountSnapshot?)

    class TaskResult(val url: String?)

    class QueryResponse(val results: List<TaskResult>?)

    /** A call on one task: its type and id. */
    private class TaskBody(private val type: Int, private val taskId: String) : JsonBody {
        override fun toJson(): JSONObject =
            JSONObject().put(StringDecoder.decode("", ""), type).put(StringDecoder.decode("", ""), taskId)
    }

    /** Creates the task: the answer is its id, or an object of the id and the balance left (one hidden key, so one of them). */
    suspend fun createTask(request: CreateTaskRequest): TaskResponse {
        val data = ErrorPolicy.execute(ApiEndpoint.AI_EDIT, request).data
        val json = runCatching { JSONObject(data) }.getOrNull() ?: return TaskResponse(data, null)
        return TaskResponse(json.opt(StringDecoder.decode("", "")) as? String, balanceOf(json))
    }

    /** Polls the task (up to 51 times, a second apart) until the server names its result. */
    suspend fun queryTask(type: Int, taskId: String): QueryResponse {
        var last: Throwable? = null
        repeat(51) {
            val answer = runCatching { ErrorPolicy.execute(ApiEndpoint.AI_EDIT, TaskBody(type, taskId)).data }
            answer.exceptionOrNull()?.let { if (ErrorPolicy.shouldThrow(it)) throw it else last = it }
            answer.getOrNull()?.let { data ->
                val url = runCatching { JSONObject(data).optString(StringDecoder.decode("", "")) }.getOrDefault(data)
                return QueryResponse(listOf(TaskResult(url)))
            }
            delay(1000L)
        }
        throw last ?: ApiException(code = -100, message = "timeout")
    }

    /** Cancels the task; answers the balance the server gives back, if any. */
    suspend fun cancelTask(type: Int, taskId: String): AccountSnapshot? {
        val data = ErrorPolicy.execute(ApiEndpoint.AI_EDIT, TaskBody(type, taskId)).data
        return runCatching { JSONObject(data) }.getOrNull()?.let(::balanceOf)
    }

    /** The balance in an answer: a number under its hidden key. */
    private fun balanceOf(json: JSONObject): AccountSnapshot? = (json.opt(StringDecoder.decode("", "")) as? Int)?.let(::AccountSnapshot)
}
