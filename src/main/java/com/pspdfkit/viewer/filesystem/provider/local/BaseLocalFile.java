/*
 * Wraps a canonical local java.io.File as a FileSystemResource that belongs to one
 * LocalFileSystemConnection. Delete, move and rename are returned as Completables that run the
 * private static helpers, and the invoke* bridges expose these helpers outside the class. A
 * successful move or rename replaces the stored file, so later calls to getName, getUri,
 * getIdentifier and getParent see the new path. observeChanges keeps only the events from the
 * connection's file watcher that match the event kind chosen by the subclass. Equality and hashing
 * use both the connection and the canonical file.
 */
package com.pspdfkit.viewer.filesystem.provider.local;

import android.net.Uri;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.ArgumentErrors;
import unnamed.CollectionHelpers;
import unnamed.Completable;
import unnamed.DeleteAction;
import unnamed.DispatchingCallable;
import unnamed.EmptyObservable;
import unnamed.ExceptionThrower;
import unnamed.FileParts;
import unnamed.FileUtils2;
import unnamed.Function;
import unnamed.IndexErrors;
import unnamed.LastModifiedInitializer;
import unnamed.Lazy;
import unnamed.LazyImpl;
import unnamed.ObjectComparison;
import unnamed.Observable;
import unnamed.ObservableDelay;
import unnamed.ObservableSource;
import unnamed.PathSplitter;
import unnamed.RenameAction;
import unnamed.Scheduler;
import unnamed.Schedulers;
import unnamed.ThreePartConcat;
import unnamed.Unit;

public abstract class BaseLocalFile implements FileSystemResource {
    private final LocalFileSystemConnection connection;
    /**
     * Not final because moveLocalFile and renameLocalFile point it at the new location after a
     * successful File.renameTo.
     */
    private File localFile;
    private final Lazy lastModifiedLazy;

    public BaseLocalFile(LocalFileSystemConnection connection, File file) {
        try {
            this.connection = connection;
            // Canonicalising resolves "." and ".." and links, so "/sdcard/a/./b.pdf" and
            // "/sdcard/a/b.pdf" give equal objects with the same hash. An IOException from
            // getCanonicalFile is rethrown unchecked through sneakyThrow.
            this.localFile = file.getCanonicalFile();
            this.lastModifiedLazy = new LazyImpl(new LastModifiedInitializer(file, (byte) 12));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Public static bridges to the private helpers below, so code outside this class can run them.
     */
    public static Unit invokeMoveLocalFile(Directory directory, BaseLocalFile baseLocalFile) {
        return moveLocalFile(directory, baseLocalFile);
    }

    public static void invokeDeleteLocalFile(BaseLocalFile baseLocalFile) {
        deleteLocalFile(baseLocalFile);
    }

    public static void invokeRenameLocalFile(BaseLocalFile baseLocalFile, String str) {
        renameLocalFile(baseLocalFile, str);
    }

    public static Date invokeReadLastModified(File file) {
        return readLastModified(file);
    }

    /**
     * Deletes the file, or a directory together with its contents, through
     * FileUtils2.deleteRecursively, and reports a false result through
     * ExceptionThrower.throwIoException with a fixed message.
     */
    private static final void deleteLocalFile(BaseLocalFile baseLocalFile) {
        if (FileUtils2.deleteRecursively(baseLocalFile.localFile)) {
            return;
        }
        ExceptionThrower.throwIoException("There was an error deleting this file.");
    }

    private static final Date readLastModified(File file) {
        return new Date(file.lastModified());
    }

    /**
     * Only LocalDirectory targets are accepted, and the file keeps its name. For example, moving
     * /sdcard/a/x.pdf into /sdcard/b targets /sdcard/b/x.pdf.
     */
    private static final Unit moveLocalFile(Directory directory, BaseLocalFile baseLocalFile) {
        if (directory instanceof LocalDirectory) {
            File targetDirectory = ((LocalDirectory) directory).getLocalFile();
            String name = baseLocalFile.localFile.getName();
            File resolveFileName = FileUtils2.resolveChild(targetDirectory, name);
            // How File.renameTo treats an existing destination depends on the platform, so an
            // existing target is refused up front. A false return, for example when the move
            // crosses filesystems, is also reported as an error.
            if (!resolveFileName.exists() && baseLocalFile.localFile.renameTo(resolveFileName)) {
                baseLocalFile.localFile = resolveFileName;
                return Unit.INSTANCE;
            }
            ExceptionThrower.throwIoException("There was an error moving the file.");
            return null;
        }
        ArgumentErrors.fail("You can only move to local directories");
        return null;
    }

    /**
     * Rebuilds the parent path from the split path and places the new name under it. For example,
     * /sdcard/docs/a.pdf splits into root "/" and segments [sdcard, docs, a.pdf]. Dropping the
     * last segment gives "sdcard/docs", and renaming to "b.pdf" targets /sdcard/docs/b.pdf.
     */
    private static final void renameLocalFile(BaseLocalFile baseLocalFile, String str) {
        File localFile = baseLocalFile.localFile;
        File newFile = new File(str);
        FileParts split = PathSplitter.split(localFile);
        List segments = split.segments;
        File parent;
        // With no segments, as for a bare root, the parent becomes ".." relative to the root.
        if (segments.size() == 0) {
            parent = new File("..");
        } else {
            int end = segments.size() - 1;
            if (end < 0 || end > segments.size()) {
                IndexErrors.throwIndexOutOfBounds();
                return;
            }
            List parentSegments = segments.subList(0, end);
            String separator = File.separator;
            // Joins the remaining segments with the platform separator to form the parent path
            // relative to the root.
            String parentPath = CollectionHelpers.joinToString(parentSegments, separator, null, null, null, 62);
            parent = new File(parentPath);
        }
        File resolveFile = FileUtils2.resolve(FileUtils2.resolve(split.root, parent), newFile);
        // An existing file or directory at the target is reported with its absolute path and is
        // not overwritten.
        if (!resolveFile.exists()) {
            if (baseLocalFile.localFile.renameTo(resolveFile)) {
                baseLocalFile.localFile = resolveFile;
                return;
            }
            ExceptionThrower.throwIoException("There was an error renaming the file.");
            return;
        }
        ExceptionThrower.throwIoException(ThreePartConcat.concat("A file or directory ", resolveFile.getAbsolutePath(), " already exists."));
    }

    /**
     * The deletion is deferred until subscription. Unlike rename, no subscribeOn is applied, so it
     * runs on the thread that subscribes.
     */
    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public Completable delete() {
        Completable g = Completable.fromAction(new DeleteAction(this, (byte) 1));
        return g;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseLocalFile)) {
            return false;
        }
        BaseLocalFile baseLocalFile = (BaseLocalFile) obj;
        // Both sides only need to be BaseLocalFile, so any two subclass instances with the same
        // connection and path compare equal.
        return ObjectComparison.areEqual(this.connection, baseLocalFile.connection) && ObjectComparison.areEqual(this.localFile, baseLocalFile.localFile);
    }

