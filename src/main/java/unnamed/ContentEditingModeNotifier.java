/*
 * Acts once a document view is ready, adding one content-editing mode listener to that view or
 * removing it from the view. The stored kind picks the direction, so one class serves both
 * registration and removal.
 */
package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager;

public final class ContentEditingModeNotifier implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {

    /**
     * Only 0 adds the listener; every other value, not just 1, removes it.
     */
    public final byte kind;
    public final ContentEditingManager.OnContentEditingModeChangeListener listener;

    @Override
    public final void run(DocumentView documentView) {
        switch (this.kind) {
            case 0 -> {
                PdfFragment.addContentEditingModeChangeListenerToView(this.listener, documentView);
            }
            default -> {
                PdfFragment.removeContentEditingModeChangeListenerFromView(this.listener, documentView);
            }
        }
    }

    public ContentEditingModeNotifier(ContentEditingManager.OnContentEditingModeChangeListener contentEditingModeChangeListener, byte kind) {
        this.kind = kind;
        this.listener = contentEditingModeChangeListener;
    }
}
