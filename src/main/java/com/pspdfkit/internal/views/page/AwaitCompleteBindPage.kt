/*
 * Suspending extension that runs the layout's completeBindPage for one document page.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.internal.model.InternalPdfDocument

internal suspend fun PageLayout.awaitCompleteBindPage(document: InternalPdfDocument, pageIndex: Int) {
    this.completeBindPage(document, pageIndex)
}
