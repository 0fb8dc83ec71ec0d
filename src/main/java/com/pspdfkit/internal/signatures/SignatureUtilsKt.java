/*
 * Converts signing data between the public signature types and the native bindings, and also holds
 * two geometry helpers for signature annotations. metadataToNativeMetadata builds native metadata
 * with an appearance whose mode comes from appearanceModeToNativeAppearanceMode. Both public
 * certificate converters go through certificateToNativeList, which encodes each certificate and
 * hands the bytes to the native parser. The reverse path turns native certificates and timestamp
 * information into public data objects. findClosestAnnotation and getBoundingBoxFromLines stand
 * alone. Every method is static, and none of them shares state.
 */
package com.pspdfkit.internal.signatures;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.jni.NativeDigitalSignatureMetadata;
import com.pspdfkit.internal.jni.NativeDigitalSignatureType;
import com.pspdfkit.internal.jni.NativePublicKey;
import com.pspdfkit.internal.jni.NativeSignatureAppearance;
import com.pspdfkit.internal.jni.NativeSignatureAppearanceMode;
import com.pspdfkit.internal.jni.NativeTimestampInformation;
import com.pspdfkit.internal.jni.NativeX509Certificate;
import com.pspdfkit.internal.jni.NativeX509ParseOptions;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.signatures.DigitalSignatureMetadata;
import com.pspdfkit.signatures.DigitalSignatureType;
import com.pspdfkit.signatures.HashAlgorithm;
import com.pspdfkit.signatures.PublicKey;
import com.pspdfkit.signatures.SignatureAppearance;
import com.pspdfkit.signatures.SignatureGraphic;
import com.pspdfkit.signatures.X509CertificateData;
import com.pspdfkit.signatures.timestamp.TimestampInformation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import unnamed.AnnotationErrorLogger;
import unnamed.CollectionHelpers;
import unnamed.ExceptionThrower;
import unnamed.ImmutableEmptyList;

public final class SignatureUtilsKt {

    /**
     * @param annotation The annotation to find the closest annotation to.
     */
    public static final Annotation findClosestAnnotation(Annotation annotation, List<? extends Annotation> annotations) {
        // An empty list yields null, and a single candidate is returned without looking at
        // positions.
        if (annotations.size() == 0) {
            return null;
        } else if (annotations.size() == 1) {
            return (Annotation) CollectionHelpers.single(annotations);
        } else {

            // Distances are measured between bounding-box centres, starting from the centre of the
            // given annotation.
            PointF signatureBoxCenter = new PointF(annotation.getBoundingBox().centerX(), annotation.getBoundingBox().centerY());

            Annotation min = null;
            float minDistance = 0.0f;
            for (Annotation textHighlight : annotations) {
                // The squared distance is enough for comparing, because squaring keeps the order
                // of non-negative distances and avoids a square root; centres (0,0) and (3,4) give
                // 25.
                float signatureBoxDistance = MathUtils.getDistanceBetweenPointsSqr(
                    signatureBoxCenter.x, signatureBoxCenter.y,
                    textHighlight.getBoundingBox().centerX(), textHighlight.getBoundingBox().centerY());
                // The first candidate always sets min, and later ones replace it only when
                // strictly closer, so on a tie the earliest in list order wins.
                if (min == null || Float.compare(minDistance, signatureBoxDistance) > 0) {
                    min = textHighlight;
                    minDistance = signatureBoxDistance;
                }
            }
            if (min != null) {
                return min;
            } else {
                AnnotationErrorLogger.logError();
                return null;
            }
        }
    }

    /**
     * Builds a box anchored at the origin that reaches the largest x and y over every point of
     * every line. The maxima start at 0, so negative coordinates never extend the box.
     */
    public static final RectF getBoundingBoxFromLines(List<? extends List<? extends PointF>> lines) {
        RectF bbox = new RectF();
        if (!lines.isEmpty()) {
            float maxX = 0, maxY = 0;
            for (List<? extends PointF> line : lines) {
                for (PointF pt : line) {
                    if (pt.x > maxX) maxX = pt.x;
                    if (pt.y > maxY) maxY = pt.y;
                }
            }
            // Top takes maxY and bottom takes 0, so RectF.height(), which is bottom minus top, is
            // zero or negative here; points (2,3) and (5,1) give left 0, top 3, right 5, bottom 0.
            bbox.set(0, maxY, maxX, 0);
        }

        // A zero width or height is widened to 1, which covers empty input and all-zero points;
        // empty input ends as left 0, top 1, right 1, bottom 0.
        if (bbox.width() == 0) {
            bbox.right = 1;
        }
        if (bbox.height() == 0) {
            bbox.top = 1;
        }

        return bbox;
    }

