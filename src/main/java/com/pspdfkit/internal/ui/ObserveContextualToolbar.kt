/*
 * Watches the contextual toolbar state from the coordinator and reacts to each emission. When a
 * draggable toolbar's position has changed, it saves that position to preferences. It then
 * refreshes the main toolbar visibility and content padding, and notifies the interface
 * coordinator.
 */
package com.pspdfkit.internal.ui

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.jetpack.compose.toolbar.getPositionPreferenceId
import com.pspdfkit.jetpack.compose.toolbar.toDockPosition
import com.pspdfkit.preferences.PSPDFKitPreferences
import kotlin.jvm.internal.Ref

/**
 * Suspends for as long as the collection runs. persistedPosition holds the last saved kind and
 * position pair, which is how repeated emissions of the same pair are detected.
 */
internal suspend fun observeContextualToolbar(
    toolbarCoordinator: ToolbarCoordinator,
    persistedPosition: Ref.ObjectRef<Pair<ContextualToolbarKind, ToolbarPosition>?>,
    toolbarComposeHost: ComposeView,
    pdfUi: PdfUiImpl,
) {
    toolbarCoordinator.contextualToolbar.collect { state ->
        // Persist position if changed
        if (state?.isDraggable == true &&
            persistedPosition.element != (state.kind to state.position)
        ) {
            // Recorded before writing, so later emissions with an equal pair skip the preference
            // write.
            persistedPosition.element = state.kind to state.position
            // The host view's layout direction is passed on so the dock position is converted for
            // RTL or LTR layouts.
            val isRtl = toolbarComposeHost.layoutDirection == View.LAYOUT_DIRECTION_RTL
            PSPDFKitPreferences.get(pdfUi.activity).setLastToolbarPosition(
                state.kind.getPositionPreferenceId(),
                state.position.toDockPosition(isRtl),
            )
        }
        // Re-evaluate the main toolbar visibility and single-tree inset
        // accounting every time the contextual state changes.
        pdfUi.refreshMainToolbarVisibility()
        // A null state means no contextual toolbar is present, so the padding leaves room for
        // none.
        pdfUi.applySingleTreeContentPadding(hasContextualToolbar = state != null)
        // Trigger coordinator update when contextual toolbar state changes
        pdfUi.userInterfaceCoordinator?.onComposeContextualToolbarChanged()
    }
}
