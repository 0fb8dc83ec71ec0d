package com.pspdfkit.viewer.filesystem.provider.local;

import android.os.FileObserver;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileSystems;
import java.nio.file.WatchService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * Test infrastructure: Robolectric's file observer opens an inotify instance for each observer and never
 * closes it, so the watchers of a whole test run exceed the machine's per-user limit. This one closes its
 * watch service when the observer stops watching, and opens a new one when it starts again.
 */
@Implements(FileObserver.class)
public class ShadowReleasingFileObserver extends ShadowFileObserver {
    private boolean released;

    @Override
    @Implementation
    protected synchronized void startWatching() throws IOException {
        if (released) {
            try {
                watchService().set(this, FileSystems.getDefault().newWatchService());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            released = false;
        }
        super.startWatching();
    }

    @Override
    @Implementation
    protected void stopWatching() {
        super.stopWatching();
        try {
            ((WatchService) watchService().get(this)).close();
            released = true;
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field watchService() {
        try {
            Field field = ShadowFileObserver.class.getDeclaredField("watchService");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
