package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;

/**
 * Deferred until the document view is ready. All fields pass through unchanged.
 */
public final class DocumentViewRunnable implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final byte type;
    public final int startX;
    public final int startY;
    public final int endX;
    public final float scale;
    public final long duration;

    public DocumentViewRunnable(int startX, int startY, int endX, float scale, long duration, byte type) {
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.scale = scale;
        this.duration = duration;
    }

    @Override
    public final void run(DocumentView view) {
        // Type 0 calls q0; every other type value calls e0 with the same arguments.
        switch (type) {
            case 0:
                {
                    float scale = this.scale;
                    long duration = this.duration;
                    PdfFragment.q0(startX, startY, endX, scale, duration, view);
                    return;
                }
            default:
                {
                    float scale = this.scale;
                    long duration = this.duration;
                    PdfFragment.e0(startX, startY, endX, scale, duration, view);
                    return;
                }
        }
    }
}
