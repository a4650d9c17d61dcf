/*
 * Indexes CA certificates by subject name, so that a certificate's issuer can be found by name
 * first and then confirmed by signature. Equality and hash depend only on that index, so two
 * instances built from the same certificates compare equal.
 */
package app.tls;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.tls.TrustRootIndex;

public final class TrustAnchorIndex implements TrustRootIndex {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuerMap = new LinkedHashMap<>();

    public TrustAnchorIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            // Certificates that share a subject are grouped in one set in insertion order; an
            // equal certificate given twice is kept once.
            Set<X509Certificate> certificates = this.issuerMap.get(subject);
            if (certificates == null) {
                certificates = new LinkedHashSet<>();
                this.issuerMap.put(subject, certificates);
            }
            certificates.add(caCert);
        }
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate x509) {
        X500Principal issuer = x509.getIssuerX500Principal();
        Set<X509Certificate> candidates = this.issuerMap.get(issuer);
        // An unknown issuer name returns null without any signature check.
        if (candidates == null) {
            return null;
        }
        // The issuer is the first candidate whose public key verifies the signature.
        for (X509Certificate candidate : candidates) {
            // verify throws for a key that did not sign x509; the exception is ignored and the
            // next candidate is tried, so null means no candidate's key matched.
            try {
                x509.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || (other instanceof TrustAnchorIndex && Intrinsics.areEqual(((TrustAnchorIndex) other).issuerMap, this.issuerMap));
    }

    @Override
    public final int hashCode() {
        return this.issuerMap.hashCode();
    }
}
