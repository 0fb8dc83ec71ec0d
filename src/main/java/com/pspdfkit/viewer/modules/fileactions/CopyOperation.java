/*
 * Copies a set of files into one target directory one file at a time and reports the fraction of
 * bytes copied through a progress subject. copyFileOrFinish takes the next file, creates a file of
 * the same name in the target, opens the source stream and zips both on the io scheduler.
 * continueCopy and onCopyError both call copyFileOrFinish again, so the chain goes on after a
 * failure. Once the queue is empty the subject completes, or errors with a FileOperationException
 * holding the collected failures. prepareForDisplay makes listings of the target show pending
 * copies.
 */
package com.pspdfkit.viewer.modules.fileactions;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.DirectoryKt;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.utils.OutputStreamWrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.BackgroundSchedulers;
import unnamed.DispatchAdapter;
import unnamed.DisposableGroup;
import unnamed.DrawWithCallbackModifier;
import unnamed.ErrorPair;
import unnamed.LambdaDispatcher3;
import unnamed.LongHolder;
import unnamed.MultiFunctionAdapter;
import unnamed.MutableListHelpers;
import unnamed.ObjectEquality;
import unnamed.ProgressSubject;
import unnamed.SingleResult;
import unnamed.SingleSubscription;
import unnamed.StreamCopier;
import unnamed.StreamSource;
import unnamed.UnitValue;

public final class CopyOperation extends FileOperation {
    private final Directory targetDirectory;
    private final List<File> filesToCopy;
    /**
     * Sum of the source sizes taken in the constructor; it is the denominator of every progress
     * value.
     */
    private final long totalSizeToCopy;
    private final ProgressSubject subject;
    private final List<ErrorPair> errors;
    /**
     * Running byte count across all files, advanced by updateProgress.
     */
    private long totalBytesCopied;
    /**
     * The file whose copy is in flight; null before start and after the last file.
     */
    private FileSystemResource currentCopyingFile;
    private final DisposableGroup disposable;
    private final List<File> newFiles;

    public final List<File> getNewFiles() {
        return this.newFiles;
    }

    public final Directory getTargetDirectory() {
        return this.targetDirectory;
    }

    @Override
    public boolean isFinished() {
        // True only after the queue is empty and the subscription group is disposed, which happens
        // when the last file finishes or on stop.
        return this.filesToCopy.isEmpty() && this.disposable.disposed;
    }

    @Override
    public boolean isRunning() {
        // Each copied file adds one subscription to the group.
        return this.disposable.size() > 0;
    }

    @Override
    public StreamSource observeProgress() {
        return (StreamSource) this.subject;
    }

    @Override
    public List<FileSystemResource> prepareForDisplay(Directory directory, List<? extends FileSystemResource> resources) {
        resources.getClass();
        // Pending copies show up in the target directory; the file being copied is moved to the end.
        if (ObjectEquality.areEqual(directory, this.targetDirectory)) {
            List<FileSystemResource> result = new ArrayList<>(resources);
            for (File file : this.filesToCopy) {
                // contains relies on the resources' equality, so a file already listed is not
                // added twice.
                if (!result.contains(file)) {
                    result.add(file);
                }
            }

            FileSystemResource file = this.currentCopyingFile;
            if (file != null) {
                // Entries matched for the current file are removed first so it appears only once,
                // at the end.
                MutableListHelpers.removeAll(result, new MultiFunctionAdapter(file, (byte) 27));
                result.add(file);
            }

            return result;
        } else {
            return (List<FileSystemResource>) resources;
        }
    }

    @Override
    public void start() {
        this.copyFileOrFinish();
    }

    @Override
    public void stop() {
        this.disposable.dispose();
        // Clearing the queue makes isFinished true, since the group has just been disposed.
        this.filesToCopy.clear();
    }

