/*
 * Declares a generic contract for opening a document of some type and for observing which
 * documents get viewed.
 */
package com.pspdfkit.viewer.modules

import android.content.Context

import io.reactivex.rxjava3.core.Observable

interface DocumentViewer<DocumentType : Any> {

    fun viewDocument(
        context: Context,
        document: DocumentType,
        animate: Boolean = true,
        openAsTab: Boolean = false,
        pageIndex: Int? = null,
    )

    fun observeViewedDocuments(): Observable<DocumentType>
}