    public final LocalFileSystemConnection getConnection() {
        return this.connection;
    }

    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public ResourceIdentifier getIdentifier() {
        // The path is already canonical, so two wrappers of the same file give the same
        // identifier.
        return new ResourceIdentifier(this.connection, this.localFile.getAbsolutePath());
    }

    @Override
    public Date getLastModified() {
        return (Date) this.lastModifiedLazy.getValue();
    }

    public final File getLocalFile() {
        return this.localFile;
    }

    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public String getName() {
        String name = this.localFile.getName();
        return name;
    }

    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public Directory getParent() {
        // The connection's root directory reports no parent. Any other file reports its parent
        // folder as a LocalDirectory, or null when it is at the top of the filesystem.
        if (equals(this.connection.getRootDirectory().get())) {
            return null;
        }
        File parentFile = this.localFile.getParentFile();
        if (parentFile != null) {
            return new LocalDirectory(this.connection, parentFile);
        }
        return null;
    }

    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public Uri getUri() {
        Uri fromFile = Uri.fromFile(this.localFile);
        return fromFile;
    }

    /**
     * The event kind from the connection's file watcher that counts as a change of this resource.
     * observeChanges filters on it.
     */
    public abstract LocalFileSystemConnection.Companion.FileEventKind getWatchedFileEventKind();

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike.
        return this.localFile.hashCode() + (this.connection.hashCode() * 31);
    }

    @Override // com.pspdfkit.viewer.filesystem.model.FileSystemResource
    public Completable moveTo(Directory directory) {
        // Deferred through a Callable. The move runs when the Completable is subscribed, on the
        // subscribing thread.
        Completable h = Completable.fromCallable(new DispatchingCallable(directory, this, (byte) 0));
        return h;
    }

    @Override
    public Observable<FileSystemResource> observeChanges() {
        // The watcher is looked up for the path stored when observeChanges is called, so a stream
        // obtained before a move or rename keeps watching the old path. Each matching event
        // becomes one emission of this object, other events become empty streams, and
        // Integer.MAX_VALUE leaves the flatMap concurrency unbounded.
        Observable changes = this.connection.getFileWatcher(this.localFile).flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return apply((LocalFileSystemConnection.Companion.FileEventKind) o);
            }

            public final ObservableSource apply(LocalFileSystemConnection.Companion.FileEventKind fileEventKind) {
                if (fileEventKind == BaseLocalFile.this.getWatchedFileEventKind()) {
                    return Observable.just(BaseLocalFile.this);
                }
                return EmptyObservable.INSTANCE;
            }
        }, Integer.MAX_VALUE);
        Scheduler scheduler = Schedulers.COMPUTATION;
        Objects.requireNonNull(TimeUnit.MILLISECONDS, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Emissions are passed through ObservableDelay on the computation scheduler. The null
        // checks above guard the unit and scheduler it depends on.
        return new ObservableDelay(changes, scheduler, (byte) 0);
    }

    @Override
    public Completable rename(String str) {
        // The rename is deferred until subscription and runs on the IO scheduler.
        Completable subscribeOn = Completable.fromAction(new RenameAction(this, str, (byte) 1)).subscribeOn(Schedulers.IO);
        return subscribeOn;
    }

    @Override
    public String toString() {
        return "BaseLocalFile(connection=" + this.connection + ", localFile=" + this.localFile + ')';
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
