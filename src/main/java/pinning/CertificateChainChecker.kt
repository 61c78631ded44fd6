/*
 * Declares a check on a host's certificate chain that returns a chain or throws
 * SSLPeerUnverifiedException.
 */
package pinning

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException

abstract class CertificateChainChecker {
  @Throws(SSLPeerUnverifiedException::class)
  abstract fun checkChain(hostname: String, chain: List<Certificate>): List<Certificate>
}
