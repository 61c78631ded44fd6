package pinning

import java.security.cert.X509Certificate

/** Finds the trusted CA certificate that signed a certificate. */
interface IssuerFinder {
    fun findIssuer(certificate: X509Certificate): X509Certificate?
}
