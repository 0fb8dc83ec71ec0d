package com.pspdfkit.internal.ui.drawable

import android.content.Context
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

/**
 * Collects [PdfDrawable]s from all registered providers for a given page.
 *
 * @param document The PDF document model, or null if no document is open.
 * @param pdfDrawableProviders List of registered drawable providers.
 * @param context Android context for creating drawables.
 * @param pageIndex The 0-based page index to get drawables for.
 * @return List of drawables for the page; empty if no document is open. Providers returning null contribute nothing.
 */
internal suspend fun getPdfDrawablesForPage(
    document: InternalPdfDocument?,
    pdfDrawableProviders: List<PdfDrawableProvider>,
    context: Context,
    pageIndex: Int
): List<PdfDrawable> {
    // With no document open, no provider is queried at all.
    if (document == null) {
        return emptyList()
    }
    val result = mutableListOf<PdfDrawable>()
    // Providers are queried one after another, so drawables keep the order of the provider list.
    for (provider in pdfDrawableProviders) {
        val drawables = provider.getDrawablesForPage(context, document, pageIndex)
        // A null result from a provider adds nothing.
        result.addAll(drawables ?: emptyList())
    }
    return result
}

/** [getPdfDrawablesForPage] for the views that render through RxJava. */
internal fun getPdfDrawablesForPageAsync(
    document: InternalPdfDocument?,
    pdfDrawableProviders: List<PdfDrawableProvider>,
    context: Context,
    pageIndex: Int
): Single<List<PdfDrawable>> = rxSingle { getPdfDrawablesForPage(document, pdfDrawableProviders, context, pageIndex) }
