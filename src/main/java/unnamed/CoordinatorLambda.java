/*
 * A no-argument function object that captures a coordinator and a flag. On invoke it passes both
 * to the coordinator's static v (variant 0) or t (any other variant) and returns that call's
 * result.
 */
package unnamed;

import com.pspdfkit.internal.ui.PdfActivityUserInterfaceCoordinator;

public final class CoordinatorLambda implements k82 {

    public final byte variant;
    public final PdfActivityUserInterfaceCoordinator coordinator;
    public final boolean enabled;

    public CoordinatorLambda(PdfActivityUserInterfaceCoordinator pdfActivityUserInterfaceCoordinator, boolean z, byte b) {
        this.variant = b;
        this.coordinator = pdfActivityUserInterfaceCoordinator;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        boolean z = this.enabled;
        PdfActivityUserInterfaceCoordinator pdfActivityUserInterfaceCoordinator = this.coordinator;
        switch (this.variant) {
            case 0:
                return PdfActivityUserInterfaceCoordinator.v(pdfActivityUserInterfaceCoordinator, z);
            // Every variant other than 0 ends up here, so only 0 selects v.
            default:
                return PdfActivityUserInterfaceCoordinator.t(pdfActivityUserInterfaceCoordinator, z);
        }
    }
}
