package com.pspdfkit.viewer.modules

import android.app.Activity
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File

/**
 * Document operations that receive the current activity through onResume and are told when it
 * pauses.
 */
interface DocumentActions {

    /**
     * Called when the given activity resumes.
     *
     * @param activity the resumed activity.
     */
    fun onResume(activity: Activity)

    /**
     * Called when the activity pauses.
     */
    fun onPause()

    /**
     * Merges the given documents.
     *
     * @param documents files to be merged
     * @param filesystem directory for the merged document
     */
    fun mergeDocuments(documents: List<File>, filesystem: Directory)

    /**
     * Shares the given document.
     * @param file that has to be shared.
     */
    fun shareDocumentFromFile(file: File)

    /**
     * Prints the given document.
     * @param file that has to be printed.
     */
    fun printDocumentFromFile(file: File)

    companion object {
        // Returns a new DocumentActionsImpl for the given store on every call.
        fun implementation(documentStore: DocumentStore): DocumentActions = DocumentActionsImpl(documentStore)
    }

}
