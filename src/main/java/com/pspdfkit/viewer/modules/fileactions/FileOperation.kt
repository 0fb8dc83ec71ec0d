package com.pspdfkit.viewer.modules.fileactions

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import io.reactivex.rxjava3.core.Observable

/**
 * A file operation which is being performed, or already done.
 */
abstract class FileOperation(val files: Set<FileSystemResource>) {

    /**
     * @return <code>true</code> if this operation is currently being executed, <code>false</code>
     * otherwise.
     */
    abstract fun isRunning(): Boolean

    /**
     * @return <code>true</code> if this operation is finished, <code>false</code> otherwise.
     */
    abstract fun isFinished(): Boolean

    /**
     * Starts this operation. Its progress is reported through {@link FileOperation#observeProgress()}.
     */
    abstract fun start()

    /**
     * Stops this operation immediately.
     */
    abstract fun stop()

    /**
     * @return an {@link Observable} that will notify every file operation step that was completed
     * with the progress, between 0.0 and 1.0.
     */
    abstract fun observeProgress(): Observable<Double>

    /**
     * Adjusts the items of the given <code>directory</code> for display, so they reflect this
     * operation. As an example, when copying/moving a file to a target directory, the target
     * directory might not contain the new copied/moved file yet.
     *
     * @param directory the directory whose items we want to display.
     * @param items the items of the directory, from our actual file system.
     * @return a list of items that we should display in a file explorer.
     */
    abstract fun prepareForDisplay(directory: Directory?, items: List<FileSystemResource>): List<FileSystemResource>
}
