package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;

/**
 * Implements two callback interfaces, and the variant picks the target. For coordinated views, 2
 * goes to f, 3 to c and anything else to a. For a document view, 0 goes to v0 and anything else to
 * k.
 */
public final class ViewCoordinatorCallback implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable,
        PdfFragmentViewCoordinator.OnViewsCreatedRunnable {

    public final byte variant;
    public final boolean flag;

    /**
     * Both run methods read the same variant, so one value maps differently per interface.
     */
    public ViewCoordinatorCallback(byte b, boolean z) {
        this.variant = b;
        this.flag = z;
    }

    @Override
    public void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        boolean z = this.flag;
        switch (this.variant) {
            case 2:
                PdfFragmentViewCoordinator.f(z, coordinatedViews);
                return;
            case 3:
                PdfFragmentViewCoordinator.c(z, coordinatedViews);
                return;
            default:
                PdfFragmentViewCoordinator.a(z, coordinatedViews);
                return;
        }
    }

    @Override
    public void run(DocumentView documentView) {
        boolean z = this.flag;
        switch (this.variant) {
            case 0:
                PdfFragment.v0(z, documentView);
                return;
            default:
                PdfFragment.k(z, documentView);
                return;
        }
    }
}
