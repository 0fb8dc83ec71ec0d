/*
 * Deletes every file at once, running each delete on the IO scheduler and handling its result on
 * the Android main thread. Each finished delete, successful or not, raises a shared counter and
 * emits that count over the file total as progress. When the count reaches the total, the
 * subscriptions are disposed and the subject completes or fails with the collected errors.
 */
package com.pspdfkit.viewer.modules.fileactions

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class DeleteOperation(files: Set<FileSystemResource>) : FileOperation(files) {

    /**
     * Counts failures too. Results are observed on the main thread, so the counter changes there.
     */
    private var completedDeletions = 0
    private val subject = PublishSubject.create<Double>()
    private val errors = mutableListOf<Pair<FileSystemResource, Throwable>>()
    private val disposable = CompositeDisposable()

    private fun onDeleteSucceeded() {
        completedDeletions++
        update()
    }

    private fun update() {
        // With three files, progress goes 0.33, 0.67, then 1.0.
        subject.onNext(completedDeletions.toDouble() / files.size.toDouble())

        // Failed deletes count too, so the last result of any kind ends the stream.
        if (completedDeletions == files.size) {
            disposable.dispose()
            if (errors.isEmpty()) {
                subject.onComplete()
            } else {
                subject.onError(FileOperationException(errors))
            }
        }
    }

    /**
     * Ignores stop(); only reaching the full count makes this true.
     */
    override fun isFinished(): Boolean = completedDeletions == files.size

    override fun isRunning(): Boolean = disposable.size() > 0

    override fun observeProgress(): Observable<Double> = subject

    override fun prepareForDisplay(directory: Directory?, items: List<FileSystemResource>): List<FileSystemResource> {
        // Just filter out all the files being deleted.
        return items.filter { files.contains(it).not() }
    }

    override fun start() {
        // Deletes are all subscribed here at once, so they can finish in any order.
        files.forEach { file ->
            file.delete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        completedDeletions++
                        errors.add(Pair(file, it))
                        update()
                    }, onComplete = {
                        onDeleteSucceeded()
                    }
                )
                .let { disposable.add(it) }
        }
    }

    override fun stop() {
        disposable.dispose()
        // Just finish the subject. This will make the remaining deletes be not counted.
        subject.onComplete()
    }
}
