package com.pspdfkit.viewer.filesystem.provider.local

import android.os.FileObserver
import java.io.File
import unnamed.ActionDisposable
import unnamed.DisposableHelper
import unnamed.EventEmitter
import unnamed.EventSource
import unnamed.FileEventEmitter

internal class FileEventSource constructor(
        private val localFile: File,
        private val interestingEvents: Int,
        private val connection: LocalFileSystemConnection,
        private val path: String
) : EventSource {

    val emitters = mutableListOf<EventEmitter>()
    private val fileObserver: FileObserver

    init {
        fileObserver = FileEventObserver(connection, path, interestingEvents, this, localFile, localFile.getCanonicalPath())
    }

    fun isDirectoryChangeEvent(event: Int, path: String?): Boolean {
        // Counts as a directory change only when the event names a child entry and is one of the
        // watched flags.
        return path != null && (interestingEvents and event) != 0
    }

    fun isFileModificationEvent(event: Int): Boolean {
        // These flags mean the watched file's own contents or location changed.
        return (event and (FileObserver.MODIFY or FileObserver.CLOSE_WRITE or FileObserver.DELETE_SELF or FileObserver.MOVE_SELF)) != 0
    }

    override fun subscribe(emitter: EventEmitter) {
        // Add to emitter list for this filewatcher.
        emitters.add(emitter)
        connection.logFileWatcher(path, fileObserver.hashCode().toString() + " subscribed " + emitters.size)

        // Start watching if we just registered the first emitter
        if (emitters.size == 1) {
            fileObserver.startWatching()
        }

        DisposableHelper.set(emitter as FileEventEmitter, ActionDisposable {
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
