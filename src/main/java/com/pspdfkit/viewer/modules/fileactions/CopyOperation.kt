/*
 * Copies files into one target directory one at a time on the IO scheduler, publishing progress as
 * bytes copied over the total size of all files. start() takes the first file off the queue, and
 * each copy's success or error callback takes the next, so one copy runs at a time. Failures are
 * gathered and reported together as a FileOperationException once the queue is empty. While copies
 * run, prepareForDisplay shows queued and in-flight files in the target's listing.
 */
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

class CopyOperation constructor(files: Set<File>, val targetDirectory: Directory) :
    FileOperation(files) {

    /**
     * Queue in the set's iteration order. Removals and snapshots are taken under its lock because
     * prepareForDisplay reads it while copies run.
     */
    private val filesToCopy = files.toMutableList()
    private var currentCopyingFile: FileSystemResource? = null
    /**
     * Denominator for progress: the sizes of all files, fixed at construction.
     */
    private val totalSizeToCopy = files.sumOf { it.size }
    private var totalBytesCopied = 0L
    /**
     * A PublishSubject replays nothing, so observers must subscribe before start() to see every
     * update.
     */
    private val subject = PublishSubject.create<Double>()
    private val errors = mutableListOf<Pair<FileSystemResource, Throwable>>()
    private val disposable = CompositeDisposable()
    val newFiles = mutableListOf<File>()

    private fun copyFileOrFinish() {
        if (filesToCopy.isNotEmpty()) {
            val file = synchronized(filesToCopy) { filesToCopy.removeAt(0) }
            currentCopyingFile = file

            targetDirectory.createFile(file.name)
                .flatMap { outputStream ->
                    file.inputStream
                        .doOnError { outputStream.close() }
                        .map { inputStream -> copyFileContents(file, outputStream, inputStream) }
                }
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = { onCopyError(file, it) },
                    onSuccess = { copyFileOrFinish() }
                ).let { disposable.add(it) }

            // Returning here keeps the finishing steps for when the queue is empty.
            return
        }

        currentCopyingFile = null
        disposable.dispose()

        // With errors, the stream fails once, listing each failed file with its throwable, instead
        // of completing.
        if (errors.isEmpty()) {
            subject.onComplete()
        } else {
            subject.onError(FileOperationException(errors))
        }
    }

    private fun copyFileContents(file: File, outputStream: OutputStream, inputStream: InputStream) {
        // Copy the contents of the file, updating the progress meanwhile.
        val outputStreamWrapper = OutputStreamWrapper(outputStream)
        var lastBytesWritten = 0L

        outputStreamWrapper.onBytesWritten = {
            updateCopyProgress(it, lastBytesWritten)
            lastBytesWritten = it
        }

        try {
            inputStream.copyTo(outputStreamWrapper)
            outputStreamWrapper.flush()
        } catch (e: Exception) {
            // Catching here keeps the Single successful, so the next file still starts via
            // onSuccess and the failure surfaces only at the end.
            errors.add(Pair(file, e))
        } finally {
            inputStream.close()
            outputStream.close()
        }

        // Get the new copy and add it to our list.
        val newFile = Single.just(targetDirectory).getChild(file.name).blockingGet() as File
        newFiles.add(newFile)
    }

    private fun updateCopyProgress(newBytesCopied: Long, previousNewBytesCopied: Long) {
        // The wrapper's value is treated as a running count for the current file, so only the
        // difference is added. Reports of 4096 then 8192 add 4096 each, giving 0.25 then 0.5 for
        // 16384 total bytes.
        totalBytesCopied += (newBytesCopied - previousNewBytesCopied)
        subject.onNext(totalBytesCopied.toDouble() / totalSizeToCopy.toDouble())
    }

    private fun onCopyError(file: File, throwable: Throwable) {
        errors.add(Pair(file, throwable))
        // A failed file doesn't stop the rest.
        copyFileOrFinish()
    }

    private fun hasSameName(firstFile: FileSystemResource, secondFile: FileSystemResource): Boolean {
        return firstFile.name == secondFile.name
    }

    override fun isFinished(): Boolean = filesToCopy.isEmpty() && disposable.isDisposed

    /**
     * Finished subscriptions stay in the composite, so this stays true from the first copy until
     * the last one ends or stop().
     */
    override fun isRunning(): Boolean = disposable.size() > 0

    override fun observeProgress(): Observable<Double> = subject

    override fun prepareForDisplay(directory: Directory?, items: List<FileSystemResource>): List<FileSystemResource> {
        // Only the target directory's listing is adjusted.
        if (directory != targetDirectory) {
            return items
        }

        val result = items.toMutableList()

        // Add all the files which don't exist in this directory yet.
        synchronized(filesToCopy) { filesToCopy.toList() }
            .filter { result.contains(it).not() }
            .also { result.addAll(it) }

        // If a file is being copied and it shares the same name with an existing one, we want to
        // display only the one being copied.
        currentCopyingFile?.let { file ->
            // Remove all the files with the same name.
            result.removeAll { hasSameName(file, it) }
            // Example: copying a.pdf over an existing a.pdf leaves a single a.pdf entry, the one
            // being copied.
            result.add(file)
        }

        return result
    }

    override fun start() {
        copyFileOrFinish()
    }

    override fun stop() {
        disposable.dispose()
        synchronized(filesToCopy) { filesToCopy.clear() }
    }
}
