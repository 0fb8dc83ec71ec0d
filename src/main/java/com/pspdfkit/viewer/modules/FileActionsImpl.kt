/*
 * Runs the user's file actions (copy, move, delete, rename, create directory) as background file
 * operations or Rx chains, delivers each result on the main thread and reports it in a Snackbar,
 * most with an undo action. The activity, root view and live dialogs are held only between
 * onResume and onPause. The pending state (file to rename, target directory, entered names,
 * whether an action is running) outlives onPause so that onResume can rebuild the dialogs on a new
 * activity. Running operations sit in an ordered set published through observeRunningOperations.
 * Finished operations update the document store and full-text index, then notify registered
 * listeners.
 */
package com.pspdfkit.viewer.modules

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.modules.fileactions.CopyOperation
import com.pspdfkit.viewer.modules.fileactions.DeleteOperation
import com.pspdfkit.viewer.modules.fileactions.FileOperation
import com.pspdfkit.viewer.modules.fileactions.FileOperationException
import com.pspdfkit.viewer.modules.fileactions.MoveOperation
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.widget.RenameDialog
import com.pspdfkit.viewer.ui.widget.TextEntryDialog
import com.pspdfkit.viewer.utils.isFileNameValid
import java.time.Instant
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * documentStore holds the last-opened records that are deleted, or carried over on rename.
 * ftsManager keeps the full-text index in step with copies, moves, deletes and renames.
 */
class FileActionsImpl(val documentStore: DocumentStore, private val ftsManager: FTSManager) : FileActions {
    
    // Current activity for displaying the UI.
    private var currentActivity: Activity? = null
    
    // Parent layout to be able to show snackbar.
    private var rootView: View? = null
    
    // Progress dialog which is displayed to obstruct the user when action is in progress.
    private var progressDialog: ProgressDialog? = null
    
    // Set to true when an action is currently in progress. This is to display a progress dialog when the activity is re-created.
    private var actionInProgress = false
    
    // Set to true when current action has indeterminate progress. This is to display progress dialog with indeterminate progress
    // when the activity is re-created.
    private var isCurrentActionIndeterminate = true
    
    // Name entered in the rename dialog, kept while the dialog is hidden.
    private var newName: String? = null
    
    // File which is to be renamed if the value is not null. Used to show the rename dialog.
    private var renameFile: FileSystemResource? = null
    
    // Rename dialog which is displayed if value is not null.
    private var renameDialog: RenameDialog? = null
    
    // Name entered in the create directory dialog, kept while the dialog is hidden.
    private var directoryName: String? = null
    
    // Target directory for create directory operation.
    private var targetDirectory: Directory? = null
    
    // Create directory dialog which is displayed if value is not null.
    private var createDirectoryDialog: TextEntryDialog? = null
    
    // Stream that is subscribed to while we are displaying the progress dialog. This is to know when we need to dismiss the dialog on activity re-creation.
    private var showProgressDialogSubscription: Disposable? = null
    
    // Registered listeners for file operations.
    private val listeners = arrayListOf<FileActions.FileActionsListener>()

    // Currently running operations.
    private val currentOperations = linkedSetOf<FileOperation>()
    
    // Change notifications for the running operations.
    private val runningOperationsSubject = PublishSubject.create<List<FileOperation>>()

    /**
     * Publishes a snapshot list only when the set actually changed, so adding an operation twice
     * emits once. Each emission is a fresh list, so later set changes do not alter lists already
     * handed to subscribers.
     */
    private fun addOperation(operation: FileOperation) {
        if (currentOperations.add(operation)) {
            runningOperationsSubject.onNext(currentOperations.toList())
        }
    }

    /**
     * Emits only when the operation was present, so removing an already removed operation (for
     * example after undoDelete) is silent.
     */
    private fun removeOperation(operation: FileOperation) { 
        if (currentOperations.remove(operation)) {
            runningOperationsSubject.onNext(currentOperations.toList())
        }
    }

    /**
     * A listener registered twice is kept once, and listeners are notified in registration order.
     */
    override fun addListener(listener: FileActions.FileActionsListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
    
    /**
     * Does nothing unless resumed, because rootView is null outside onResume..onPause. The
     * progress dialog is determinate since copy progress is reported as a fraction.
     */
    @SuppressLint("CheckResult")
    override fun copyFiles(files: Set<File>, directory: Directory) {
        // The local copy of rootView is what the callbacks use, so they still have a view even if
        // onPause clears the field before the copy ends.
        val rootView = this.rootView ?: return
        
        val operation = CopyOperation(files, directory)
        // The three lambdas are, in order, the onError, onComplete and onNext handlers of
        // subscribeBy.
        operation.observeProgress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                handleCopyError(rootView, operation, this, it)
            },
            {
                onCopySuccess(operation, this, rootView)
            },
            {
                updateCopyProgress(it)
            }
        )

