/*
 * Runs once a DocumentView is ready and attaches or detaches the stored DocumentActionListener on
 * it, through PdfFragment's static helpers. Kind 0 adds the listener and every other kind removes
 * it, so one class serves both directions.
 */
package unnamed;

import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;

public final class DocumentViewReadyAdapter implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final DocumentActionListener listener;

    public DocumentViewReadyAdapter(DocumentActionListener documentActionListener, byte kind) {
        this.kind = kind;
        this.listener = documentActionListener;
    }

    @Override // com.pspdfkit.internal.views.PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable
    public final void run(DocumentView documentView) {
        byte kind = this.kind;
        DocumentActionListener documentActionListener = this.listener;
        // The kind is fixed at construction, so a given instance only ever adds or only ever
        // removes its listener.
        switch (kind) {
            case 0:
                PdfFragment.addDocumentActionListenerToView(documentActionListener, documentView);
                return;
            default:
                PdfFragment.removeDocumentActionListenerFromView(documentActionListener, documentView);
                return;
        }
    }
}
