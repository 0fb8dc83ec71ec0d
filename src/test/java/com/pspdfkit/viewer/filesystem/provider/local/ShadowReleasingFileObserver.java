package com.pspdfkit.viewer.filesystem.provider.local;

import android.os.FileObserver;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * Test infrastructure: Robolectric's file observer opens an inotify instance for each observer and never
 * closes it, so the watchers of a whole test run exceed the machine's per-user limit. This one closes its
 * watch service when the observer stops watching, and opens a new one when it starts again. Its watcher
 * thread then ends with ClosedWatchServiceException, which it drops instead of handing it to the app's
 * uncaught exception handlers (these take seconds each, one at a time).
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
        List<Thread> before = Arrays.asList(threads());
        super.startWatching();
        for (Thread thread : threads()) {
            if (thread != null && !before.contains(thread) && thread.getName().equals("ShadowFileObserver")) {
                thread.setUncaughtExceptionHandler((t, e) -> {
                    if (!(e instanceof ClosedWatchServiceException)) t.getThreadGroup().uncaughtException(t, e);
                });
            }
        }
    }

    private static Thread[] threads() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        Thread.currentThread().getThreadGroup().enumerate(threads, false);
        return threads;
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
