/*
 * Reads the document's outline on its IO dispatcher and returns it to the suspending caller.
 */
package com.pspdfkit.internal.model

import kotlinx.coroutines.withContext

internal suspend fun InternalPdfDocument.getOutlineAsync() =
    withContext(documentExecutors.ioDispatcher) { outline }
