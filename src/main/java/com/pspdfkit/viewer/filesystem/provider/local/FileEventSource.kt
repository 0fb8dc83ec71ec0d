/*
 * Shares one FileEventObserver among all subscribers of an Observable built from this source. It
 * keeps their emitters in a thread-safe list that the observer reads on each event. Watching
 * starts when the list gains its first emitter. Disposing an emitter removes it and asks the
 * connection to drop a cache reference, and the observer stops only when that reference count
 * reaches zero.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.os.FileObserver
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection.Companion.FileEventKind
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable

internal class FileEventSource constructor(
        private val localFile: File,
        private val interestingEvents: Int,
        private val connection: LocalFileSystemConnection,
        private val path: String
) : ObservableOnSubscribe<FileEventKind> {

    /**
     * Copy-on-write lets the observer thread iterate over the list while subscribers are added or
     * removed.
     */
    val emitters: MutableList<ObservableEmitter<FileEventKind>> = CopyOnWriteArrayList()
    private val fileObserver: FileObserver

    init {
        fileObserver = FileEventObserver(connection, path, interestingEvents, this, localFile, localFile.getCanonicalPath())
    }

    fun isDirectoryChangeEvent(event: Int, path: String?): Boolean {
        // Any non-null child name whose bits overlap the watched mask counts as a directory
        // change.
        return path != null && (interestingEvents and event) != 0
    }

    fun isFileModificationEvent(event: Int): Boolean {
        return (event and (FileObserver.MODIFY or FileObserver.CLOSE_WRITE or FileObserver.MOVE_SELF)) != 0
    }

    override fun subscribe(emitter: ObservableEmitter<FileEventKind>) {
        // Add to emitter list for this filewatcher.
        emitters.add(emitter)
        connection.logFileWatcher(path, fileObserver.hashCode().toString() + " subscribed " + emitters.size)

        // Start watching if we just registered the first emitter
        if (emitters.size == 1) {
            // Later emitters reuse the observer that is already running.
            fileObserver.startWatching()
        }

        emitter.setDisposable(Disposable.fromAction {
            // Remove emitter from list.
            emitters.remove(emitter)
            connection.logFileWatcher(path, fileObserver.hashCode().toString() + " unsubscribed " + emitters.size)

            // Stop watching once the filewatcher was removed from the cache.
            if (connection.removeFileWatcherRef(localFile)) {
                fileObserver.stopWatching()
            }
        })
    }
}
