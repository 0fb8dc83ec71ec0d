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
        byte k = kind;
        FormManager.OnTextFormElementSuggestionRequestListener l = listener;
        switch (k) {
            case 0:
                documentView.getFormListeners().addOnTextFormElementSuggestionRequestListener(l);
                break;
            default:
                documentView.getFormListeners().removeOnTextFormElementSuggestionRequestListener(l);
                break;
        }
    }
}
