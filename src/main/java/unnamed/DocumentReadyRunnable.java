/*
 * Callback receiving a DocumentView that links the stored form element listener to that view. Kind
 * 0 passes the listener and view to PdfFragment.addFormElementUpdatedListenerToView, and any other
 * kind passes them to removeFormElementUpdatedListenerFromView. One class therefore serves as both
 * the adding and the removing callback, with the choice fixed at construction.
 */
package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public final class DocumentReadyRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final FormManager.OnFormElementUpdatedListener listener;

    public DocumentReadyRunnable(FormManager.OnFormElementUpdatedListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override // com.pspdfkit.internal.views.PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable
    public final void run(DocumentView documentView) {
        byte kind = this.kind;
        FormManager.OnFormElementUpdatedListener listener = this.listener;
        switch (kind) {
            case 0:
                PdfFragment.addFormElementUpdatedListenerToView(listener, documentView);
                return;
            default:
                PdfFragment.removeFormElementUpdatedListenerFromView(listener, documentView);
                return;
        }
    }
}
