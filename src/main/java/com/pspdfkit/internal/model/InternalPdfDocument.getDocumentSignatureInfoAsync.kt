/*
 * Builds the signature info on the document's IO dispatcher, so the suspending caller does not run
 * the construction itself.
 */
package com.pspdfkit.internal.model

import com.pspdfkit.internal.signatures.DocumentSignatureInfoImpl
import kotlinx.coroutines.withContext

/**
 * Creates a [DocumentSignatureInfoImpl] for this document.
 */
internal suspend fun InternalPdfDocument.getDocumentSignatureInfoAsync(): DocumentSignatureInfoImpl =
    withContext(documentExecutors.ioDispatcher) {
        // The labeled this is the receiver document, not the coroutine scope of the lambda.
        return@withContext DocumentSignatureInfoImpl(this@getDocumentSignatureInfoAsync)
    }