    /**
     * A null native key maps to null; otherwise a null scheme makes requireNonNull throw
     * NullPointerException.
     */
    public static final PublicKey nativePublicKeyPublicKey(NativePublicKey key) {
        return (key == null) ? null : new PublicKey(Objects.requireNonNull(key.publicKeyScheme()), key.keyLength());
    }

    /**
     * Certificate conversion.
     */
    public static final X509CertificateData nativeX509CertificateToX509CertificateData(NativeX509Certificate certificate) {
        // Copies each native field across unchanged, except the serial number, which arrives as
        // bytes and is decoded as UTF-8 text; a null certificate throws when getPublicKey is
        // called on it.
        return new X509CertificateData(
            nativePublicKeyPublicKey(certificate.getPublicKey()),
            certificate.getIssuerCN(),
            certificate.getIssuerDN(),
            certificate.getSubjectCN(),
            certificate.getSubjectDN(),
            new String(certificate.getSerialNumber(), StandardCharsets.UTF_8),
            certificate.isSelfSigned(),
            certificate.isCACertificate(),
            certificate.getValidFrom(),
            certificate.getValidUntil()
        );
    }

    public static final TimestampInformation nativeTimestampInfoToTimestampInfo(NativeTimestampInformation nativeTimestampInformation) {
        // Only a null timestamp maps to null; the signing certificate is passed on without a null
        // check, and the conversion calls methods on it.
        if (nativeTimestampInformation == null) {
            return null;
        }
        NativeX509Certificate signingCertificate = nativeTimestampInformation.getSigningCertificate();
        X509CertificateData signerCertificate = nativeX509CertificateToX509CertificateData(signingCertificate);
        return new TimestampInformation(
            signerCertificate,
            nativeTimestampInformation.getTrustedDate()
        );
    }

    /**
     * The appearance is always set on the native metadata, while each other optional field is
     * copied only when present, so absent values leave their native setters uncalled.
     */
    public static final NativeDigitalSignatureMetadata metadataToNativeMetadata(Context context, DigitalSignatureMetadata metadata) throws IOException {
        NativeDigitalSignatureMetadata nativeMetadata = NativeDigitalSignatureMetadata.create();

        // If absent always use the default signature appearance settings.
        SignatureAppearance providedAppearance = metadata.getSignatureAppearance();
        if (providedAppearance == null) {
            // Substitutes a fresh default appearance, so the code below never reads from a null
            // appearance.
            providedAppearance = new SignatureAppearance(null, false, false, false, false, null, null, false, false, false, 1023, null);
        }

        // The mode is converted first because the native appearance is created from it; the
        // boolean flags are then copied one by one.
        NativeSignatureAppearance nativeSignatureAppearance = NativeSignatureAppearance.create(appearanceModeToNativeAppearanceMode(providedAppearance.getSignatureAppearanceMode()));
        nativeSignatureAppearance.setReuseExistingSignatureAppearanceStream(providedAppearance.getReuseExistingSignatureAppearanceStream());
        nativeSignatureAppearance.setShowSignatureReason(providedAppearance.getShowSignatureReason());
        nativeSignatureAppearance.setShowSignDate(providedAppearance.getShowSignDate());
        nativeSignatureAppearance.setShowSignerName(providedAppearance.getShowSignerName());
        nativeSignatureAppearance.setShowWatermark(providedAppearance.getShowWatermark());

        SignatureGraphic signatureGraphic = providedAppearance.getSignatureGraphic();
        // The graphic and the watermark are each converted to a native appearance stream with the
        // context only when set; if one is null, its setter is not called.
        if (signatureGraphic != null) {
            nativeSignatureAppearance.setSignatureGraphic(NativeConvertersKt.signatureImageToNativeAnnotationAppearanceStream(context, signatureGraphic));
        }

        SignatureGraphic signatureWatermark = providedAppearance.getSignatureWatermark();
        if (signatureWatermark != null) {
            nativeSignatureAppearance.setSignatureWatermark(NativeConvertersKt.signatureImageToNativeAnnotationAppearanceStream(context, signatureWatermark));
        }

        nativeMetadata.setAppearance(nativeSignatureAppearance);

        Number estimatedSize = metadata.getEstimatedSize();
        if (estimatedSize != null) {
            // Any Number is narrowed with intValue, so a fractional part is dropped, for example
            // 8192.7 becomes 8192.
            nativeMetadata.setEstimatedSize(estimatedSize.intValue());
        }

        HashAlgorithm hashAlgorithm = metadata.getHashAlgorithm();
        if (hashAlgorithm != null) {
            nativeMetadata.setHashAlgorithm(NativeConvertersKt.hashAlgorithmToNativeHashAlgorithm(hashAlgorithm));
        }

        String reason = metadata.getReason();
        if (reason != null) {
            nativeMetadata.setReason(reason);
        }

        String location = metadata.getLocation();
        if (location != null) {
            nativeMetadata.setLocation(location);
        }

        BiometricSignatureData biometricSignatureData = metadata.getBiometricData();
        if (biometricSignatureData != null) {
            nativeMetadata.setBiometricProperties(NativeConvertersKt.convertBiometricSignatureDataToNative(biometricSignatureData));
        }

        return nativeMetadata;
    }

