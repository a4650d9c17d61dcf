/*
 * Supplies one shared Conscrypt hostname verifier through the INSTANCE singleton.
 */
package app.backup;

import org.conscrypt.ConscryptHostnameVerifier;

public final class ConscryptVerifier implements ConscryptHostnameVerifier {
    public static final ConscryptVerifier INSTANCE = new ConscryptVerifier();
}
