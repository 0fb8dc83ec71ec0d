/*
 * Zero-argument callback bound to a content-editing FAB coordinator. The kind byte picks which of
 * three coordinator helpers it forwards to, and the helper's result is returned unchanged.
 */
package unnamed;

import com.pspdfkit.internal.ui.contentediting.ContentEditingFabsCoordinator;
import com.pspdfkit.internal.ui.contentediting.ContentEditingFabsCoordinator$installContentEditingListener$1$listener$1;

public final class ContentEditingFabsLambda implements Function0 {
    public final byte kind;
    public final ContentEditingFabsCoordinator coordinator;

    public ContentEditingFabsLambda(ContentEditingFabsCoordinator coordinator, byte kind) {
        this.kind = kind;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 pick the two static helpers on the coordinator class; any other kind goes
        // to the listener helper.
        switch (this.kind) {
            case 0:
                return ContentEditingFabsCoordinator.c(this.coordinator);
            case 1:
                return ContentEditingFabsCoordinator.b(this.coordinator);
            default:
                return ContentEditingFabsCoordinator$installContentEditingListener$1$listener$1.a(this.coordinator);
        }
    }
}
