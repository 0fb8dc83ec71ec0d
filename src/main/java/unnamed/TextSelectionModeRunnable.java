package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * Runs once the document view is ready. Kind 0 calls PdfFragment.w, and any other kind calls s0;
 * both get the stored listener.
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
                PdfFragment.w(this.listener, documentView);
                return;
            default:
                PdfFragment.s0(this.listener, documentView);
                return;
        }
    }
}
