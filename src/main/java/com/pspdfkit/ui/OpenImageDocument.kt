/*
 * Opens an image document source through ImageDocumentLoader and returns its result directly.
 */
package com.pspdfkit.ui

import android.content.Context
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.ImageDocumentLoader

internal fun openImageDocument(
    context: Context,
    imageDocumentSource: DocumentSource
) = ImageDocumentLoader.openDocument(context, imageDocumentSource)
