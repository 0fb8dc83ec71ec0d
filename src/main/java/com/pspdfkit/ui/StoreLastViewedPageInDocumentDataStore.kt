/*
 * Records the given page index as the document's last viewed page in the data store entry for that
 * document.
 */
package com.pspdfkit.ui

import com.pspdfkit.internal.document.datastore.DocumentDataStore
import com.pspdfkit.internal.model.InternalPdfDocument

internal suspend fun storeLastViewedPageInDocumentDataStore(document: InternalPdfDocument, currentPageIndex: Int) {
    DocumentDataStore.getInstanceAsync().getDataForDocument(document).putInt("Nutrient.lastViewedPage", currentPageIndex)
}
