/*
 * Turns a private key entry into a list of X.509 certificates. It uses the entry's certificate
 * chain, or the entry's single certificate when there is no chain.
 */
package com.pspdfkit.signatures;

import params.ParameterChecks;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import collections.CollectionUtils;

public final class SigningManagerKt {
    public static final List<X509Certificate> getX509Certificates(KeyStore.PrivateKeyEntry privateKeyEntry) {
        try {
            Certificate[] certificates;
            ParameterChecks.checkNotNullParameter("<this>", privateKeyEntry);
            Certificate[] certificateChain = privateKeyEntry.getCertificateChain();
            // Without a chain, the result is a one-element list holding the entry's certificate.
            if (certificateChain == null) {
                certificates = new Certificate[]{privateKeyEntry.getCertificate()};
            } else {
                certificates = certificateChain;
            }
            ArrayList<X509Certificate> x509Certificates = new ArrayList<>(certificates.length);
            for (Certificate certificate : certificates) {
                // A single non-X.509 certificate anywhere aborts the whole call, so no partial
                // list is returned.
                if (!(certificate instanceof X509Certificate)) {
                    throw new CertificateEncodingException("The certificate inside the private key must be a X.509 certificate.");
                }
                x509Certificates.add((X509Certificate) certificate);
            }
            return CollectionUtils.toList(x509Certificates);
        } catch (Throwable thrown) {
            // rethrow never returns. Writing "throw" here satisfies the compiler while letting the
            // checked CertificateEncodingException escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked exceptions that aren't declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so the original Throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
