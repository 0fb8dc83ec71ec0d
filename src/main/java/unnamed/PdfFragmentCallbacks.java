/*
 * Combines three fragment callbacks in one object, each forwarding to a static PdfFragment method
 * together with the stored fragment. A password submission reloads the fragment with that
 * password. When the views are created, the kind picks which view to show, and when the document
 * view is ready the page is shown and special mode restored.
 */
package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfPasswordView;

public final class PdfFragmentCallbacks implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable, PdfFragmentViewCoordinator.OnViewsCreatedRunnable, PdfPasswordView.OnPasswordSubmitListener {

    public final byte kind;
    public final PdfFragment fragment;

    @Override
    public final void onPasswordSubmit(PdfPasswordView pdfPasswordView, String password) {
        PdfFragment.reloadWithPassword(this.fragment, pdfPasswordView, password);
    }

    @Override
    public final void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        // Kind 1 shows the document view, 2 the error view and 4 the password error. Kind 0, kind
        // 3 and every other value fall through to the password view.
        switch (this.kind) {
            case 1:
                PdfFragment.showDocumentView(this.fragment, coordinatedViews);
                return;
            case 2:
                PdfFragment.showErrorView(this.fragment, coordinatedViews);
                return;
            case 4:
                PdfFragment.showPasswordError(this.fragment, coordinatedViews);
                return;
            default:
                PdfFragment.showPasswordView(this.fragment, coordinatedViews);
                return;
        }
    }

    @Override
    public final void run(DocumentView documentView) {
        PdfFragment.showPageAndRestoreSpecialMode(this.fragment, documentView);
    }

    public PdfFragmentCallbacks(PdfFragment fragment, byte kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
