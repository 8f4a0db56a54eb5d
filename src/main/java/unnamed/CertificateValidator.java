/*
 * Abstract hook that takes a peer certificate chain and a hostname and returns a chain, or throws
 * SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateValidator {
   public abstract List<Certificate> validateChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
