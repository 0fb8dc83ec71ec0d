/*
 * Adds long-term validation data to an already signed signature field on the IO dispatcher, then
 * saves the document. It checks its preconditions, builds a trusted key store from TrustedKeyStore
 * plus any custom CA certificates, asks the native document for revocation responses, and passes
 * them to the native manager for the named field.
 */
@file:JvmName("AddLtvToDocument")

package com.pspdfkit.internal.signatures.ltv

import com.pspdfkit.exceptions.LongTermValidationException
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.internal.jni.NativeLongTermValidationManager
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.signatures.certificatesToNativeCertificates
import com.pspdfkit.internal.utilities.toArrayList
import com.pspdfkit.signatures.TrustedKeyStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.cert.X509Certificate
import java.util.Objects

internal suspend fun InternalPdfDocument.addLongTermValidation(
    signatureFormElement: SignatureFormElement,
    customCertificates: List<X509Certificate>
) = withContext(Dispatchers.IO) {
        if (!signatureFormElement.isSigned) {
            throw LongTermValidationException("Form element is not signed")
        }

        // The provider is read at index 0 just below, so an empty list must be rejected first.
        if (nativeDocument.documentProviders.isEmpty()) {
            throw LongTermValidationException("Document does not have any document providers")
        }

        // Use the first document provider of the document.
        val documentProvider = nativeDocument.documentProviders[0]

        // An empty list skips native conversion; revocation responses are still requested, relying
        // on the key store alone.
        val nativeCustomCertificates = if (customCertificates.isEmpty()) {
            listOf()
        } else {
            certificatesToNativeCertificates(customCertificates, true)
        }

        // Only CA certificates join the trust store, while every custom certificate, CA or not, is
        // still passed to revocation generation.
        val trustedCertificates = nativeCustomCertificates.filter { it.isCACertificate }
        val trustedKeyStore = TrustedKeyStore.toNativeKeystore()
        trustedKeyStore.addCertificates(trustedCertificates.toArrayList())

        val httpRevocationResponses = nativeDocument.generateCertificateRevocationResponses(
            nativeCustomCertificates,
            trustedKeyStore
        )

        val ltvAdditionResult = NativeLongTermValidationManager.addLtvInformation(
            documentProvider,
            signatureFormElement.fullyQualifiedName,
            httpRevocationResponses,
            trustedKeyStore
        )

        // On error the document is not saved, and a null message makes requireNonNull throw
        // NullPointerException instead.
        if (ltvAdditionResult.hasError) {
            val error = ltvAdditionResult.error
            throw LongTermValidationException(
                Objects.requireNonNull(error.errorMessage)
            )
        }

        // Save document using the default document save options.
        this@addLongTermValidation.save(defaultDocumentSaveOptions)
}
