package com.pspdfkit.viewer.ui.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.utils.isFileNameValid
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Rename dialog for a single file.
 */
class RenameDialog(context: Context, val file: FileSystemResource) : TextEntryDialog(context) {
    private val extension: String?
    private val originalName: String

    init {
        // Split the file into name and extension
        val filenameSplit = file.name.split('.', limit = 4)
        val extension: String?
        val originalName: String

        // Resources that are not a File, or names without a dot, keep the whole name and get no
        // extension.
        if (filenameSplit.size < 2 || file !is File) {
            extension = null
            originalName = file.name
        } else {
            extension = file.name.substringAfterLast('.')
            originalName = file.name.dropLast(extension.length + 1)
        }

        // Init the class with calculated params.
        this.extension = extension
        this.originalName = originalName

        // Get a list of all files within the same folder to check for collisions.
        var otherFiles = listOf<FileSystemResource>()
        // The listing loads asynchronously. Until it arrives otherFiles is empty and collisions go
        // undetected, so the OK button is re-validated once the list is in.
        file.parent?.list()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ files ->
            otherFiles = files
            okButton.isEnabled = isTextValid(text.text.toString())
        }, { })

        // The lambda reads the local otherFiles when it runs, so it sees the list assigned by the
        // subscription.
        isTextValid = { text -> validateName(this, otherFiles, context, text) }
        // Start off with the cursor at the end of the name.
        text.setText(originalName)
        text.setSelection(text.text.length)
        okButton.setText(R.string.menu_item_rename_file)
        okButton.setOnClickListener { view -> onOkClicked(this, context, view) }
        setTitle(this.context.getString(R.string.file_rename_title, originalName))
    }

    companion object {
        private fun validateName(renameDialog: RenameDialog, otherFiles: List<FileSystemResource>, context: Context, input: String): Boolean {
            // The extension is re-appended, so the user edits only the base name.
            val newName = if (renameDialog.extension != null) "${input.trim()}.${renameDialog.extension}" else input.trim()
            val exists = otherFiles.firstOrNull { it.name == newName } != null

            // Update error message.
            when {
                // A collision with the file's own name shows no error, but exists still makes
                // validation fail.
                exists && newName != renameDialog.file.name -> renameDialog.textInputLayout.error = context.getString(R.string.file_already_exists)
                // Blank input shows no error message, yet isFileNameValid still decides the
                // result.
                newName.isNotBlank() && !isFileNameValid(newName) -> {
                    renameDialog.textInputLayout.error = context.getString(R.string.filename_invalid)
                }
                else -> renameDialog.textInputLayout.error = null
            }

            // The name is valid if it's a valid filename on the filesystem, differs from the original name and doesn't exist yet.
            return isFileNameValid(newName) && newName != renameDialog.originalName && !exists
        }

        private fun onOkClicked(renameDialog: RenameDialog, context: Context, view: View) {
            // The dialog is dismissed before the listener gets the new name.
            renameDialog.dismiss()
            val baseFileName = renameDialog.text.text.trim()
            // Trimmed the same way as in validateName, so the name passed on matches the one
            // validated.
            val newName = if (renameDialog.extension != null) "$baseFileName.${renameDialog.extension}" else "$baseFileName"
            renameDialog.onNameSelectedListener?.invoke(newName)
            (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }
}
