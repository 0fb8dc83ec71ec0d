package unnamed;

import android.view.View;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;

/**
 * Implements two callback interfaces, and the variant picks the target. For coordinated views, 2
 * shows or hides the error view, 3 switches scrolling and anything else zooming (the steps of the
 * coordinator's setters, which the Kotlin coordinator runs as its own lambdas). For a document
 * view, 0 switches scrolling and anything else zooming (the fragment's).
 */
public final class ViewCoordinatorCallback implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable,
        PdfFragmentViewCoordinator.OnViewsCreatedRunnable {

    public final byte variant;
    public final boolean enabled;

    /**
     * Both run methods read the same variant, so one value maps differently per interface.
     */
    public ViewCoordinatorCallback(byte variant, boolean enabled) {
        this.variant = variant;
        this.enabled = enabled;
    }

    @Override
    public void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        switch (this.variant) {
            case 2:
                View errorView = coordinatedViews.getOrCreateErrorView();
                if (enabled) {
                    if (errorView.getParent() == null) coordinatedViews.rootLayout.addView(errorView);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // Hiding detaches the view, and showing re-adds it only when it has no parent, so
                    // it is never added twice.
                    coordinatedViews.rootLayout.removeView(errorView);
                    errorView.setVisibility(View.GONE);
                }
                return;
            case 3:
                coordinatedViews.documentView.setScrollingEnabled(enabled);
                return;
            default:
                coordinatedViews.documentView.setZoomingEnabled(enabled);
                return;
        }
    }

    @Override
    public void run(DocumentView documentView) {
        switch (this.variant) {
            case 0:
                documentView.setScrollingEnabled(enabled);
                return;
            default:
                documentView.setZoomingEnabled(enabled);
                return;
        }
    }
}
