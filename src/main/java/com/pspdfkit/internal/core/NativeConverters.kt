@file:JvmName("NativeConvertersKt")

package com.pspdfkit.internal.core

import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.internal.jni.NativeMeasurementScale
import com.pspdfkit.internal.jni.NativeUnitFrom
import com.pspdfkit.internal.jni.NativeUnitTo

/** The engine's form of a measurement scale; the units keep their names. */
fun scaleToNativeMeasurementScale(scale: Scale): NativeMeasurementScale =
    NativeMeasurementScale(
        NativeUnitFrom.valueOf(scale.unitFrom.name),
        NativeUnitTo.valueOf(scale.unitTo.name),
        scale.valueFrom.toDouble(),
        scale.valueTo.toDouble(),
    )

/** The engine's image encoding of a bitmap compression format: JPEG, PNG and WEBP only. */
fun compressionFormatToNativeImageEncoding(compressFormat: android.graphics.Bitmap.CompressFormat): com.pspdfkit.internal.jni.NativeImageEncoding =
    when (compressFormat) {
        android.graphics.Bitmap.CompressFormat.JPEG -> com.pspdfkit.internal.jni.NativeImageEncoding.JPEG
        android.graphics.Bitmap.CompressFormat.PNG -> com.pspdfkit.internal.jni.NativeImageEncoding.PNG
        @Suppress("DEPRECATION") android.graphics.Bitmap.CompressFormat.WEBP -> com.pspdfkit.internal.jni.NativeImageEncoding.WEBP
        else -> throw IllegalArgumentException("Unknown compression format:$compressFormat")
    }

/** The constant of the other enum at the same position (the engine's enums follow the public ones). */
fun <S : Enum<S>, T : Enum<T>> mapEnum(value: S, cls: Class<T>): T = cls.enumConstants!![value.ordinal]

/** The engine's key of a private key entry: its PKCS#8 or PKCS#1 encoding. */
@Throws(java.security.cert.CertificateEncodingException::class)
fun privateKeyEntryToNativePrivateKey(privateKeyEntry: java.security.KeyStore.PrivateKeyEntry): com.pspdfkit.internal.jni.NativePrivateKey {
    val privateKey = privateKeyEntry.privateKey
    val encoding = when (privateKey.format) {
        "PKCS#1" -> com.pspdfkit.internal.jni.NativePrivateKeyEncoding.PKCS1
        "PKCS#8" -> com.pspdfkit.internal.jni.NativePrivateKeyEncoding.PKCS8
        null -> throw java.security.cert.CertificateEncodingException("Could not get the private key format from the key pair.")
        else -> throw java.security.cert.CertificateEncodingException("Invalid private key format: ${privateKey.format} Only PKCS#8 and PKCS#1 are supported!")
    }
    return com.pspdfkit.internal.jni.NativePrivateKey.createFromRawPrivateKey(privateKey.encoded, encoding)
        ?: throw java.security.cert.CertificateEncodingException("Could not decode private key.")
}

fun hashAlgorithmToNativeHashAlgorithm(hashAlgorithm: com.pspdfkit.signatures.HashAlgorithm): com.pspdfkit.internal.jni.NativeHashAlgorithm =
    com.pspdfkit.internal.jni.NativeHashAlgorithm.valueOf(hashAlgorithm.name)

/** The engine's certificate of an X.509 certificate (a self-signed or CA one too, when allowed). */
@Throws(java.security.cert.CertificateEncodingException::class)
fun certificateToNativeCertificate(certificate: java.security.cert.X509Certificate, allowSelfSignedCertificates: Boolean): com.pspdfkit.internal.jni.NativeX509Certificate =
    com.pspdfkit.internal.jni.NativeX509Certificate.createFromData(
        certificate.encoded,
        if (allowSelfSignedCertificates) java.util.EnumSet.of(com.pspdfkit.internal.jni.NativeX509ParseOptions.ALLOWCACERTIFICATES)
        else java.util.EnumSet.noneOf(com.pspdfkit.internal.jni.NativeX509ParseOptions::class.java),
    ).firstOrNull() ?: throw java.security.cert.CertificateEncodingException("Couldn't convert certificate!")

