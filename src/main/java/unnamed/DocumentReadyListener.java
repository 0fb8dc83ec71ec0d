/*
 * Runs once a document view is ready and either attaches or detaches a stored
 * form-element-deselected listener on that view. The variant byte picks the action: 0 adds the
 * listener through PdfFragment, and any other value removes it. The same listener instance is
 * passed in both cases, so an add-variant and a remove-variant can be built around one listener.
 * The view comes from the run call, so the listener is bound to whichever view is ready at that
 * moment.
 */
package unnamed;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public final class DocumentReadyListener implements PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable {
    public final FormManager.OnFormElementDeselectedListener listener;
    public final byte variant;

    public DocumentReadyListener(FormManager.OnFormElementDeselectedListener formElementDeselectedListener, byte variant) {
        this.variant = variant;
        this.listener = formElementDeselectedListener;
    }

    @Override
    public final void run(DocumentView documentView) {
        FormManager.OnFormElementDeselectedListener onFormElementDeselectedListener = this.listener;
        switch (this.variant) {
            case 0:
                PdfFragment.addFormElementDeselectedListenerToView(onFormElementDeselectedListener, documentView);
                return;
            default:
                PdfFragment.removeFormElementDeselectedListenerFromView(onFormElementDeselectedListener, documentView);
                return;
        }
    }
}
