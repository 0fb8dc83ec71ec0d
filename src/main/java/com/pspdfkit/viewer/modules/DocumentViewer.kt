package com.pspdfkit.viewer.modules

import android.content.Context

import unnamed.ru3

interface DocumentViewer<DocumentType> {

    fun viewDocument(
        context: Context,
        document: DocumentType,
        animate: Boolean = true,
        openAsTab: Boolean = false,
        pageIndex: Int? = null,
    )

    fun observeViewedDocuments(): ru3
}
