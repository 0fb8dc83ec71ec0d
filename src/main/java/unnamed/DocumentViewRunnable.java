package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;

/**
 * Deferred until the document view is ready: a zoom by code, around a point (x, y) of the page at
 * pageIndex. All fields pass through unchanged to the view's layout manager.
 */
public final class DocumentViewRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte type;
    public final int x;
    public final int y;
    public final int pageIndex;
    public final float scale;
    public final long duration;

    public DocumentViewRunnable(int x, int y, int pageIndex, float scale, long duration, byte type) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.pageIndex = pageIndex;
        this.scale = scale;
        this.duration = duration;
    }

    @Override
    public final void run(DocumentView view) {
        // Type 0 zooms by the factor; every other type value zooms to the scale, with the same arguments.
        switch (type) {
            case 0:
                {
                    view.getLayoutManager().zoomBy(x, y, pageIndex, scale, duration);
                    return;
                }
            default:
                {
                    view.getLayoutManager().zoomTo(x, y, pageIndex, scale, duration);
                    return;
                }
        }
    }
}
