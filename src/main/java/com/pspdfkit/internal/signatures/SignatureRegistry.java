package com.pspdfkit.internal.signatures;

import com.pspdfkit.signatures.signers.Signer;
import com.pspdfkit.utils.PdfLog;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The certificates trusted for digital signatures and the signers registered by identifier, for the process. */
public final class SignatureRegistry {
    private static final SignatureRegistry REGISTRY = new SignatureRegistry();

    public final List<X509Certificate> trustedCertificates = new ArrayList<>();
    public final Map<String, Signer> signers = new HashMap<>();

    public static SignatureRegistry getRegistry() {
        return REGISTRY;
    }

    public synchronized void addTrustedCertificate(X509Certificate certificate) {
        if (!trustedCertificates.contains(certificate)) {
            trustedCertificates.add(certificate);
        }
    }

    /** The root certificates of the system's store of certificate authorities. */
    public void addTrustedCertificatesFromOs() {
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            store.load(null, null);
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                Certificate certificate = store.getCertificate(aliases.nextElement());
                if (certificate instanceof X509Certificate) {
                    addTrustedCertificate((X509Certificate) certificate);
                }
            }
        } catch (Exception e) {
            PdfLog.e("PSPDFKit.Signatures", e, "The system's certificate authorities could not be read.");
        }
    }

    /** The Adobe CA bundle is not shipped with this build, so no certificate is added. */
    public void addTrustedCertificatesFromAdobeCa() {
        PdfLog.w("PSPDFKit.Signatures", "The Adobe CA certificate bundle is not part of this build; no certificate was added.");
    }
}
