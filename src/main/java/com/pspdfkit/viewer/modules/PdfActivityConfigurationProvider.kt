package com.pspdfkit.viewer.modules

import android.content.Context
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

/** Provides generic [PdfActivityConfiguration] for the given context, optional page, and optional document ID. */
interface PdfActivityConfigurationProvider {

    /** Returns a [PdfActivityConfiguration] for the given context and optional page and document ID. */
    fun getConfiguration(
        context: Context,
        pageIndex: Int? = null,
        documentId: String? = null
    ): PdfActivityConfiguration
}
