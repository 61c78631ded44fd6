package api

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import network.JsonBody
import org.json.JSONObject
import strings.StringDecoder
import java.io.Serializable

/** One change of the credits balance: spent (< 0) or earned (> 0). */
class CreditRecord(val amount: Int) : Serializable

/** Asks for the records page after [page] (none: the first) of the user [sessionId]. */
class CreditRecordsRequest(val sessionId: String, val page: Int?) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().apply {
        put(StringDecoder.decode("", ""), sessionId)
        put(StringDecoder.decode("", ""), page)
    }
}

/** A page of records: its number, whether more follow, and its records. */
class CreditRecords(val page: Int?, val hasMore: Boolean, val records: List<CreditRecord>?)

/** The credits history of the user, from the server at `server_url`. */
object CreditsApi {
    suspend fun fetchRecords(request: CreditRecordsRequest): CreditRecords {
        val json = JSONObject(ErrorPolicy.execute(ApiEndpoint.CREDITS, request).data)
        val items = json.optJSONArray(StringDecoder.decode("", ""))
        val records = items?.let { list -> (0 until list.length()).map { CreditRecord(list.getJSONObject(it).optInt(StringDecoder.decode("", ""))) } }
        val page = if (json.has(StringDecoder.decode("", ""))) json.optInt(StringDecoder.decode("", "")) else null
        return CreditRecords(page, json.optBoolean(StringDecoder.decode("", "")), records)
    }

    /** The balance of the user [sessionId]: total, top-up, membership and free credits, membership end (s). */
    suspend fun fetchBalance(sessionId: String): CreditsBalance {
        val json = JSONObject(ErrorPolicy.execute(ApiEndpoint.CREDITS, CreditsBalanceRequest(sessionId)).data)
        return CreditsBalance(json.optInt(StringDecoder.decode("", "")), json.optInt(StringDecoder.decode("", "")),
            json.optInt(StringDecoder.decode("", "")), json.optInt(StringDecoder.decode("", "")), json.optLong(StringDecoder.decode("", "")))
    }
}

/** Asks for the credits balance of the user [sessionId]. */
class CreditsBalanceRequest(val sessionId: String) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), sessionId)
}

/** The user's credits: all, bought, from the membership, free; when the membership ends (seconds). */
class CreditsBalance(val balance: Int, val topupCount: Int, val membershipCount: Int, val freeCount: Int, val membershipExpireSeconds: Long)