/** A signature appearance for the engine: its mode (of the same name), the lines of its description, its graphic and watermark. */
@Throws(java.io.IOException::class)
fun signatureAppearanceToNativeSignatureAppearance(context: android.content.Context?, signatureAppearance: com.pspdfkit.signatures.SignatureAppearance): com.pspdfkit.internal.jni.NativeSignatureAppearance =
    com.pspdfkit.internal.jni.NativeSignatureAppearance.create(
        com.pspdfkit.internal.jni.NativeSignatureAppearanceMode.valueOf(signatureAppearance.signatureAppearanceMode.name),
    ).apply {
        setReuseExistingSignatureAppearanceStream(signatureAppearance.reuseExistingSignatureAppearanceStream())
        setShowSignatureLocation(signatureAppearance.showSignatureLocation())
        setShowSignatureReason(signatureAppearance.showSignatureReason())
        setShowSignDate(signatureAppearance.showSignDate())
        setShowSignerName(signatureAppearance.showSignerName())
        setShowWatermark(signatureAppearance.showWatermark())
        setShowDateTimezone(signatureAppearance.showDateTimezone())
        // The graphic and the watermark are set only when present.
        signatureAppearance.signatureGraphic?.let { setSignatureGraphic(signatureImageToNativeAnnotationAppearanceStream(context!!, it)) }
        signatureAppearance.signatureWatermark?.let { setSignatureWatermark(signatureImageToNativeAnnotationAppearanceStream(context!!, it)) }
    }

/** A signature's graphic for the engine: an image, read from its Uri, or a PDF's bytes, whose first page is drawn. */
@Throws(java.io.IOException::class)
fun signatureImageToNativeAnnotationAppearanceStream(context: android.content.Context, graphic: com.pspdfkit.signatures.SignatureAppearance.SignatureGraphic): com.pspdfkit.internal.jni.NativeAnnotationAppearanceStream =
    if (graphic.isImage) com.pspdfkit.internal.jni.NativeAnnotationAppearanceStream(com.pspdfkit.internal.jni.NativeImageFactory.fromUri(context, graphic.uri).first, null)
    else com.pspdfkit.internal.jni.NativeAnnotationAppearanceStream(null, com.pspdfkit.internal.jni.NativeDataDescriptor(null, null, null, null,
        context.contentResolver.openInputStream(graphic.uri)?.use { it.readBytes() } ?: throw java.io.IOException("Could not read ${graphic.uri}")))

/** The engine's biometric properties of a signature's biometric data; null without data. */
fun convertBiometricSignatureDataToNative(data: com.pspdfkit.signatures.BiometricSignatureData?): com.pspdfkit.internal.jni.NativeSignatureBiometricProperties? =
    data?.let {
        com.pspdfkit.internal.jni.NativeSignatureBiometricProperties(
            it.touchRadius,
            when (it.inputMethod) {
                com.pspdfkit.signatures.BiometricSignatureData.InputMethod.FINGER -> com.pspdfkit.internal.jni.NativeSignatureInputMethod.FINGER
                com.pspdfkit.signatures.BiometricSignatureData.InputMethod.STYLUS -> com.pspdfkit.internal.jni.NativeSignatureInputMethod.THIRDPARTYSTYLUS
                com.pspdfkit.signatures.BiometricSignatureData.InputMethod.MOUSE -> com.pspdfkit.internal.jni.NativeSignatureInputMethod.MOUSE
                com.pspdfkit.signatures.BiometricSignatureData.InputMethod.APPLE_PENCIL -> com.pspdfkit.internal.jni.NativeSignatureInputMethod.APPLEPENCIL
                null -> null
            },
        )
    }

/** The annotation type of an engine annotation type (the engine's types are in the order of the annotation types). */
fun nativeAnnotationTypeToAnnotationType(type: com.pspdfkit.internal.jni.NativeAnnotationType): com.pspdfkit.annotations.AnnotationType =
    com.pspdfkit.annotations.AnnotationType.values()[type.ordinal]
