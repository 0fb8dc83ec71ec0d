/*
 * Turns Android FileObserver callbacks into FILE or DIRECTORY notifications for every emitter held
 * by the owning FileEventSource. The owner decides which event bits count as child or self
 * changes. On ATTRIB or DELETE_SELF that matches neither kind of change, this class re-registers
 * the watch if the file still exists.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.annotation.SuppressLint
import android.os.FileObserver
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection.Companion.FileEventKind
import com.pspdfkit.viewer.shared.utils.debug
import java.io.File

internal class FileEventObserver(
        private val connection: LocalFileSystemConnection,
        private val path: String,
        flags: Int,
        private val owner: FileEventSource,
        private val localFile: File,
        canonicalPath: String) : FileObserver(canonicalPath, flags) {

    init {

        connection.logFileWatcher(path, hashCode().toString() + " filewatcher created")
    }

    override fun finalize() {
        connection.logFileWatcher(path, hashCode().toString() + " filewatcher destroyed")
        super.finalize()
    }

    @SuppressLint("SyntheticAccessor")
    override fun onEvent(event: Int, path: String?) {
        // The path argument is the child name reported by FileObserver and shadows the watched
        // path field. Example: CREATE with "a.pdf" yields DIRECTORY, and MODIFY with a null path
        // yields FILE.
        if (owner.isDirectoryChangeEvent(event, path) || owner.isFileModificationEvent(event)) {
            for (emitter in owner.emitters) {
                try {
                    // Modifications without a child path refer to the watched file itself.
                    if (owner.isFileModificationEvent(event) && (path == null || path.isBlank())) {
                        emitter.onNext(FileEventKind.FILE)
                    } else {
                        emitter.onNext(FileEventKind.DIRECTORY)
                    }
                } catch (e: Exception) {
                    // A failing emitter is logged and skipped, so the remaining emitters still
                    // receive the event.
                    debug(this, "Exception while emitting folder changes.", e)
                }

            }
        } else if (event and FileObserver.ATTRIB != 0 || event and FileObserver.DELETE_SELF != 0) {
            if (localFile.exists()) {
                // On ATTRIB or DELETE_SELF, restart observation if the file still exists.
                stopWatching()
                // Calling startWatching after stopWatching registers a new watch on the canonical
                // path, so a file recreated there keeps being observed.
                startWatching()

                // Inform the emitters that the file changed.
                for (emitter in owner.emitters) {
                    emitter.onNext(FileEventKind.FILE)
                }
            } else {
                // The file doesn't exist anymore, notify emitter about this.
                for (emitter in owner.emitters) {
                    emitter.onNext(FileEventKind.FILE)
                }
            }
        }
    }
}
