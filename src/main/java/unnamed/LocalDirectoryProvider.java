/*
 * Keeps a directory and a path so that a call on them can run later, when get is invoked. The
 * stored kind chooses which static LocalDirectory method receives them.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.provider.local.LocalDirectory;

public final class LocalDirectoryProvider implements Supplier {

    public final byte kind;
    public final LocalDirectory directory;
    public final String path;

    @Override
    public final Object get() {
        // Only 0 selects g; every other kind, not just 1, selects i, and the result is returned
        // unchanged.
        return switch (this.kind) {
            case 0 -> {
                yield LocalDirectory.g(this.directory, this.path);
            }
            default -> {
                yield LocalDirectory.i(this.directory, this.path);
            }
        };
    }

    public LocalDirectoryProvider(LocalDirectory directory, String path, byte kind) {
        this.kind = kind;
        this.directory = directory;
        this.path = path;
    }
}
