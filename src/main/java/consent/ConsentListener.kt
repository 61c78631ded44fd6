package consent

/** Told when the consent flow has ended, whatever its outcome. */
fun interface ConsentListener {
    fun onConsentFinished()
}
