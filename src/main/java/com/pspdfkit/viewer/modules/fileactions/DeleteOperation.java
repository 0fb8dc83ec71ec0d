/*
 * Deletes a set of resources by starting every deletion at once on the io scheduler, with results
 * delivered on the main thread. Each success or failure increments one counter and calls update,
 * which emits the completed fraction. Once every deletion has answered, update completes the
 * progress subject or errors it with the collected failures. prepareForDisplay hides the resources
 * being deleted.
 */
package com.pspdfkit.viewer.modules.fileactions;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.BackgroundSchedulers;
import unnamed.CompletableSubscription;
import unnamed.CompletableTask;
import unnamed.DisposableGroup;
import unnamed.DrawWithCallbackModifier;
import unnamed.ErrorPair;
import unnamed.LambdaDispatcher3;
import unnamed.ProgressSubject;
import unnamed.StreamSource;
import unnamed.TaggedAction;
import unnamed.UiSchedulers;
import unnamed.UnitValue;

public final class DeleteOperation extends FileOperation {
    private final ProgressSubject subject = new ProgressSubject();

    /**
     * Counts answered deletions, successful or not; reaching the set size means finished.
     */
    private int completedDeletions;
    private final List<ErrorPair> errors = new ArrayList<>();
    private final DisposableGroup disposable = new DisposableGroup();

    private static final UnitValue onDeleteError(DeleteOperation operation, FileSystemResource resource, Throwable throwable) {
        throwable.getClass();
        ++operation.completedDeletions;
        operation.errors.add(new ErrorPair(resource, throwable));
        operation.update();
        return UnitValue.INSTANCE;
    }

    private static final UnitValue onDeleteSuccess(DeleteOperation operation) {
        ++operation.completedDeletions;
        operation.update();
        return UnitValue.INSTANCE;
    }

    private final void update() {
        // With 4 files the third answer emits 0.75 and the fourth emits 1.0, followed by
        // completion or the error.
        this.subject.emit((double) this.completedDeletions / (double) this.getFiles().size());
        if (this.completedDeletions == this.getFiles().size()) {
            if (this.errors.isEmpty()) {
                this.subject.complete();
            } else {
                this.subject.onError(new FileOperationException(this.errors));
            }
        }

    }

    @Override
    public boolean isFinished() {
        // With an empty set this is true from the start, and start launches nothing, so no
        // progress is ever emitted.
        return this.completedDeletions == this.getFiles().size();
    }

    @Override
    public boolean isRunning() {
        return this.disposable.size() > 0;
    }

    @Override
    public StreamSource observeProgress() {
        return (StreamSource) this.subject;
    }

    @Override
    public List<FileSystemResource> prepareForDisplay(Directory directory, List<? extends FileSystemResource> resources) {
        resources.getClass();
        // Hides the resources that are being deleted.
        List<FileSystemResource> result = new ArrayList<>();
        for (FileSystemResource resource : resources) {
            if (!this.getFiles().contains(resource)) {
                result.add(resource);
            }
        }

        return result;
    }

    @Override
    public void start() {
        for (FileSystemResource file : this.getFiles()) {
            // Main-thread delivery means the counter and error list are changed from one thread
            // only.
            CompletableTask deletion = file.delete().subscribeOn(BackgroundSchedulers.io).observeOn(UiSchedulers.mainThread());
            LambdaDispatcher3 onError = new LambdaDispatcher3(this, file, (byte) 18);
            TaggedAction onComplete = new TaggedAction(this, (byte) 27);
            CompletableSubscription subscription = DrawWithCallbackModifier.subscribeCompletable(deletion, onError, onComplete);
            this.disposable.add(subscription);
        }

    }

    @Override
    public void stop() {
        this.disposable.dispose();
        // stop completes the subject even when some deletions failed or have not answered.
        this.subject.complete();
    }

    public DeleteOperation(Set<? extends FileSystemResource> files) {
        super(files);
    }
}