    private final void copyFileOrFinish() {
        if (!this.filesToCopy.isEmpty()) {
            // Taking from the front copies the files in the iteration order of the source set.
            File file = this.filesToCopy.remove(0);
            this.currentCopyingFile = file;
            SingleResult targetFileObservable = this.targetDirectory.createFile(file.getName());
            SingleResult sourceInputStreamObservable = file.getInputStream();
            DispatchAdapter updatProgressFunction = new DispatchAdapter(this, file, (byte) 7);
            SingleResult copyOperation = SingleResult
                    .zip(targetFileObservable, sourceInputStreamObservable, updatProgressFunction)
                    .subscribeOn(BackgroundSchedulers.io);

            LambdaDispatcher3 dispatch1 = new LambdaDispatcher3(this, file, (byte) 16);
            MultiFunctionAdapter dispatch2 = new MultiFunctionAdapter(this, (byte) 26);
            SingleSubscription copyDisposable = DrawWithCallbackModifier.subscribeSingle(copyOperation, dispatch1, dispatch2);
            this.disposable.add(copyDisposable);
        } else {

            this.currentCopyingFile = null;
            this.disposable.dispose();
            if (this.errors.isEmpty()) {
                this.subject.complete();
            } else {
                this.subject.onError(new FileOperationException(this.errors));
            }
        }
    }

    private static final boolean compareByName(FileSystemResource a, FileSystemResource b) {
        b.getClass();
        return ObjectEquality.areEqual(b.getName(), a.getName());
    }

    private static final UnitValue copyFile(CopyOperation operation, File file, OutputStream outputStream, InputStream inputStream) {
        try {
            // getClass() only forces a NullPointerException if a stream is null.
            outputStream.getClass();
            inputStream.getClass();
            OutputStreamWrapper progressOutputStream = new OutputStreamWrapper(outputStream, null, null, 6, null);
            // Holds how many bytes of this file were already counted, so updateProgress adds only
            // the difference.
            LongHolder bytesWrittenSoFar = new LongHolder();
            progressOutputStream.setOnBytesWritten(new LambdaDispatcher3(operation, bytesWrittenSoFar, (byte) 15));

            try {
                StreamCopier.copy(inputStream, progressOutputStream);
                progressOutputStream.flush();
            } catch (Exception e) {
                // A failed copy is recorded rather than thrown, and the method still returns
                // normally.
                operation.errors.add(new ErrorPair(file, e));
            } finally {
                // Both streams are closed whether or not the copy succeeded; a failing close
                // escapes through sneakyRethrow.
                inputStream.close();
                outputStream.close();
            }

            // Blocks the io thread to look up the new file by name in the target; this runs even
            // after a recorded copy error.
            operation.newFiles.add((File) DirectoryKt.getChild(SingleResult.just(operation.targetDirectory), file.getName()).blockingGet());
            return UnitValue.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * bytesWritten is the file's cumulative count: callbacks with 100 then 250 add 100 then 150 to
     * totalBytesCopied, and with 1000 bytes in total the emitted values are 0.1 and 0.25. A total
     * size of 0 gives NaN or Infinity from the double division instead of an exception.
     */
    private static final UnitValue updateProgress(CopyOperation operation, LongHolder bytesWrittenSoFar, long bytesWritten) {
        operation.totalBytesCopied += bytesWritten - bytesWrittenSoFar.value;
        bytesWrittenSoFar.value = bytesWritten;
        double progress = (double) operation.totalBytesCopied / (double) operation.totalSizeToCopy;
        operation.subject.emit(progress);
        return UnitValue.INSTANCE;
    }

    private static final UnitValue onCopyError(CopyOperation operation, File file, Throwable throwable) {
        throwable.getClass();
        operation.errors.add(new ErrorPair(file, throwable));
        // Moves on to the next file so one failure doesn't stop the rest.
        operation.copyFileOrFinish();
        return UnitValue.INSTANCE;
    }

    private static final UnitValue continueCopy(CopyOperation operation, UnitValue unit) {
        unit.getClass();
        operation.copyFileOrFinish();
        return UnitValue.INSTANCE;
    }

    public CopyOperation(Set<? extends File> sourceFiles, Directory targetDirectory) {
        super(sourceFiles);
        this.targetDirectory = targetDirectory;
        // A mutable copy serves as the work queue, leaving the set returned by getFiles untouched.
        this.filesToCopy = new ArrayList<>(sourceFiles);
        long total = 0L;

        for (File file : sourceFiles) {
            total += file.getSize();
        }

        this.totalSizeToCopy = total;
        this.subject = new ProgressSubject();
        this.errors = new ArrayList<>();
        this.disposable = new DisposableGroup();
        this.newFiles = new ArrayList<>();
    }

    // Rethrows checked exceptions (such as those from closing the streams) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
