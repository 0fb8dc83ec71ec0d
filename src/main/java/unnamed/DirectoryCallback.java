/*
 * Adapts two static DirectoryFragment methods to m82: mode 0 casts the argument to m82 for
 * DirectoryFragment.A, and any other mode casts it to Directory for DirectoryFragment.D.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment;

public final class DirectoryCallback implements m82 {
    public final byte mode;
    public final DirectoryFragment fragment;

    public DirectoryCallback(DirectoryFragment fragment, byte mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (mode) {
            case 0:
                return DirectoryFragment.A(fragment, (m82) p1);
            default:
                return DirectoryFragment.D(fragment, (Directory) p1);
        }
    }
}
