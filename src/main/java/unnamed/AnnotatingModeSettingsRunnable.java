package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;

/**
 * Runs once the fragment's document view is ready. It hands the listener and that view to one of
 * two PdfFragment helpers.
 */
public final class AnnotatingModeSettingsRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final OnAnnotatingModeSettingsChangeListener listener;

    public AnnotatingModeSettingsRunnable(OnAnnotatingModeSettingsChangeListener onAnnotatingModeSettingsChangeListener, byte b) {
        this.kind = b;
        this.listener = onAnnotatingModeSettingsChangeListener;
    }

    @Override
    public final void run(DocumentView documentView) {
        byte kind = this.kind;
        OnAnnotatingModeSettingsChangeListener onAnnotatingModeSettingsChangeListener = this.listener;
        // Kind 0 goes to J. Every other value, including unexpected ones, goes to i.
        switch (kind) {
            case 0:
                PdfFragment.J(onAnnotatingModeSettingsChangeListener, documentView);
                return;
            default:
                PdfFragment.i(onAnnotatingModeSettingsChangeListener, documentView);
                return;
        }
    }
}