        addOperation(operation)
        operation.start()
        showProgressDialog(false)
    }

    private fun updateCopyProgress(progress: Double) {
        // Progress is a 0..1 fraction scaled to the dialog's max of 100, so 0.375 becomes 37. If
        // the dialog has not appeared yet (it shows after a 500 ms delay) or the activity is
        // paused, the update is dropped.
        progressDialog?.progress = (progress * 100).toInt()
    }

    private fun handleCopyError(rootView: View, operation: CopyOperation, fileActions: FileActionsImpl, throwable: Throwable) {
        // The cast requires the error to be a FileOperationException. Its causes are pairs whose
        // first element is the resource that failed; the cause count picks the plural form and is
        // also a format argument next to the first failed name.
        throwable as FileOperationException
        val message = rootView.resources.getQuantityString(
            R.plurals.files_copy_error,
            throwable.causes.size,
            throwable.causes[0].first.name,
            throwable.causes.size
        )
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        // Undo is offered only if some files were copied before the failure, and undoing deletes
        // those partial copies.
        if (!operation.newFiles.isEmpty()) {
            snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) {
                undoCopy(fileActions, operation, rootView)
            }
        }
        snackbar.show()
        fileActions.removeOperation(operation)
        fileActions.hideProgressDialog()
    }

    private fun undoCopy(fileActions: FileActionsImpl, operation: CopyOperation, rootView: View) {
        // Undo goes through deleteFiles, so removing the copies gets its own snackbar, its own
        // undo and the deferred start that deleteFiles uses.
        deleteFiles(
            operation.newFiles.toSet(),
            messageSuccessResIdMulti = R.plurals.files_delete_success,
            messageErrorResIdMulti = R.plurals.files_delete_error
        )
    }

    private fun undoCopyAfterSuccess(fileActions: FileActionsImpl, operation: CopyOperation, rootView: View) {
        fileActions.deleteFiles(
            operation.newFiles.toSet(),
            messageSuccessResIdMulti = R.plurals.files_delete_success,
            messageErrorResIdMulti = R.plurals.files_delete_error
        )
    }

    private fun onCopySuccess(operation: CopyOperation, fileActions: FileActionsImpl, rootView: View) {
        // The new copies are indexed before the operation is deregistered and the dialog hidden.
        for (file in operation.newFiles) {
            fileActions.ftsManager.addDocumentToIndex(file)
        }
        fileActions.removeOperation(operation)
        fileActions.hideProgressDialog()
        // For example, copying 3 files uses the plural form for 3, with the first new file's name
        // and the count as arguments.
        val message = rootView.resources.getQuantityString(
            R.plurals.files_copy_success,
            operation.newFiles.size,
            operation.newFiles[0].name,
            operation.newFiles.size
        )
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) { undoCopyAfterSuccess(fileActions, operation, rootView) }
        snackbar.show()
    }
    
    /**
     * The target is stored in a field so the dialog can be rebuilt by onResume if the activity is
     * recreated before the user confirms.
     */
    override fun createDirectory(targetDirectory: Directory) {
        this.targetDirectory = targetDirectory
        showCreateDirectoryDialog()
    }
    
    @SuppressLint("CheckResult")
    override fun deleteFiles(files: Set<FileSystemResource>, messageResIdMulti: Int, messageResIdSingle: Int, messageSuccessResIdMulti: Int, messageErrorResIdMulti: Int) {
        val rootView = this.rootView ?: return

        val operation = DeleteOperation(files)
        operation.observeProgress().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                handleDeleteError(messageErrorResIdMulti, rootView, messageResIdSingle, this, operation, it)
            },
            {
                onDeleteSuccess(files, this, operation)
            },
            {
                updateDeleteProgress(it)
            }
        )
        
        // The operation counts as running from this point, even though it only starts once the
        // snackbar is dismissed.
        addOperation(operation)
        
        val message = if (messageSuccessResIdMulti != -1) {
            rootView.resources.getQuantityString(
                messageSuccessResIdMulti,
                files.size,
                files.first().name,
                files.size
            )
        } else {
            rootView.resources.getString(
                messageResIdMulti,
                files.first().name
            )
        }
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) { unit ->
            undoDelete(this, operation, rootView)
        }
        val callback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Start deleting unless the snackbar was dismissed through its undo action.
                if (event != 1) {
                    // A single file gets a spinner; several files get a horizontal bar driven by
                    // updateDeleteProgress.
                    showProgressDialog(files.size == 1)
                    operation.start()
                }
            }
        }
        // Register the dismiss callback on the snackbar.
        snackbar.addCallback(callback)
        snackbar.show()
    }

    private fun undoDelete(fileActions: FileActionsImpl, operation: DeleteOperation, rootView: View) {
        // Deregistering is the whole undo, since start() is never called for an undone delete.
        fileActions.removeOperation(operation)
    }

    private fun updateDeleteProgress(progress: Double) {
        progressDialog?.progress = (progress * 100).toInt()
    }

    private fun onDeleteSuccess(files: Set<FileSystemResource>, fileActions: FileActionsImpl, operation: DeleteOperation) {
        // Only files also lose their document store record and index entry; directories just
        // trigger the listeners. blockingAwait runs here on the main thread, because the
        // subscription observes on it.
        for (resource in files) {
            if (resource is File) {
                fileActions.documentStore.deleteDocument(resource).blockingAwait()
                fileActions.ftsManager.removeDocumentFromIndex(resource)
            }
            for (listener in fileActions.listeners) {
                listener.onFileDeleted(resource)
            }
        }
        fileActions.removeOperation(operation)
        fileActions.hideProgressDialog()
    }

    private fun handleDeleteError(messageErrorResIdMulti: Int, rootView: View, messageResIdSingle: Int, fileActions: FileActionsImpl, operation: DeleteOperation, throwable: Throwable) {
        throwable as FileOperationException
        // The -1 sentinel chooses between the plural error resource and the single-name string, as
        // on the success path.
        val message = if (messageErrorResIdMulti != -1) {
            rootView.resources.getQuantityString(
                messageErrorResIdMulti,
                throwable.causes.size,
                throwable.causes[0].first.name,
                throwable.causes.size
            )
        } else {
            rootView.resources.getString(
                messageResIdSingle,
                throwable.causes[0].first.name
            )
        }
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show()
        fileActions.hideProgressDialog()
        fileActions.removeOperation(operation)
    }

    /**
     * The dismiss listener is removed before dismissing so that onCreateDirectoryDialogDismissed
     * does not clear targetDirectory. The entered text is saved in directoryName, and onResume can
     * reopen the dialog with it.
     */
    fun hideCreateDirectoryDialog() {
        createDirectoryDialog?.let {
            directoryName = it.enteredName
            it.setOnDismissListener(null)
            it.dismiss()
            createDirectoryDialog = null
        }
    }
    
    /**
     * Disposing the pending subscription stops a delayed dialog from ever appearing. Clearing
     * actionInProgress keeps onResume from showing the dialog again.
     */
    fun hideProgressDialog() {
        showProgressDialogSubscription?.dispose()
        showProgressDialogSubscription = null

        progressDialog?.dismiss()
        progressDialog = null

        actionInProgress = false
    }
    
    /**
     * Same pattern as hideCreateDirectoryDialog: the entered text is kept and renameFile survives,
     * so onResume reopens the rename dialog.
     */
    fun hideRenameDialog() {
        renameDialog?.let {
            newName = it.enteredName
            it.setOnDismissListener(null)
            it.dismiss()
            renameDialog = null
        }
    }
    
    override fun moveFiles(files: Set<File>, directory: Directory) {
        // Every file maps to the same directory; performMoveFiles takes per-file targets so an
        // undo can send each file to a different directory.
        val targets = files.associateWith { directory }
        performMoveFiles(files, targets)
    }

    @SuppressLint("CheckResult")
    private fun performMoveFiles(files: Set<File>, targets: Map<File, Directory>, allowUndo: Boolean = true) {
        val rootView = this.rootView ?: return

        val operation = MoveOperation(files, targets)
        operation.observeProgress().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                handleMoveError(rootView, targets, operation, allowUndo, this, it)
            },
            {
                onMoveSuccess(operation, files, this, rootView, targets, allowUndo)
            },
            {
                updateMoveProgress(it)
            }
        )

        addOperation(operation)
        operation.start()
        showProgressDialog(false)
    }

    private fun updateMoveProgress(progress: Double) {
        progressDialog?.progress = (progress * 100).toInt()
    }

    /**
     * The message names the first failed file and the first target directory; the cause count
     * picks the plural form.
     */
    private fun handleMoveError(rootView: View, targets: Map<File, Directory>, operation: MoveOperation, allowUndo: Boolean, fileActions: FileActionsImpl, throwable: Throwable) {
        throwable as FileOperationException
        val message = rootView.resources.getQuantityString(
            R.plurals.files_move_error,
            throwable.causes.size,
            throwable.causes[0].first.name,
            targets.values.first().name,
            throwable.causes.size
        )
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        if (!operation.newFiles.isEmpty() && allowUndo) {
            snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) {
                undoMove(operation, fileActions, rootView)
            }
        }
        snackbar.show()
        fileActions.removeOperation(operation)
        fileActions.hideProgressDialog()
    }

    private fun undoMove(operation: MoveOperation, fileActions: FileActionsImpl, rootView: View) {
        // Each newFiles pair has a moved file first and, cast to Directory?, the directory to move
        // it back to second. Pairs with no such directory are skipped. The resulting map drives a
        // reverse move with undo disabled.
        val undoTargets = operation.newFiles.mapNotNull { 
            val file = it.first
            val originalParent = it.second as Directory?
            if (originalParent != null) {
                file to originalParent
            } else {
                null
            }
        }.toMap(HashMap<File, Directory>(operation.newFiles.size))
        fileActions.performMoveFiles(undoTargets.keys, undoTargets, false)
    }

    /**
     * Same reverse move as undoMove, offered from the success snackbar.
     */
    private fun undoMoveAfterSuccess(operation: MoveOperation, fileActions: FileActionsImpl, rootView: View) {
        val undoTargets = operation.newFiles.mapNotNull {
            val file = it.first
            val originalParent = it.second as Directory?
            if (originalParent != null) {
                file to originalParent
            } else {
                null
            }
        }.toMap(HashMap<File, Directory>(operation.newFiles.size))
        fileActions.performMoveFiles(undoTargets.keys, undoTargets, false)
    }

    private fun onMoveSuccess(operation: MoveOperation, files: Set<File>, fileActions: FileActionsImpl, rootView: View, targets: Map<File, Directory>, allowUndo: Boolean) {
        // The new locations are indexed, then each source file's index entry and document store
        // record are removed, blocking on the main thread.
        for (file in operation.newFiles) {
            fileActions.ftsManager.addDocumentToIndex(file.first)
        }
        for (sourceFile in files) {
            fileActions.ftsManager.removeDocumentFromIndex(sourceFile)
            fileActions.documentStore.deleteDocument(sourceFile).blockingAwait()
        }
        fileActions.removeOperation(operation)
        fileActions.hideProgressDialog()
        // The first element of the first newFiles pair supplies the file name, and the first
        // target directory supplies the destination name.
        val message = rootView.resources.getQuantityString(
            R.plurals.files_move_success,
            operation.newFiles.size,
            (operation.newFiles[0].first as File).name,
            targets.values.first().name,
            operation.newFiles.size
        )
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        if (allowUndo) {
            snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) {
                undoMoveAfterSuccess(operation, fileActions, rootView)
            }
        }
        snackbar.show()
    }

    override fun observeRunningOperations(): Observable<List<FileOperation>> {
        // Debouncing collapses bursts of changes into one emission: an operation added and removed
        // within 300 ms yields only the final list. Because the subject is a PublishSubject, a new
        // subscriber gets nothing until the next change.
        return runningOperationsSubject.debounce(300L, TimeUnit.MILLISECONDS, Schedulers.computation())
    }

    /**
     * Only the dialog window is dropped here; actionInProgress and isCurrentActionIndeterminate
     * stay set, so onResume shows the progress dialog again. The rename and create dialogs are
     * hidden in a way that keeps their state.
     */
    override fun onPause() {
        currentActivity = null
        rootView = null

        showProgressDialogSubscription?.dispose()
        showProgressDialogSubscription = null
        progressDialog?.dismiss()
        progressDialog = null
        hideRenameDialog()
        hideCreateDirectoryDialog()
    }

    /**
     * The activity and view must be set before the show* methods run, since each returns early
     * without an activity.
     */
    override fun onResume(currentActivity: Activity, rootView: View) {
        this.currentActivity = currentActivity
        this.rootView = rootView

        // When we have any state from previous activity instance we need to recreate the required dialogs.
        if (actionInProgress) {
            showProgressDialog(isCurrentActionIndeterminate)
        }
        if (renameFile != null) {
            showRenameDialog()
        }
        if (targetDirectory != null) {
            showCreateDirectoryDialog()
        }
    }

    @SuppressLint("CheckResult")
    fun performCreateDirectory(directory: Directory, name: String) {
        showProgressDialog()

        directory.createSubDirectory(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { createdDirectory ->
                    hideProgressDialog()

                    rootView?.let { rootView ->
                        val message = rootView.resources.getString(R.string.folder_create_success, createdDirectory.name)
                        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                        snackbar.setAction(com.pspdfkit.R.string.pspdf__undo, View.OnClickListener {
                            showProgressDialog()
                            
                            // Either outcome of the undo deletion only hides the progress dialog;
                            // listeners are not told that the directory was removed.
                            createdDirectory.delete()
                                .subscribe({
                                    hideProgressDialog()
                                }, {
                                    hideProgressDialog()
                                })
                        })
                        snackbar.show()
                    }

                    for (listener in listeners) {
                        listener.onDirectoryCreated(createdDirectory)
                    }
                },
                {
                    hideProgressDialog()

                    rootView?.let { rootView ->
                        val message = rootView.resources.getString(R.string.folder_create_error)
                        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                        snackbar.show()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun performRename(file: FileSystemResource, newName: String, allowUndo: Boolean) {
        showProgressDialog()

        val lastOpened = if (file is File) {
            documentStore.getLastOpened(file)
        } else {
            Maybe.empty()
        }
        // The old name is captured before renaming, for the success message and the undo.
        val originalName = file.name
        val newFile = file.copy()
        
        // The rename is invoked on newFile, while file is still used afterwards for the old
        // document record and the error message.
        newFile.rename(newName)
            .subscribeOn(Schedulers.io())
            .andThen(lastOpened.flatMapCompletable { date: Instant ->
                val oldFile = file as? File
                val newFile = newFile as? File

                if (oldFile != null && newFile != null) {
                    documentStore.deleteDocument(oldFile).andThen(documentStore.markDocumentViewed(newFile, date))
                } else {
                    Completable.complete()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRenameComplete(this, originalName, newFile, allowUndo)
            }, {
                hideProgressDialog()

                rootView?.let { rootView ->
                    val activity = currentActivity!!
                    val message = activity.getString(R.string.file_rename_error, file.name)
                    val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            })
    }

    /**
     * Listeners learn of the rename even when there is no view to show the snackbar on.
     */
    private fun onRenameComplete(fileActions: FileActionsImpl, originalName: String, newFile: FileSystemResource, allowUndo: Boolean) {
        val rootView = fileActions.rootView
        fileActions.hideProgressDialog()
        if (rootView != null) {

            val activity = fileActions.currentActivity!!
            val message = activity.getString(R.string.file_rename_success, originalName, newFile.name)
            val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
            if (allowUndo) {
                // Undo renames newFile back to originalName with allowUndo false, so the resulting
                // snackbar has no second undo.
                snackbar.setAction(com.pspdfkit.R.string.pspdf__undo) { renameWithoutUndo(fileActions, newFile, originalName, rootView) }
            }
            snackbar.show()
        }

        for (listener in fileActions.listeners) {
            listener.onFileRenamed(newFile)
        }
    }

    private fun renameWithoutUndo(fileActions: FileActionsImpl, newFile: FileSystemResource, originalName: String, rootView: View?) {
        fileActions.performRename(newFile, originalName, false)
    }

    override fun removeListener(listener: FileActions.FileActionsListener) {
        listeners.remove(listener)
    }

    /**
     * The file is stored in a field so onResume can rebuild the dialog after activity recreation.
     */
    override fun renameFile(file: FileSystemResource) {
        renameFile = file
        showRenameDialog()
    }

    @SuppressLint("CheckResult")
    fun showCreateDirectoryDialog() {
        val directory = targetDirectory ?: return
        val activity = currentActivity ?: return

        val dialog = TextEntryDialog(activity)
        
        // Figure out names of the existing children.
        var children = emptyList<FileSystemResource>()
        directory.list()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                children = it
                dialog.okButton.isEnabled = dialog.isTextValid.invoke(dialog.text.text.toString())
            }, Functions.ON_ERROR_MISSING)

        dialog.setTitle(R.string.btn_new_folder)
        dialog.text.setHint(R.string.folder_name_hint)
        dialog.okButton.setText(R.string.btn_new_folder)
        dialog.okButton.isEnabled = false
        // Restores text saved by hideCreateDirectoryDialog; it is used once and then cleared.
        directoryName?.let {
            dialog.enteredName = it
            directoryName = null
        }
        dialog.onNameSelectedListener = { 
            performCreateDirectory(directory, it.trim()) 
        }
        // A real dismissal, by cancel or after confirming, clears all create-directory state. The
        // hide methods detach this listener first.
        dialog.setOnDismissListener {
            onCreateDirectoryDialogDismissed()
        }
        dialog.isTextValid = {
            validateDirectoryName(children, dialog, activity, it)
        }
        dialog.show()
        createDirectoryDialog = dialog
    }

    private fun onCreateDirectoryDialogDismissed() {
        targetDirectory = null
        createDirectoryDialog = null
        directoryName = null
    }

    /**
     * The error text and the returned validity are decided separately. A blank name shows no
     * error, yet counts as valid only if isFileNameValid accepts it. For example, "Reports " trims
     * to "Reports"; if a child has that name, the field shows the exists error and the method
     * returns false.
     */
    private fun validateDirectoryName(children: List<FileSystemResource>, dialog: TextEntryDialog, activity: Activity, it: String): Boolean {
        var valid = false
        val newName = it.trim()

        val nameExists = children.firstOrNull { it.name == newName } != null

        if (nameExists) {
            dialog.textInputLayout.error = activity.getString(R.string.file_already_exists)
        } else if (newName.isNotBlank() && !isFileNameValid(newName)) {
            dialog.textInputLayout.error = activity.getString(R.string.filename_invalid)
        } else {
            dialog.textInputLayout.error = null
        }

        if (isFileNameValid(newName) && !nameExists) {
            valid = true
        }

        return valid
    }

    /**
     * The state is recorded first so onResume can rebuild the dialog. The dialog itself is created
     * only after a 500 ms delay, so an action that calls hideProgressDialog sooner never shows
     * one. A determinate dialog is a horizontal bar from 0 to 100; an indeterminate one is a
     * spinner. It cannot be cancelled by back or by touching outside it.
     */
    fun showProgressDialog(isCurrentActionIndeterminate: Boolean = true) {
        actionInProgress = true
        this.isCurrentActionIndeterminate = isCurrentActionIndeterminate

        fun showMessage() {
            // With no activity (paused), no dialog is created; onResume shows it later while
            // actionInProgress is set.
            currentActivity?.let { currentActivity ->
                val progressDialog = ProgressDialog(currentActivity)
                this.progressDialog = progressDialog

                progressDialog.isIndeterminate = isCurrentActionIndeterminate
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
                if (isCurrentActionIndeterminate) {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                } else {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    progressDialog.max = 100
                }
                progressDialog.setMessage(currentActivity.getString(com.pspdfkit.R.string.pspdf__loading))
                progressDialog.show()
            }
        }

        // The timer runs on the computation scheduler, and subscribeOn puts the callable, and so
        // the dialog creation, on the main thread.
        showProgressDialogSubscription = Observable.fromCallable(Callable { showMessage() }).subscribeOn(AndroidSchedulers.mainThread())
            .delaySubscription(Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.computation()))
            .subscribe()
    }
    
    /**
     * Mirrors showCreateDirectoryDialog: requires a pending file and an activity, and restores
     * text saved by hideRenameDialog.
     */
    fun showRenameDialog() {
        val file = renameFile ?: return
        val activity = currentActivity ?: return

        val dialog = RenameDialog(activity, file)
        newName?.let {
            dialog.enteredName = it
            newName = null
        }
        // Renames started from the dialog allow undo; only the undo rename itself passes false.
        dialog.onNameSelectedListener = { performRename(file, it, true) }
        dialog.setOnDismissListener {
            onRenameDialogDismissed()
        }

        dialog.show()
        renameDialog = dialog
    }

    /**
     * Clears the pending rename so onResume no longer reopens the dialog.
     */
    private fun onRenameDialogDismissed() {
        renameFile = null
        renameDialog = null
        newName = null
    }
}
