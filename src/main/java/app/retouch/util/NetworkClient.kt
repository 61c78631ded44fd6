package app.retouch.util

import android.util.Base64
import app.AppContext
import network.ResultMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import prefs.PrefsStore
import strings.StringDecoder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The transport's settings: server address, the `data` field's AES/CBC coding, the HTTP client, the envelope reader. */
class ClientConfig {
    /** The server address: the `server_url` setting. */
    val baseUrl: (() -> String)? = {
        PrefsStore.prefs(AppContext.context).getString("server_url", null).orEmpty()
    }
    val client: OkHttpClient = OkHttpClient.Builder().build()
    val resultMapper: ResultMapper? = ResultMapper

    // The key and IV are hidden strings (blank here), padded to the AES block size.
    private fun cipher(mode: Int): Cipher {
        val key = StringDecoder.decode("", "").toByteArray().copyOf(16)
        val iv = StringDecoder.decode("", "").toByteArray().copyOf(16)
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
    }

    /** aescbcEncode: AES/CBC, then Base64. */
    fun encrypt(text: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)

    fun decrypt(text: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)))
}

/** The one client config of every server call. */
object NetworkClient {
    val config = ClientConfig()

    fun logRequest(url: String, json: String) = logging.Logger.getInstance().log("$url $json")

    fun logResponse(request: Request, body: String?) = logging.Logger.getInstance().log("${request.url} $body")
}
