/*
 * Adapts one of five static ViewerActivity handlers to the single-argument m82 invoke, chosen by
 * the kind byte given at construction. Kinds 0 to 2 take a FileSystemResource, kind 3 a Throwable,
 * and any other kind a Long. Each handler also receives the stored activity.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;

public final class ViewerActivityCallback implements m82 {
    public final byte kind;
    public final ViewerActivity activity;

    public ViewerActivityCallback(ViewerActivity viewerActivity, byte kind) {
        this.kind = kind;
        this.activity = viewerActivity;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return ViewerActivity.handleResource(activity, (FileSystemResource) value);
            case 1:
                return ViewerActivity.processResource(activity, (FileSystemResource) value);
            case 2:
                return ViewerActivity.applyResource(activity, (FileSystemResource) value);
            case 3:
                return ViewerActivity.handleError(activity, (Throwable) value);
            default:
                return ViewerActivity.handleLongValue(activity, (Long) value);
        }
    }
}
