package com.pspdfkit.internal.signatures

import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * The signature info of a document, made for it on its IO dispatcher by
 * `InternalPdfDocument.getDocumentSignatureInfoAsync`. Its only caller makes it; it holds no member that
 * the tree reads yet.
 */
internal class DocumentSignatureInfoImpl(private val document: InternalPdfDocument)
