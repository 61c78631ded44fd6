package network

/** A failed server call: [type] 1 is a business error (the envelope's [code]), 2 an HTTP error ([httpCode]). */
class ApiException(
    val httpCode: Int = 0,
    val code: Int = 0,
    val type: Int = if (httpCode != 0) 2 else 1,
    override val message: String? = null,
) : Exception(message)
