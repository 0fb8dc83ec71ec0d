package com.pspdfkit.internal.signatures.ltv

import android.content.Context
import com.pspdfkit.internal.jni.NativeDigitalSignatureMetadata
import com.pspdfkit.internal.jni.NativeX509Certificate
import com.pspdfkit.internal.signatures.metadataToNativeMetadata
import com.pspdfkit.internal.signatures.typeToNativeType
import com.pspdfkit.internal.utilities.asInternalDocument
import com.pspdfkit.internal.utilities.toArrayList
import com.pspdfkit.signatures.DigitalSignatureMetadata
import com.pspdfkit.signatures.DigitalSignatureType
import com.pspdfkit.signatures.SignerOptions
import com.pspdfkit.signatures.TrustedKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Revocation responses and a trust store are added only for CAdES signers with LTV enabled and at
 * least one CA certificate.
 */
internal suspend fun getMetaDataWithLtv(
    context: Context,
    signerOptions: SignerOptions,
    nativeCertificates: List<NativeX509Certificate>
): NativeDigitalSignatureMetadata {
    val caCertificates = nativeCertificates.filter { it.isCACertificate }

    val signerMetaData = metadataToNativeMetadata(
        context,
        signerOptions.metadata ?: DigitalSignatureMetadata()
    )

    // The type is set before the early return, so metadata without LTV still carries it.
    signerMetaData.type = typeToNativeType(signerOptions.type)

    // Without LTV, a CA certificate or a CAdES signature, the metadata is returned as is.
    if (!signerOptions.enableLtv || caCertificates.isEmpty() || signerOptions.type != DigitalSignatureType.CADES) {
        return signerMetaData
    }

    // If LTV is enabled and a CA certificate is available, we need to set it to the metadata
    // and also we need to generate revocation responses.
    signerMetaData.trustedKeyStore = TrustedKeyStore.toNativeKeystore()
    signerMetaData.trustedKeyStore.addCertificates(caCertificates.toArrayList())

    // Generation runs on IO and is awaited at once, so this function suspends until it finishes.
    // await rethrows any failure from the block.
    val revocationResponseDeferred = CoroutineScope(Dispatchers.IO).async {
        val nativeDocument = signerOptions
            .signatureFormField
            .signatureInfo
            .document
            .asInternalDocument()
            .nativeDocument

        nativeDocument.generateCertificateRevocationResponses(
            nativeCertificates,
            signerMetaData.trustedKeyStore
        )
    }

    signerMetaData.httpRevocationResponses = revocationResponseDeferred.await()

    return signerMetaData
}
