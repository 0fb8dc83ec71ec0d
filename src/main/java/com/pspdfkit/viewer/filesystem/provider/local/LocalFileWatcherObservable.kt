/*
 * Turns one FileObserver on a local file or folder into an Observable source of FileEventKind
 * values shared by many subscribers. Each subscription adds its emitter to a shared list. The
 * first subscription starts the observer, and cancelling removes the emitter and stops the
 * observer only when the connection's removeFileWatcherRef returns true for the file. The observer
 * classifies each raw event bit mask and pushes FILE or DIRECTORY to every listed emitter.
 * Attribute changes or deletion of the watched path itself restart watching if the file still
 * exists.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.annotation.SuppressLint
import android.os.FileObserver
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection.Companion.FileEventKind
import com.pspdfkit.viewer.shared.utils.debug
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

internal class LocalFileWatcherObservable(
    private val localFile: File,
    private val interestingEvents: Int,
    private val connection: LocalFileSystemConnection,
    private val path: String
) : ObservableOnSubscribe<FileEventKind> {

    /**
     * Copy-on-write, so onEvent, which FileObserver calls on its own thread, can iterate while
     * subscribe and cancellation add or remove emitters.
     */
    val emitters: MutableList<Emitter<FileEventKind>> = CopyOnWriteArrayList()

    @Suppress("DEPRECATION")
    private var fileObserver: FileObserver = object : FileObserver(localFile.canonicalPath, interestingEvents) {
        init {
            connection.logFileWatcher(path, "${this.hashCode()} filewatcher created")
        }

        public override fun finalize() {
            connection.logFileWatcher(path, "${this.hashCode()} filewatcher destroyed")
            super.finalize()
        }

        @SuppressLint("SyntheticAccessor")
        override fun onEvent(event: Int, path: String?) {
            // Checked first, so an ATTRIB or DELETE_SELF event that also overlaps
            // interestingEvents with a non-null path is reported here and never reaches the
            // restart branch.
            if (isDirectoryChangeEvent(event, path) || isFileModificationEvent(event)) {
                for (emitter in emitters) {
                    try {
                        // A modification with no child name concerns the watched file itself:
                        // MODIFY with a null path gives FILE, while MODIFY with path a.pdf gives
                        // DIRECTORY.
                        if (isFileModificationEvent(event) && (path == null || path.isBlank())) {
                            emitter.onNext(FileEventKind.FILE)
                        }
                        else {
                            emitter.onNext(FileEventKind.DIRECTORY)
                        }
                    }
                    catch (e: Exception) {
                        // A failing emitter is logged and skipped, so the remaining emitters still
                        // receive the event.
                        debug("Exception while emitting folder changes.", e)
                    }
                }
            }
            // Attribute changes and deletion of the watched file itself.
            else if (((event and FileObserver.ATTRIB) != 0) || ((event and FileObserver.DELETE_SELF) != 0)) {
                // We try to re-register the file watcher if the file exists.
                if (localFile.exists()) {
                    // Restart watching the same path.
                    stopWatching()
                    startWatching()
                    for (emitter in emitters) {
                        emitter.onNext(FileEventKind.FILE)
                    }
                }
                else {
                    // The file is gone; still notify the subscribers.
                    for (emitter in emitters) {
                        emitter.onNext(FileEventKind.FILE)
                    }
                }
            }
        }
    }

    internal fun isDirectoryChangeEvent(event: Int, path: String?): Boolean =
        path != null && (event and interestingEvents) != 0

    internal fun isFileModificationEvent(event: Int): Boolean =
        (event and (FileObserver.MODIFY or FileObserver.CLOSE_WRITE or FileObserver.MOVE_SELF)) != 0

    override fun subscribe(emitter: ObservableEmitter<FileEventKind>) {
        emitters.add(emitter)
        connection.logFileWatcher(path, "${fileObserver.hashCode()} subscribed ${emitters.size}")
        // Only the first subscriber starts the shared observer, and later ones reuse it; once the
        // list has emptied, the next subscriber starts it again.
        if (emitters.size == 1) {
            fileObserver.startWatching()
        }
        emitter.setCancellable { removeEmitter(this, emitter, connection, path, localFile) }
    }

    private companion object {

        private fun removeEmitter(
            self: LocalFileWatcherObservable,
            emitter: ObservableEmitter<FileEventKind>,
            connection: LocalFileSystemConnection,
            path: String,
            localFile: File
        ) {
            self.emitters.remove(emitter)
            connection.logFileWatcher(path, "${self.fileObserver.hashCode()} unsubscribed ${self.emitters.size}")
            // Whether to stop is decided by the connection's removeFileWatcherRef result rather
            // than by the size of this emitter list, so the observer may keep running with no
            // emitters.
            if (connection.removeFileWatcherRef(localFile)) {
                self.fileObserver.stopWatching()
            }
        }
    }
}
