/*
 * Implements Directory for a local folder on top of BaseLocalFile. Listing, creating files and
 * creating sub-directories each start with the connection's validate() and then run on the IO
 * scheduler. Search and child tests are deferred until subscription. createFile hands back an
 * OutputStreamWrapper whose close listener asks the media scanner to index the new file. The
 * content-change stream is built lazily and then shared by every caller of observeContentChanges.
 */
package com.pspdfkit.viewer.filesystem.provider.local;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.utils.FileHelpersKt;
import com.pspdfkit.viewer.utils.FileSystemHelpersKt;
import com.pspdfkit.viewer.utils.OutputStreamWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.ArrayToListKt;
import unnamed.ClassCastFunction;
import unnamed.CollectionAdditions;
import unnamed.CollectionUtils;
import unnamed.ContentObserverInitializer;
import unnamed.DeferredSingle;
import unnamed.DirectoryFilesSupplier;
import unnamed.DispatchingCallable;
import unnamed.DispatchingCallback;
import unnamed.DispatchingLambda;
import unnamed.ExceptionThrower;
import unnamed.FileUtils2;
import unnamed.FivePartConcat;
import unnamed.FourPartConcat;
import unnamed.Function;
import unnamed.Lazy;
import unnamed.LazyImpl;
import unnamed.ListFilesMapper;
import unnamed.ObjectComparison;
import unnamed.Observable;
import unnamed.ObservableDelay;
import unnamed.ObservableSource;
import unnamed.ObservableStream;
import unnamed.Scheduler;
import unnamed.Schedulers;
import unnamed.Single;
import unnamed.SingleFlatMapIterable;
import unnamed.StringPrefixUtils;
import unnamed.StringUtils;
import unnamed.ThreePartConcat;
import unnamed.Unit;

public final class LocalDirectory extends BaseLocalFile implements Directory {
    /**
     * Built on first use through getContentChangesObserver, and after that the same stream is
     * returned to every caller.
     */
    private final Lazy contentChangesObserverLazy;
    private final String mimeType = "text/directory";
    private final Type type = Type.DIRECTORY;
    /**
     * DIRECTORY events are the only ones the inherited observeChanges treats as changes of this
     * object.
     */
    private final LocalFileSystemConnection.Companion.FileEventKind watchedFileEventKind = LocalFileSystemConnection.Companion.FileEventKind.DIRECTORY;

    public LocalDirectory(LocalFileSystemConnection localFileSystemConnection, File file) {
        super(localFileSystemConnection, file);
        this.contentChangesObserverLazy = new LazyImpl(new ContentObserverInitializer(localFileSystemConnection, file, this, (byte) 24));
    }

