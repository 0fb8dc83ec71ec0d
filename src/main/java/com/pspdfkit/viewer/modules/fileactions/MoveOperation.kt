package com.pspdfkit.viewer.modules.fileactions

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.getChild
import com.pspdfkit.viewer.utils.OutputStreamWrapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.InputStream
import java.io.OutputStream

/**
 * Moves each file to its own target directory, one at a time. Within one connection the file is
 * moved directly. Across connections it is copied and then the original is deleted.
 */
class MoveOperation(files: Set<File>, val targetDirectories: Map<File, Directory>) : FileOperation(files) {

    private val filesToMove = ArrayList(files)
    private val totalSizeToMove = files.sumOf { it.size }
    private var totalBytesMoved = 0L
    private val subject = PublishSubject.create<Double>()
    private val errors = mutableListOf<Pair<FileSystemResource, Throwable>>()
    private val disposable = CompositeDisposable()
    val newFiles = mutableListOf<Pair<File, Directory>>()

    /**
     * concatWith starts the delete only after the copy completes. ignoreElement drops the copy's
     * result.
     */
    private fun copyFile(file: File, targetDirectory: Directory) {
        // Captured before the copy so newFiles records where the file came from.
        val oldParent = file.parent!!
        val copyOperation = targetDirectory.createFile(file.name)
            .flatMap { outputStream ->
                file.inputStream
                    .doOnError { outputStream.close() }
                    .map { inputStream -> copyFileContents(file, targetDirectory, oldParent, outputStream, inputStream) }
            }

        // We already know this file is on a different Connection because we check it in moveFileOrFinish.
        copyOperation.ignoreElement()
            .concatWith(file.delete())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onComplete = {
                    moveFileOrFinish()
                }, onError = {
                    onCopyError(file, it)
                }
            )
            .let { disposable.add(it) }
    }

    private fun copyFileContents(
        file: File,
        targetDirectory: Directory,
        oldParent: Directory,
        outputStream: OutputStream,
        inputStream: InputStream
    ) {
        // Copy the contents of the file, updating the progress meanwhile.
        val outputStreamWrapper = OutputStreamWrapper(outputStream)
        var lastBytesWritten = 0L

        // Same delta scheme as the copy. Running totals of 100 then 250 for this file add 100 and
        // then 150 overall.
        outputStreamWrapper.onBytesWritten = {
            totalBytesMoved += (it - lastBytesWritten)
            lastBytesWritten = it

            subject.onNext(totalBytesMoved.toDouble() / totalSizeToMove.toDouble())
        }

        try {
            inputStream.copyTo(outputStreamWrapper)
            outputStreamWrapper.flush()
        } catch (e: Exception) {
            throw e
        } finally {
            inputStream.close()
            outputStream.close()
        }

        val newFile = Single.just(targetDirectory).getChild(file.name).blockingGet() as File
        // Add this new file to the list with information about where it came from so we can try to maintain
        // a proper move flow by removing the items and leaving the rest as they were.
        newFiles.add(Pair(newFile, oldParent))
    }

    private fun onCopyError(file: File, throwable: Throwable) {
        errors.add(Pair(file, throwable))
        moveFileOrFinish()
    }

    /**
     * A direct move reports no byte progress, so the whole file size is added at once on success.
     */
    private fun moveFile(file: File, targetDirectory: Directory) {
        val oldParent = file.parent!!

        file.moveTo(targetDirectory)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { onMoveError(file, it) },
                onComplete = {
                    totalBytesMoved += file.size
                    subject.onNext(totalBytesMoved.toDouble() / totalSizeToMove.toDouble())

                    // Add this new file to the list with information about where it came from so we can try to maintain
                    // a proper move flow by removing the items and leaving the rest as they were.
                    newFiles.add(Pair(file, oldParent))

                    moveFileOrFinish()
                })
            .let { disposable.add(it) }
    }

    private fun onMoveError(file: File, throwable: Throwable) {
        errors.add(Pair(file, throwable))
        moveFileOrFinish()
    }

    /**
     * The next file starts only from the previous one's callbacks. A file without a target
     * directory is recorded as an error and skipped. With an empty queue the subject completes, or
     * fails with all collected errors.
     */
    private fun moveFileOrFinish() {
        if (filesToMove.isNotEmpty()) {
            val nextFile = synchronized(filesToMove) { filesToMove.removeAt(0) }
            val targetDirectory = targetDirectories[nextFile]

            if (targetDirectory == null) {
                errors.add(Pair(nextFile, IllegalArgumentException("You didn't provide a target directory for this file.")))
                moveFileOrFinish()

                return
            }

            // The nicer scenario is when we can just move the files, but in the case where
            // they are in a different connection, we have to copy them and delete the originals.
            if (nextFile.connection == targetDirectory.connection) {
                moveFile(nextFile, targetDirectory)
            } else {
                copyFile(nextFile, targetDirectory)
            }

            return
        }

        disposable.dispose()
        if (errors.isEmpty()) {
            subject.onComplete()
        } else {
            subject.onError(FileOperationException(errors))
        }
    }

    /**
     * True once the last file has ended, or after stop(); both dispose the composite.
     */
    override fun isFinished(): Boolean = filesToMove.isEmpty() && disposable.isDisposed

    override fun isRunning(): Boolean = disposable.size() > 0

    override fun observeProgress(): Observable<Double> = subject

    override fun prepareForDisplay(directory: Directory?, items: List<FileSystemResource>): List<FileSystemResource> {
        // Only directories that are the target of some file are adjusted. Each one gets the queued
        // files bound for it that it doesn't list yet.
        if (targetDirectories.containsValue(directory).not()) {
            return items
        }

        val result = items.toMutableList()

        // Add all the files being moved to this directory which aren't in it yet.
        synchronized(filesToMove) { filesToMove.toList() }
            .filter { files -> result.contains(files).not() && targetDirectories[files] == directory }
            .also { filteredFiles -> result.addAll(filteredFiles) }

        return result
    }

    override fun start() {
        moveFileOrFinish()
    }

    /**
     * Cancels the current step and drops the queue. The subject gets no terminal event.
     */
    override fun stop() {
        disposable.dispose()
        synchronized(filesToMove) { filesToMove.clear() }
    }
}