    /**
     * Appearance.
     */
    public static final NativeSignatureAppearanceMode appearanceModeToNativeAppearanceMode(SignatureAppearance.SignatureAppearanceMode appearanceMode) {
        // Each public mode maps to the native constant of the same name; a null mode throws
        // NullPointerException when the switch reads it.
        switch (appearanceMode) {
            case SIGNATURE_ONLY:
                return NativeSignatureAppearanceMode.SIGNATURE_ONLY;
            case DESCRIPTION_ONLY:
                return NativeSignatureAppearanceMode.DESCRIPTION_ONLY;
            case SIGNATURE_AND_DESCRIPTION:
                return NativeSignatureAppearanceMode.SIGNATURE_AND_DESCRIPTION;
            default:
                ExceptionThrower.unreachable();
                return null;
        }
    }

    /**
     * Certificate conversion to native.
     */
    public static final NativeX509Certificate certificateToNativeCertificate(X509Certificate certificate, boolean allowSelfSignedCertificates) throws CertificateEncodingException {
        // Convert the certificates to the native object.
        List<NativeX509Certificate> nativeCertificateList = certificateToNativeList(certificate, allowSelfSignedCertificates);

        // Only the first parsed certificate is returned and any others are dropped; an empty
        // result becomes a checked CertificateEncodingException.
        if (nativeCertificateList.isEmpty()) {
            throw new CertificateEncodingException("Couldn't convert certificate!");
        }
        return nativeCertificateList.get(0);
    }

    /**
     * getEncoded gives the certificate's DER bytes for the native parser; ALLOWCACERTIFICATES is
     * passed only when self-signed certificates are allowed, otherwise the option set is empty.
     */
    private static final List<NativeX509Certificate> certificateToNativeList(X509Certificate certificate, boolean allowSelfSignedCertificates) {
        try {
            // Any throwable, including the checked CertificateEncodingException from getEncoded,
            // is rethrown unchanged through sneakyThrow, although this method declares none.
            return NativeX509Certificate.createFromData(
                certificate.getEncoded(),
                (allowSelfSignedCertificates ? EnumSet.of(NativeX509ParseOptions.ALLOWCACERTIFICATES) : EnumSet.noneOf(NativeX509ParseOptions.class))
            );
        } catch (Throwable thrown) {
            // Propagates the encoding exception without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public static final List<NativeX509Certificate> certificatesToNativeCertificates(List<? extends X509Certificate> certificates, boolean allowSelfSignedCertificates) throws CertificateEncodingException {
        // Empty input returns the shared empty list at once and so never reaches the exception
        // thrown further down.
        if (certificates.isEmpty()) {
            return ImmutableEmptyList.INSTANCE;
        }
        List<NativeX509Certificate> nativeCertificates = new ArrayList<>();
        for (X509Certificate certificate : certificates) {
            List<NativeX509Certificate> certificateList = certificateToNativeList(certificate, allowSelfSignedCertificates);
            // One certificate may parse into several native certificates, and all of them are kept
            // in input order.
            nativeCertificates.addAll(certificateList);
        }

        // A non-empty input whose certificates all parse to empty lists ends in
        // CertificateEncodingException.
        if (!nativeCertificates.isEmpty()) {
            return nativeCertificates;
        }
        throw new CertificateEncodingException("Couldn't convert certificates!");
    }

    public static final NativeDigitalSignatureType typeToNativeType(DigitalSignatureType signatureType) {
        // BASIC and CADES map to the native constants of the same name; a null type throws
        // NullPointerException at the switch.
        switch (signatureType) {
            case BASIC:
                return NativeDigitalSignatureType.BASIC;
            case CADES:
                return NativeDigitalSignatureType.CADES;
            default:
                ExceptionThrower.unreachable();
                return null;
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is while the compiler
     * treats the call as unchecked; the RuntimeException return type lets callers write "throw
     * sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
