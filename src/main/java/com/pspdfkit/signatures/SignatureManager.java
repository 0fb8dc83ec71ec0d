package com.pspdfkit.signatures;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.signatures.SignatureRegistry;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.signatures.signers.Signer;
import com.pspdfkit.utils.PdfLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/**
 * This class is used to configure and register trusted certificates and signers for digital signatures.
 *
 * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
 */
@Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
public final class SignatureManager {

    /**
     * Only static members are used, and the throwing constructor also blocks reflective
     * instantiation.
     */
    private SignatureManager() {
        throw new IllegalStateException("Can't be instantiated.");
    }

    /**
     * Adds an X.509 root certificate from an input stream that is trusted for signing.
     *
     * @param pkcs7certificateInputStream stream to certificate that should be trusted.
     * @throws CertificateException if the certificate could not be loaded.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void addTrustedCertificate(@NonNull InputStream pkcs7certificateInputStream) throws CertificateException {
        // The stream is read but not closed here; the caller keeps ownership of it.
        Preconditions.requireArgumentNotNull(pkcs7certificateInputStream, "pkcs7certificateInputStream", null);
        // Only the first certificate in the stream is parsed. A non-X.509 result throws
        // CertificateException before anything is registered.
        X509Certificate rootCertificate = loadCertificateFromStream(pkcs7certificateInputStream);
        SignatureRegistry.getRegistry().addTrustedCertificate(rootCertificate);
    }

    /**
     * Adds an X.509 root certificate that is trusted for signing.
     *
     * @param certificate certificate that should be trusted.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void addTrustedCertificate(@NonNull X509Certificate certificate) {
        Preconditions.requireArgumentNotNull(certificate, "certificate", null);
        SignatureRegistry.getRegistry().addTrustedCertificate(certificate);
    }

    /**
     * Clear the list of known trusted certificates.
     *
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void clearTrustedCertificates() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        // Locks the registry object itself, not the list; the signer methods below lock the
        // signers map instead.
        synchronized (registry) {
            ((List<X509Certificate>) registry.trustedCertificates).clear();
        }
    }

    /**
     * Returns the list of known trusted certificates.
     *
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static List<X509Certificate> getTrustedCertificates() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        // This is a read-only view, not a copy, so later additions or clears in the registry show
        // through it.
        return Collections.unmodifiableList((List<X509Certificate>) registry.trustedCertificates);
    }

    /**
     * Adds the whole trusted Adobe CA root bundle.
     *
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void addTrustedCertificatesFromAdobeCa() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        registry.addTrustedCertificatesFromAdobeCa();
    }

    /**
     * Adds the certificate authorities trusted by the OS.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void addTrustedCertificatesFromOs() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        registry.addTrustedCertificatesFromOs();
    }

    /**
     * Register a custom signer. A signer already registered under the same ID is replaced.
     *
     * @param signerId The ID that can be used to reference this signer.
     * @param signer   The signer to register.
     * @throws IllegalArgumentException when {@code signerId} is empty.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void addSigner(@NonNull String signerId, @NonNull Signer signer) {
        Preconditions.requireArgumentNotNull(signerId, "identifier", null);
        Preconditions.requireArgumentNotNull(signer, "signer", null);

        SignatureRegistry registry = SignatureRegistry.getRegistry();
        // Null was rejected above, so this only catches the empty string.
        if (TextUtils.isEmpty(signerId)) {
            throw new IllegalArgumentException("Can't register a Signer using an empty or null identifier.");
        }
        Map<String, Signer> signers = (Map<String, Signer>) registry.signers;
        synchronized (signers) {
            // The same ID replaces the previous signer; the replacement is only logged, never
            // rejected.
            if (signers.containsKey(signerId)) {
                PdfLog.w("PSPDFKit.KeyStore", "Overwriting previously registered Signer with identifier: %s", signerId);
            }
            signers.put(signerId, signer);
        }
    }

    /**
     * Removes a signer previously registered with
     * {@link #addSigner(String, Signer)}.
     *
     * @param signerId The signer id that was passed to {@link #addSigner(String, Signer)}.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void removeSigner(@NonNull String signerId) {
        Preconditions.requireArgumentNotNull(signerId, "identifier", null);

        SignatureRegistry registry = SignatureRegistry.getRegistry();
        Map<String, Signer> signers = (Map<String, Signer>) registry.signers;
        synchronized (signers) {
            // An unknown ID leaves the map unchanged.
            signers.remove(signerId);
        }
    }

    /**
     * Clear the list of known signers registered with
     * {@link #addSigner(String, Signer)}.
     *
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    public static void clearSigners() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        Map<String, Signer> signers = (Map<String, Signer>) registry.signers;
        synchronized (signers) {
            signers.clear();
        }
    }

    /**
     * Returns an unmodifiable map with all known signers registered with
     * {@link #addSigner(String, Signer)}.
     *
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static Map<String, Signer> getSigners() {
        SignatureRegistry registry = SignatureRegistry.getRegistry();
        Map<String, Signer> signers = (Map<String, Signer>) registry.signers;
        synchronized (signers) {
            // The returned map is a read-only view, so later addSigner, removeSigner and
            // clearSigners calls show through it.
            return Collections.unmodifiableMap(signers);
        }
    }

    /**
     * Parses a certificate file which is expected to have exactly one certificate inside.
     *
     * @param file the file to read from.
     * @return the parsed certificate.
     * @throws CertificateException if an error occurred in reading or parsing the certificate.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static X509Certificate loadCertificateFromFile(@NonNull File file) throws CertificateException {
        Preconditions.requireArgumentNotNull(file, "file", null);

        // The file stream is closed here even when parsing fails.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            return loadCertificateFromStream(fileInputStream);
        } catch (IOException e) {
            // An IOException from opening, reading or closing the file, such as a missing file, is
            // rethrown wrapped as CertificateException.
            throw new CertificateException(e);
        }
    }

    /**
     * Parses a certificate stream which is expected to have exactly one certificate inside.
     * <p>
     * Note: The certificate file doesn't need to be password protected, because the content is public anyway.
     *
     * @param inputStream the stream to read from.
     * @return the parsed certificate.
     * @throws CertificateException if an error occurred in parsing the certificate.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static X509Certificate loadCertificateFromStream(@NonNull InputStream inputStream) throws CertificateException {
        Preconditions.requireArgumentNotNull(inputStream, "inputStream", null);
        // Throws CertificateException when no X.509 factory is available.
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Parses only the first certificate. Any bytes after it stay unread, and the stream is not
        // closed here.
        final Certificate certificate = certificateFactory.generateCertificate(inputStream);
        // A null result or a certificate of another type is rejected rather than cast.
        if (certificate != null && "X.509".equals(certificate.getType())) {
            return (X509Certificate) certificate;
        } else {
            throw new CertificateException("Loaded certificate is not an X.509 certificate!");
        }
    }

    /**
     * Parses a password protected PFX (PKCS#12) file which should contain a public and private keypair.
     *
     * @param file        the file to read from.
     * @param keyStorePwd the password for the whole keystore .pfx file. Can be null if no keystore password is desired.
     * @param alias       the alias under which the keypair was imported into the key store.
     * @param keyPwd      the password for the private key. Can be null if no key password is required.
     * @return KeyStore.PrivateKeyEntry the keypair contained in the .pfx file.
     * @throws IOException              if the keystore could not be loaded.
     * @throws GeneralSecurityException if the private key entry couldn't be retrieved from the keystore.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static KeyStore.PrivateKeyEntry loadPrivateKeyFromFile(@NonNull File file,
                                                                  @Nullable String keyStorePwd,
                                                                  @NonNull String alias,
                                                                  @Nullable String keyPwd) throws IOException, GeneralSecurityException {
        Preconditions.requireArgumentNotNull(file, "file", null);
        // Unlike the stream variant, this one requires an alias and never falls back to the first
        // one.
        Preconditions.requireArgumentNotNull(alias, "alias", null);

        // The stream is closed even when loading throws; key store errors propagate unwrapped.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            return loadPrivateKeyPairFromStream(fileInputStream, keyStorePwd, alias, keyPwd);
        }
    }

    /**
     * Parses a password protected PFX (PKCS#12) stream which should contain a public and private keypair.
     *
     * @param inputStream the stream to read from.
     * @param keyStorePwd the password for the whole keystore .pfx file. Can be null if no keystore password is desired.
     * @param alias       the alias under which the keypair was imported into the key store.
     *                    If null, the first alias in the key store is used.
     * @param keyPwd      the password for the private key. Can be null if no key password is required.
     * @return KeyStore.PrivateKeyEntry the keypair contained in the .pfx file.
     * @throws IOException              if the keystore could not be loaded.
     * @throws GeneralSecurityException if the private key entry couldn't be retrieved from the keystore.
     * @deprecated "PSPDFKit 8.9. Use {@link com.pspdfkit.signatures.v2.SigningManager} instead."
     */
    @Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
    @NonNull
    public static KeyStore.PrivateKeyEntry loadPrivateKeyPairFromStream(@NonNull InputStream inputStream,
                                                                        @Nullable String keyStorePwd,
                                                                        @Nullable String alias,
                                                                        @Nullable String keyPwd) throws IOException, GeneralSecurityException {
        Preconditions.requireArgumentNotNull(inputStream, "inputStream", null);

        // A null store password becomes an empty char array, not a null one.
        String storePwd = keyStorePwd != null ? keyStorePwd : "";

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // A wrong store password or malformed data surfaces here as IOException. An empty store
        // makes the default alias lookup below throw NoSuchElementException.
        keyStore.load(inputStream, storePwd.toCharArray());

        // Select the first alias as default.
        String keyAlias = alias != null ? alias : keyStore.aliases().nextElement();

        // Check if the alias contains a key entry.
        if (!keyStore.isKeyEntry(keyAlias)) {
            // isKeyEntry is false both for an unknown alias and for a certificate-only entry, so
            // both end here.
            throw new CertificateException("Certificate with alias " + keyAlias + " doesn't exist in passed keystore!");
        }

        // Unlock and read the key entry.
        KeyStore.ProtectionParameter entryPwd = keyPwd != null ? new KeyStore.PasswordProtection(keyPwd.toCharArray()) : null;
        // An unsuitable key password surfaces as UnrecoverableEntryException, which is a
        // GeneralSecurityException.
        KeyStore.Entry key = keyStore.getEntry(keyAlias, entryPwd);
        if (key == null) {
            throw new CertificateException("Certificate with alias " + keyAlias + " doesn't exist in passed keystore!");
        }
        // Type check the key entry.
        if (!(key instanceof KeyStore.PrivateKeyEntry)) {
            // A secret key entry passes isKeyEntry but is rejected here.
            throw new CertificateException("Key entry " + keyAlias + " does not have a private key attached!");
        }

        return (KeyStore.PrivateKeyEntry) key;
    }

}
