/*
 * Gathers into one type the document connection, the SDK's document, scroll and UI-visibility
 * listeners, the form-manager listeners and CustomPdfActions, so that a single object both
 * receives viewer events and exposes actions to a host. On top of these it adds getter and setter
 * pairs for four Compose-side listeners.
 */
package com.pspdfkit.internal.jetpack.compose;

import com.pspdfkit.jetpack.compose.interactors.AnnotationListener;
import com.pspdfkit.jetpack.compose.interactors.DocumentConnection;
import com.pspdfkit.jetpack.compose.interactors.FormListener;
import com.pspdfkit.jetpack.compose.interactors.UiListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.ui.UiVisibleCallback;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public interface ComposePdfFragmentInterfaces extends DocumentConnection, DocumentListener, UiVisibleCallback, DocumentScrollListener, FormManager.OnFormElementClickedListener, FormManager.OnFormElementSelectedListener, FormManager.OnFormElementDeselectedListener, FormManager.OnFormElementUpdatedListener, FormManager.OnFormElementEditingModeChangeListener, FormManager.OnFormElementViewUpdatedListener, CustomPdfActions {
    AnnotationListener getAnnotationListener();

    /**
     * Fully qualified because this Compose DocumentListener shares its simple name with the SDK
     * listener imported above, which this interface extends.
     */
    com.pspdfkit.jetpack.compose.interactors.DocumentListener getDocumentListener();

    FormListener getFormListener();

    UiListener getUiListener();

    void setAnnotationListener(AnnotationListener annotationListener);

    void setDocumentListener(com.pspdfkit.jetpack.compose.interactors.DocumentListener documentListener);

    void setFormListener(FormListener formListener);

    void setUiListener(UiListener uiListener);
}
