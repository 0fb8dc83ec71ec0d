/*
 * Defers a call for a file-system resource, context and Point size until call runs. Type 0 goes to
 * LocalFileSystemConnection.b and any other code to SAFFileSystemConnection.d, whose result is
 * returned unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemConnection;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class FileResourceCallable implements Callable {
    public final byte type;
    public final FileSystemResource resource;
    public final Context context;
    public final Point size;

    public FileResourceCallable(FileSystemResource resource, Context context, Point size, byte type) {
        this.type = type;
        this.resource = resource;
        this.context = context;
        this.size = size;
    }

    @Override
    public final Object call() throws FileNotFoundException, InterruptedException, ExecutionException {
        byte type = this.type;
        Point size = this.size;
        Context context = this.context;
        FileSystemResource resource = this.resource;
        switch (type) {
            case 0:
                return LocalFileSystemConnection.b(resource, context, size);
            default:
                return SAFFileSystemConnection.d(resource, context, size);
        }
    }
}
