/*
 * Adds or removes a text form element suggestion request listener on a DocumentView when run
 * receives that view. Kind 0 registers the listener with the view's form listeners, and any other
 * kind unregisters it.
 */
package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public final class DocumentViewReadyAction implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final FormManager.OnTextFormElementSuggestionRequestListener listener;

    public DocumentViewReadyAction(FormManager.OnTextFormElementSuggestionRequestListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run(DocumentView documentView) {
        // Only 0 adds; every nonzero kind, not just 1, removes.
        switch (kind) {
            case 0:
                documentView.getFormListeners().addOnTextFormElementSuggestionRequestListener(listener);
                break;
            default:
                documentView.getFormListeners().removeOnTextFormElementSuggestionRequestListener(listener);
                break;
        }
    }
}
