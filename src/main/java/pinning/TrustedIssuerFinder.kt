/*
 * Finds which certificate in a fixed set of CA certificates issued a given certificate. The
 * constructor indexes the CAs by subject name. A lookup uses the certificate's issuer name to pick
 * candidates, then tries each one until a public key verifies the signature.
 */
package pinning

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class TrustedIssuerFinder(vararg caCerts: X509Certificate) : IssuerFinder {
  val issuersBySubject: MutableMap<X500Principal, MutableSet<X509Certificate>> = mutableMapOf()

  init {
    for (caCert in caCerts) {
      val subjectPrincipal = caCert.subjectX500Principal
      // Several CAs can share one subject, and each is kept so it can be tried.
      issuersBySubject.getOrPut(subjectPrincipal) { mutableSetOf() }.add(caCert)
    }
  }

  override fun findIssuer(certificate: X509Certificate): X509Certificate? {
    val issuerPrincipal = certificate.issuerX500Principal
    // The issuer is the first CA with a matching subject whose key verifies the signature.
    return issuersBySubject[issuerPrincipal]?.firstOrNull { issuer ->
      try {
        certificate.verify(issuer.publicKey)
        true
      } catch (e: Exception) {
        false
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    return other === this || other is TrustedIssuerFinder && other.issuersBySubject == issuersBySubject
  }

  override fun hashCode(): Int = issuersBySubject.hashCode()
}
