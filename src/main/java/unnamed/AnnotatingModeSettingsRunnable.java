package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;

/**
 * Runs once the fragment's document view is ready. It adds the listener to that view's annotating
 * controller, or removes it.
 */
public final class AnnotatingModeSettingsRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte kind;
    public final OnAnnotatingModeSettingsChangeListener listener;

    public AnnotatingModeSettingsRunnable(OnAnnotatingModeSettingsChangeListener onAnnotatingModeSettingsChangeListener, byte kind) {
        this.kind = kind;
        this.listener = onAnnotatingModeSettingsChangeListener;
    }

    @Override
    public final void run(DocumentView documentView) {
        // Kind 0 adds. Every other value, including unexpected ones, removes.
        switch (kind) {
            case 0:
                documentView.getAnnotatingHandler().addOnSettingsChangeListener(listener);
                return;
            default:
                documentView.getAnnotatingHandler().removeOnSettingsChangeListener(listener);
                return;
        }
    }
}