    /**
     * Opens a new child file for writing. For example, "report.pdf" in /sdcard/docs opens
     * /sdcard/docs/report.pdf, and an existing entry with that name is refused. Opening the
     * FileOutputStream creates the file, and any FileNotFoundException is rethrown unchecked.
     */
    private static final OutputStreamWrapper createFileStream(LocalDirectory localDirectory, String str) {
        try {
            File resolveFileName = FileUtils2.resolveChild(localDirectory.getLocalFile(), str);
            if (!resolveFileName.exists()) {
                OutputStreamWrapper outputStreamWrapper = new OutputStreamWrapper(new FileOutputStream(resolveFileName), null, null, 6, null);
                // The close listener lets onFileStreamClosed index the finished file.
                outputStreamWrapper.setOnClosedListener(new DispatchingCallback(localDirectory, resolveFileName, (byte) 14));
                return outputStreamWrapper;
            }
            ExceptionThrower.throwIoException(FourPartConcat.concat("A file or directory ", str, " already exists inside ", localDirectory.getLocalFile().getAbsolutePath()));
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final Unit onFileStreamClosed(LocalDirectory localDirectory, File file, FileOutputStream fileOutputStream) {
        try {
            // The scan is skipped when the media scanner is not connected when the stream closes.
            // The MIME type is derived from the file's extension.
            if (localDirectory.getConnection().getMediaScannerConnection().isConnected()) {
                localDirectory.getConnection().getMediaScannerConnection().scanFile(file.getCanonicalPath(), FileSystemHelpersKt.resolveKnownMimeTypesFromExtension(FileUtils2.getExtension(file)));
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * mkdir creates a single level only, so it fails when this directory itself is missing. An
     * existing name and a failed mkdir are reported with different messages.
     */
    private static final Directory createLocalSubDirectory(LocalDirectory localDirectory, String str) {
        File resolveFileName = FileUtils2.resolveChild(localDirectory.getLocalFile(), str);
        if (!resolveFileName.exists()) {
            if (resolveFileName.mkdir()) {
                return new LocalDirectory(localDirectory.getConnection(), resolveFileName);
            }
            ExceptionThrower.throwIoException(ThreePartConcat.concat("Creation of directory failed: ", resolveFileName.getAbsolutePath(), "."));
            return null;
        }
        ExceptionThrower.throwIoException(FivePartConcat.concat("A file or directory ", str, " already exists inside ", localDirectory.getLocalFile().getAbsolutePath(), "."));
        return null;
    }

    public static ObservableSource invokeListFilesOf(LocalDirectory localDirectory) {
        return listFilesOf(localDirectory);
    }

    public static Unit invokeOnFileStreamClosed(LocalDirectory localDirectory, File file, FileOutputStream fileOutputStream) {
        return onFileStreamClosed(localDirectory, file, fileOutputStream);
    }

    public static Directory invokeCreateLocalSubDirectory(LocalDirectory localDirectory, String str) {
        return createLocalSubDirectory(localDirectory, str);
    }

    private final Observable<FileSystemResource> getContentChangesObserver() {
        return (Observable) this.contentChangesObserverLazy.getValue();
    }

    public static Observable invokeObserveDirectoryContent(LocalFileSystemConnection localFileSystemConnection, File file, LocalDirectory localDirectory) {
        return observeDirectoryContent(localFileSystemConnection, file, localDirectory);
    }

    public static OutputStreamWrapper invokeCreateFileStream(LocalDirectory localDirectory, String str) {
        return createFileStream(localDirectory, str);
    }

    private static final Boolean isChildResource(FileSystemResource fileSystemResource, LocalDirectory localDirectory) throws IOException {
        // Resources of another connection are never children. For the same connection the resource
        // must be a BaseLocalFile, or the cast below throws ClassCastException.
        if (!ObjectComparison.areEqual(fileSystemResource.getConnection(), localDirectory.getConnection())) {
            return Boolean.FALSE;
        }
        File localFile = ((BaseLocalFile) fileSystemResource).getLocalFile();
        String canonicalPath = localDirectory.getLocalFile().getCanonicalPath();
        String canonicalPath2 = localFile.getCanonicalPath();
        if (ObjectComparison.areEqual(canonicalPath, canonicalPath2)) {
            return Boolean.FALSE;
        }
        // Match whole path segments so that a sibling sharing a name prefix is not treated as a child.
        String directoryPrefix = canonicalPath.endsWith(File.separator) ? canonicalPath : canonicalPath + File.separator;
        // Matches at any depth. For example, with /sdcard/docs, the path /sdcard/docs/sub/a.pdf
        // gives true, while /sdcard/docs itself gave false above.
        return StringPrefixUtils.startsWith(canonicalPath2, directoryPrefix, false);
    }

    public static Boolean invokeIsChildResource(FileSystemResource fileSystemResource, LocalDirectory localDirectory) throws IOException {
        return isChildResource(fileSystemResource, localDirectory);
    }

    public static List invokeSearchFilesIn(LocalDirectory localDirectory, String str) {
        return searchFilesIn(localDirectory, str);
    }

    /**
     * A directory that cannot be listed yields no entries. Like searchFilesIn, this uses
     * listFilesOrEmptyArray.
     */
    private static final ObservableSource listFilesOf(LocalDirectory localDirectory) {
        File[] files = FileHelpersKt.listFilesOrEmptyArray(localDirectory.getLocalFile());
        return Observable.fromArray(Arrays.copyOf(files, files.length));
    }

    /**
     * The freshly built LocalDirectory only triggers the listing and is never emitted itself. The
     * entries are listed once for each subscription, and each entry's own change stream is merged
     * with unbounded concurrency, so entries created later are not watched. Every change is
     * emitted as localDirectory, on the computation scheduler through ObservableDelay.
     */
    private static final Observable observeDirectoryContent(LocalFileSystemConnection localFileSystemConnection, File file, LocalDirectory localDirectory) {
        Observable ofType = Observable.just(new LocalDirectory(localFileSystemConnection, file)).map(new ClassCastFunction(FileSystemResource.class, (byte) 27));
        Single list = localDirectory.list();
        ListToIterableMapper listToIterableMapper = ListToIterableMapper.INSTANCE;
        Objects.requireNonNull(list);
        Objects.requireNonNull(listToIterableMapper, "mapper is null");
        ObservableStream flatMap = ofType.concatMap(new SingleFlatMapIterable(list, listToIterableMapper, (byte) 0)).flatMap(ResourceChangesMapper.INSTANCE, Integer.MAX_VALUE).map(new DirectoryResourceMapper<>(localDirectory));
        Scheduler scheduler = Schedulers.COMPUTATION;
        Objects.requireNonNull(TimeUnit.MILLISECONDS, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        return new ObservableDelay(flatMap, scheduler, (byte) 0);
    }

    /**
     * Searches two levels: the regular files directly inside this directory and the entries inside
     * its immediate sub-directories. Deeper files are not found. A null or blank query keeps every
     * regular file, and otherwise the name must match the query through StringUtils.contains.
     */
    private static final List searchFilesIn(LocalDirectory localDirectory, String str) {
        File[] files = FileHelpersKt.listFilesOrEmptyArray(localDirectory.getLocalFile());
        ArrayList candidates = new ArrayList<>();
        int resultIndex = 0;
        // Top-level files plus the direct contents of top-level directories.
        for (File file : files) {
            // A sub-directory adds its entries and a file adds itself. Nested directories added
            // here are dropped later by the isFile check.
            CollectionAdditions.addAll(candidates, file.isDirectory() ? ArrayToListKt.toList(FileHelpersKt.listFilesOrEmptyArray(file)) : ArrayToListKt.toList(new File[]{file}));
        }
        ArrayList matches = new ArrayList<>();
        int size = candidates.size();
        int candidateIndex = 0;
        while (candidateIndex < size) {
            Object candidate = candidates.get(candidateIndex);
            candidateIndex++;
            File file = (File) candidate;
            if (str != null && !StringUtils.isBlank(str)) {
                String name = file.getName();
                if (!StringUtils.contains(name, str, true)) {
                    continue;
                }
            }
            // Only regular files are returned, so directories that match the query never appear in
            // the results.
            if (file.isFile()) {
                matches.add(candidate);
            }
        }
        ArrayList results = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(matches, 10));
        int matchCount = matches.size();
        while (resultIndex < matchCount) {
            Object match = matches.get(resultIndex);
            resultIndex++;
            File file = (File) match;
            // Every result is wrapped as a LocalFile on this directory's connection.
            results.add(new LocalFile(localDirectory.getConnection(), file));
        }
        return results;
    }

    @Override
    public LocalDirectory copy() {
        // The copy shares the connection and path, but gets its own lazily built values.
        return new LocalDirectory(getConnection(), getLocalFile());
    }

    @Override
    public Single createFile(String str) {
        // The returned Single only proceeds after validate() completes, so a validation error
        // fails it before anything is created.
        Single subscribeOn = getConnection().validate().subscribeOn(Schedulers.IO).toSingle(new DispatchingLambda(this, str, (byte) 1));
        return subscribeOn;
    }

    @Override
    public Single createSubDirectory(String str) {
        Single subscribeOn = getConnection().validate().subscribeOn(Schedulers.IO).toSingle(new DispatchingLambda(this, str, (byte) 0));
        return subscribeOn;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public EnumSet<FileOperation> getSupportedFileOperations() {
        // DELETE is offered only when the folder is writable. The two create operations are always
        // listed, so a creation on a read-only folder fails only when it runs.
        EnumSet<FileOperation> noneOf = EnumSet.noneOf(FileOperation.class);
        if (getLocalFile().canWrite()) {
            noneOf.add(FileOperation.DELETE);
        }
        noneOf.add(FileOperation.CREATE_FILE);
        noneOf.add(FileOperation.CREATE_DIRECTORY);
        return noneOf;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public LocalFileSystemConnection.Companion.FileEventKind getWatchedFileEventKind() {
        return this.watchedFileEventKind;
    }

    @Override
    public Single<Boolean> isChild(FileSystemResource fileSystemResource) {
        // The child test is evaluated at subscription time, on the subscribing thread, and an
        // IOException from canonicalising the paths fails the Single.
        DispatchingCallable callable = new DispatchingCallable(fileSystemResource, this, (byte) 5);
        return new DeferredSingle(callable, (byte) 6);
    }

    @Override
    public Single<List<FileSystemResource>> list() {
        Observable observable = getConnection().validate().toObservable();
        DirectoryFilesSupplier filesSupplier = new DirectoryFilesSupplier(this, (byte) 1);
        // Each listed File becomes a LocalFile when isFile() is true and a LocalDirectory
        // otherwise, so anything that is not a regular file is treated as a directory.
        return observable.concatMap(new ListFilesMapper(filesSupplier, (byte) 2)).map(new Function() {
            public final BaseLocalFile apply(File file) {
                if (file.isFile()) {
                    return new LocalFile(LocalDirectory.this.getConnection(), file);
                }
                return new LocalDirectory(LocalDirectory.this.getConnection(), file);
            }

            @Override
            public Object apply(Object o) {
                return apply((File) o);
            }
        }).map(new ClassCastFunction(FileSystemResource.class, (byte) 27)).toList().subscribeOn(Schedulers.IO);
    }

    @Override
    public Observable<FileSystemResource> observeContentChanges() {
        return getContentChangesObserver();
    }

    @Override
    public Single<List<FileSystemResource>> search(String str) {
        // The search runs again for each subscription, on the subscribing thread, because no
        // scheduler is applied here.
        DispatchingCallable callable = new DispatchingCallable(this, str, (byte) 4);
        return new DeferredSingle(callable, (byte) 6);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
