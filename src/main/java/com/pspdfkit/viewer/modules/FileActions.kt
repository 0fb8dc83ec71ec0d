package com.pspdfkit.viewer.modules

import android.app.Activity
import android.view.View

import androidx.annotation.PluralsRes

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource

import io.reactivex.rxjava3.core.Observable

/**
 * Provides common file handling functionalities.
 */
interface FileActions {
    /**
     * Allows choosing a name for the given resource.
     *
     * @param directory The resource that needs to be renamed.
     */
    fun renameFile(directory: FileSystemResource)

    /**
     * Create a new directory in the given directory
     *
     * @param directory Directory in which to store the newly created directory.
     */
    fun createDirectory(directory: Directory)

    /**
     * Moves the given files into the given directory.
     *
     * @param files The files to move
     * @param targetDirectory The destination directory for the files.
     */
    fun moveFiles(files: Set<File>, targetDirectory: Directory)

    /**
     * Copies the given files into the given directory.
     *
     * @param files The files to copy
     * @param targetDirectory The destination directory for the copies.
     */
    fun copyFiles(files: Set<File>, targetDirectory: Directory)

    /**
     * Deletes the given resources.
     *
     * @param resources The files that need to be deleted.
     * @param deleteConfirmationRes ID of the dialog title resource.
     * @param deleteMessageRes ID of the dialog message resource.
     * @param successMessageRes ID of the success message resource.
     * @param errorMessageRes ID of the error message resource.
     */
    fun deleteFiles(
        resources: Set<FileSystemResource>,
        @PluralsRes deleteConfirmationRes: Int = -1,
        @PluralsRes deleteMessageRes: Int = -1,
        @PluralsRes successMessageRes: Int = -1,
        @PluralsRes errorMessageRes: Int = -1,
    )

    /**
     * Adds a [FileActionsListener] listener to this instance.
     *
     * @param listener Listener to add.
     */
    fun addListener(listener: FileActionsListener)

    /**
     * Removes a [FileActionsListener] listener from this instance.
     *
     * @param listener Listener to remove.
     */
    fun removeListener(listener: FileActionsListener)

    /**
     * Emits whether any file operation is currently running.
     */
    fun observeRunningOperations(): Observable<List<com.pspdfkit.viewer.modules.fileactions.FileOperation>>

    fun onPause()

    fun onResume(activity: Activity, parent: View)

    /**
     * Registered and unregistered through addListener and removeListener. Each callback receives a
     * single resource.
     */
    interface FileActionsListener {
        /**
         * Called when a new directory is created.
         *
         * @param directory The directory that was created.
         */
        fun onDirectoryCreated(directory: Directory)

        /**
         * Called when a file is deleted.
         *
         * @param resource The file that was deleted.
         */
        fun onFileDeleted(resource: FileSystemResource)

        /**
         * Called when a file is renamed.
         *
         * @param resource The resource that was renamed.
         */
        fun onFileRenamed(resource: FileSystemResource)
    }
}
