package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * Runs once the document view is ready. Kind 0 adds the stored listener to the document view's text
 * selection mode listeners, and any other kind removes it.
 */
public final class TextSelectionModeRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final TextSelectionManager.OnTextSelectionModeChangeListener listener;

    public TextSelectionModeRunnable(TextSelectionManager.OnTextSelectionModeChangeListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run(DocumentView documentView) {
        switch (this.kind) {
            case 0:
                documentView.addOnTextSelectionModeChangeListener(this.listener);
                return;
            default:
                documentView.removeOnTextSelectionModeChangeListener(this.listener);
                return;
        }
    }
}
