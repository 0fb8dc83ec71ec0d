@file:JvmName("FileActionsKt")

package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.shared.R

/**
 * Deletes the given file.
 *
 * @param file The file that needs to be deleted.
 */
fun FileActions.deleteFile(file: FileSystemResource) =
    deleteFiles(
        setOf(file),
        successMessageRes = R.plurals.files_delete_success,
        errorMessageRes = R.plurals.files_delete_error
    )
