package com.pspdfkit.internal.signatures;

import com.pspdfkit.signatures.KeyFileHelpersKt;
import com.pspdfkit.signatures.SignerOptions;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import unnamed.DebugLog;
import unnamed.ImmutableEmptyList;
import unnamed.RememberHelper;

/**
 * Contains helper functions for signing operations.
 */
public final class SigningManagerInternalKt {

    /**
     * @return Signer certificates, either provided directly, or loaded from the private key entry.
     */
    static final List<X509Certificate> getCertificates(SignerOptions opts) {
        // Directly provided certificates take precedence. The key entry is read only when that
        // list is empty.
        List<X509Certificate> certificates = opts.getCertificates();
        if (certificates.isEmpty()) {
            KeyStore.PrivateKeyEntry keyEntry = opts.getPrivateKeyEntry();
            if (keyEntry != null) {
                List<X509Certificate> certs = KeyFileHelpersKt.getX509Certificates(keyEntry);
                if (certs != null) {
                    return certs;
                }
            }
            // Never returns null: an empty list means neither source supplied certificates.
            return ImmutableEmptyList.INSTANCE;
        }
        return certificates;
    }

    /**
     * Checks that either certificates or a private key entry are provided in the options and reports the methodName if not.
     *
     * @return Signer certificates, either provided directly, or loaded from the private key entry.
     */
    static final List<X509Certificate> requireCertificates(SignerOptions opts, String methodName) {
        // Unlike getCertificates, this returns null and logs when no source applies. A key entry
        // that yields an empty list is returned without logging.
        List<X509Certificate> certificates = opts.getCertificates();
        if (certificates.isEmpty()) {
            KeyStore.PrivateKeyEntry keyEntry = opts.getPrivateKeyEntry();
            if (keyEntry != null) {
                List<X509Certificate> certs = KeyFileHelpersKt.getX509Certificates(keyEntry);
                if (certs != null) {
                    certificates = certs;
                } else {
                    certificates = null;
                }
            } else {
                certificates = null;
            }
        }

        if (certificates == null) {
            DebugLog.log(RememberHelper.concat(methodName, ": Please provide either X509Certificates or a private key in SignerOptions to proceed."));
        }
        return certificates;
    }
}
