/*
 * Moves a set of files into per-file target directories one at a time, reporting progress and
 * errors through a single progress subject. start takes the first file from a queue, and each move
 * or copy ends in a success or error handler that calls moveFileOrFinish again, so only one
 * transfer is in flight at a time. A file on the same connection as its target is moved with
 * moveTo; any other file is streamed into the target and its source is deleted afterwards.
 * Progress is bytes handled divided by the summed size of all files, and per-file failures are
 * collected and reported together once the queue is empty.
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AsyncResult;
import unnamed.BytesWrittenLambda;
import unnamed.Completable;
import unnamed.CompletableWrapper;
import unnamed.CompletionLambda;
import unnamed.DispatchingLambda;
import unnamed.Disposable;
import unnamed.DisposableGroup;
import unnamed.DrawWithCallbackModifier;
import unnamed.EqualityUtils;
import unnamed.FileCopyLambda;
import unnamed.FileErrorLambda;
import unnamed.LongHolder;
import unnamed.ObservableStream;
import unnamed.Pair2;
import unnamed.ProgressSubject;
import unnamed.RxSchedulers;
import unnamed.StreamUtils;
import unnamed.Unit;
import unnamed.ZippedResult;

public final class MoveOperation extends FileOperation {
   /**
    * Bytes counted so far across all files; copies add to it while streaming, moves add a file's
    * whole size when the move completes.
    */
   private long totalBytesMoved;
   private final Map<File, Directory> targetDirectories;
   /**
    * Work queue copied from the input set; entries are removed from the front as each transfer
    * starts, so files are handled in the set's iteration order.
    */
   private final List<File> filesToMove;
   /**
    * Denominator for every progress update; if all files total zero bytes, the double division
    * gives NaN or infinity rather than throwing.
    */
   private final long totalSizeToMove;
   private final ProgressSubject subject;
   /**
    * Each failed file paired with its cause; a failure does not stop the remaining files.
    */
   private final List<Pair2> errors;
   /**
    * Holds the subscription of the current transfer; isRunning and isFinished read its size and
    * disposed state.
    */
   private final DisposableGroup disposable;
   /**
    * Pairs of a resulting file and the directory it came from, filled as transfers succeed.
    */
   private final List<Pair2> newFiles;

   public MoveOperation(Set<? extends File> filesToMove, Map<File, ? extends Directory> targetDirectories) {
      super(filesToMove);
      // Calling getClass() on each argument throws NullPointerException early for a null set or
      // map.
      filesToMove.getClass();
      targetDirectories.getClass();
      this.targetDirectories = (Map<File, Directory>)targetDirectories;
      this.filesToMove = new ArrayList(filesToMove);
      // The total is fixed here, so with files of 100 and 300 bytes progress reads 0.25 once the
      // first 100 bytes are counted.
      long totalSize = 0L;

      for (File file : filesToMove) {
         totalSize += file.getSize();
      }

      this.totalSizeToMove = totalSize;
      this.subject = new ProgressSubject();
      this.errors = new ArrayList();
      this.disposable = new DisposableGroup();
      this.newFiles = new ArrayList();
   }

   public final Map<File, Directory> getTargetDirectories() {
      return this.targetDirectories;
   }

   /**
    * Cross-connection path: the new file in the target and the source input stream are awaited
    * together and combined, and the source is deleted only after that write completes, so a failed
    * copy leaves the source in place.
    */
   private final void copyFile(final File sourceFile, final Directory targetDirectory) {
      Directory sourceDirectory = sourceFile.getParent();
      AsyncResult createFile = targetDirectory.createFile(sourceFile.getName());
      AsyncResult inputStream = sourceFile.getInputStream();
      FileCopyLambda copyStreams = new FileCopyLambda(this, sourceFile, targetDirectory, sourceDirectory);
      ZippedResult writeInputStream = AsyncResult.zip(createFile, inputStream, copyStreams);
      Completable copyOperation = new CompletableWrapper(writeInputStream, (byte) 8).concatWith(sourceFile.delete());
      // The whole chain is subscribed on the IO scheduler so the blocking stream work stays off
      // the caller's thread.
      Completable copyOperationOnIOThread = copyOperation.subscribeOn(RxSchedulers.IO);
      Disposable disposable = DrawWithCallbackModifier.subscribeBy(copyOperationOnIOThread, new FileErrorLambda(this, sourceFile, (byte) 1), new CompletionLambda(this, (byte) 24));
      DisposableGroup disposables = this.disposable;
      disposables.add(disposable);
   }

   /**
    * Same-connection path: a single moveTo, with the source's parent captured before the move so
    * the success handler can record where the file came from.
    */
   private final void moveFile(final File sourceFile, final Directory targetDirectory) {
      Directory sourceDirectory = sourceFile.getParent();
      Completable moveOperation = sourceFile.moveTo(targetDirectory).subscribeOn(RxSchedulers.IO);
      Disposable disposable = DrawWithCallbackModifier.subscribeBy(moveOperation, new FileErrorLambda(this, sourceFile, (byte) 0), new DispatchingLambda(this, sourceFile, sourceDirectory, (byte) 26));
      DisposableGroup disposables = this.disposable;
      disposables.add(disposable);
   }

   /**
    * Records the failure and advances to the next file, so one failed move does not abort the
    * batch.
    */
   public static Unit onMoveError(MoveOperation operation, File file, Throwable error) {
      operation.errors.add(new Pair2(file, error));
      operation.moveFileOrFinish();
      return Unit.INSTANCE;
   }

   /**
    * Credits the whole file size at once, since a move reports no intermediate bytes, then records
    * the file with its former parent and continues.
    */
   public static Unit onMoveComplete(MoveOperation operation, File file, Directory sourceDirectory) {
      operation.totalBytesMoved += file.getSize();
      operation.subject.onNext((double) operation.totalBytesMoved / operation.totalSizeToMove);
      operation.newFiles.add(new Pair2(file, sourceDirectory));
      operation.moveFileOrFinish();
      return Unit.INSTANCE;
   }

   /**
    * Pipes the source stream into the new file through a wrapper whose byte callback feeds
    * progress. Both streams are closed in the finally block even when copying throws; the copied
    * file is then looked up in the target by name with a blocking call and recorded. Any
    * throwable, checked ones included, is rethrown unchanged through sneakyThrow.
    */
   public static Unit copyStreams(MoveOperation operation, File file, Directory targetDirectory,
         Directory sourceDirectory, OutputStream outputStream, InputStream inputStream) {
      try {
         OutputStreamWrapper wrapper = new OutputStreamWrapper<>(outputStream, null, null, 6, null);
         LongHolder lastWritten = new LongHolder();
         wrapper.setOnBytesWritten(new BytesWrittenLambda(operation, lastWritten, (byte) 19));
         try {
            StreamUtils.copy(inputStream, wrapper);
            wrapper.flush();
         } catch (Exception e) {
            throw e;
         } finally {
            inputStream.close();
            outputStream.close();
         }
         Object copiedFile = DirectoryKt.getChild(AsyncResult.wrap(targetDirectory), file.getName()).blockingGet();
         operation.newFiles.add(new Pair2((File) copiedFile, sourceDirectory));
         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Adds the bytes written since the previous callback to the overall progress.
   public static Unit onBytesWritten(MoveOperation operation, LongHolder lastWritten, long bytesWritten) {
      // With callbacks of 4096 and then 10000 bytes, the total grows by 4096 and then by 5904;
      // each copyStreams call creates a fresh holder, so the count restarts for every file.
      operation.totalBytesMoved += bytesWritten - lastWritten.value;
      lastWritten.value = bytesWritten;
      operation.subject.onNext((double) operation.totalBytesMoved / operation.totalSizeToMove);
      return Unit.INSTANCE;
   }

   public static Unit onCopyError(MoveOperation operation, File file, Throwable error) {
      operation.errors.add(new Pair2(file, error));
      operation.moveFileOrFinish();
      return Unit.INSTANCE;
   }

   /**
    * Only advances; the copied bytes were already counted during streaming and the new file was
    * recorded in copyStreams.
    */
   public static Unit onCopyComplete(MoveOperation operation) {
      operation.moveFileOrFinish();
      return Unit.INSTANCE;
   }

   /**
    * Drives the queue. A file with no target entry gets an IllegalArgumentException recorded and
    * the method recurses straight to the next file, so a batch where every file lacks a target
    * finishes synchronously inside start. On an empty queue it disposes the subscriptions and ends
    * the progress stream with completion if no errors were gathered, otherwise with one
    * FileOperationException carrying all of them.
    */
   private final void moveFileOrFinish() {
      if (!this.filesToMove.isEmpty()) {
         File fileToMove = (File)this.filesToMove.remove(0);
         Directory targetDirectory = (Directory)this.targetDirectories.get(fileToMove);
         if (targetDirectory == null) {
            this.errors.add(new Pair2(fileToMove, new IllegalArgumentException("You didn't provide a target directory for this file.")));
            this.moveFileOrFinish();
         } else {
            // Matching connections allow an in-place move; any other pair goes through copy and
            // then delete.
            if (EqualityUtils.areEqual(fileToMove.getConnection(), targetDirectory.getConnection())) {
               this.moveFile(fileToMove, targetDirectory);
            } else {
               this.copyFile(fileToMove, targetDirectory);
            }
         }

      } else {
         this.disposable.dispose();
         if (this.errors.isEmpty()) {
            this.subject.onComplete();
         } else {
            this.subject.onError((Throwable)(new FileOperationException(this.errors)));
         }

      }
   }

   @Override
   public void start() {
      this.moveFileOrFinish();
   }

   /**
    * Cancels the in-flight transfer and empties the queue so no further file starts; this path
    * sends neither completion nor error to the progress subject.
    */
   @Override
   public void stop() {
      this.disposable.dispose();
      this.filesToMove.clear();
   }

   @Override
   public boolean isRunning() {
      return this.disposable.size() > 0;
   }

   /**
    * Both checks are needed: the queue is already empty while the last file is still transferring.
    */
   @Override
   public boolean isFinished() {
      return this.filesToMove.isEmpty() && this.disposable.disposed;
   }

   @Override
   public ObservableStream observeProgress() {
      return this.subject;
   }

   public final List<Pair2> getNewFiles() {
      return this.newFiles;
   }

   /**
    * Lets a directory listing show files still waiting to be moved into it. When currentDirectory
    * is the target of any file, queued files bound for it are appended unless already listed;
    * otherwise the input list is returned unchanged. A file whose transfer has started has left
    * the queue and is not added here.
    */
   @Override
   public List<FileSystemResource> prepareForDisplay(Directory currentDirectory, List<? extends FileSystemResource> currentDirectoryContent) {
      currentDirectoryContent.getClass();
      if (!this.targetDirectories.containsValue(currentDirectory)) {
         return (List)currentDirectoryContent;
      } else {
         List returnList = new ArrayList((Collection)currentDirectoryContent);
         Iterator<File> iterator = this.filesToMove.iterator();

         while(true) {
            File file;
            do {
               if (!iterator.hasNext()) {
                  return returnList;
               }

               file = iterator.next();
            } while(returnList.contains(file));

            if (EqualityUtils.areEqual(this.targetDirectories.get(file), currentDirectory)) {
               returnList.add(file);
            }
         }
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
