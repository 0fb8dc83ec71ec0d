package com.pspdfkit.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class DocumentLoadingProgressCollector(
    private val fragment: PdfFragment,
    private val firstEmission: Ref.BooleanRef
) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        // The progress bar is shown only if loading is not yet complete on the first update.
        if (firstEmission.element && value < 1.0) {
            fragment.viewCoordinator.showProgressBar()
        }
        // Cleared on every emission, so the bar can appear only on the first one.
        firstEmission.element = false
        fragment.viewCoordinator.setDocumentLoadingProgress(value)
    }
}
