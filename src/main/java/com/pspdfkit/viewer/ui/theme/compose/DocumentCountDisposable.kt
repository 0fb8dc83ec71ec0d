/*
 * Ends the document-count effect by unregistering the listener it was given from the same document
 * coordinator, once Compose disposes the effect.
 */
package com.pspdfkit.viewer.ui.theme.compose

import androidx.compose.runtime.DisposableEffectResult
import com.pspdfkit.ui.DocumentCoordinator

internal class DocumentCountDisposable(
        private val documentCoordinator: DocumentCoordinator,
        private val listener: DocumentCountListener
) : DisposableEffectResult {
    override fun dispose() {
        documentCoordinator.removeOnDocumentsChangedListener(listener)
    }
}
