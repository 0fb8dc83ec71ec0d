/*
 * Builds a popup menu of actions for one file system resource and shows it anchored to a view.
 * Setting fileSystemResource, or changing one of the two show flags, clears the CustomPopupMenu
 * and fills it again through rebuildMenu. Which items appear depends on those flags, on the
 * resource's supported operations and on whether it is a File. Each item's click forwards to
 * FileActions, DocumentActions or MultiSelectionHandler, and delete first asks for confirmation in
 * a dialog.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.modules.DocumentActions
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.deleteFile
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.utils.compatTintDrawable
import com.pspdfkit.viewer.utils.getColorFromAttr
import com.pspdfkit.viewer.utils.getStyleFromAttr
import kotlin.properties.Delegates

/**
 * A popup menu that shows actions for a given file system resource.
 * Automatically rebuilds the menu based on the supported file operations.
 */
class FileActionsPopup(
        private val context: Context,
        private val fileActions: FileActions,
        private val documentActions: DocumentActions,
        private val multiSelectionHandler: MultiSelectionHandler
) {

    private val popupMenu: CustomPopupMenu = CustomPopupMenu(context)

    /**
     * The getter resolves the theme attribute again on every read, falling back to the secondary
     * text color resource.
     */
    private val iconsColor: Int
        get() = context.getColorFromAttr(R.attr.text_color_secondary, R.color.textColorSecondary)

    /**
     * If set to true the delete action will be shown in the menu.
     * Changing it rebuilds the menu for the current resource.
     */
    var showDeleteAction: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            // With no resource set yet, a flag change does nothing. For example, setting
            // showDeleteAction to false before any resource is assigned still takes effect,
            // because the later rebuild reads the current flag.
            fileSystemResource?.let { fileSystemResource -> rebuildMenu(fileSystemResource) }
        }
    }

    /**
     * If set to true the rename action will be shown in the menu.
     * Changing it rebuilds the menu for the current resource.
     */
    var showRenameAction: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            fileSystemResource?.let { fileSystemResource -> rebuildMenu(fileSystemResource) }
        }
    }

    /**
     * The file system resource we want our actions for. Triggers rebuild of the menu when set.
     */
    var fileSystemResource: FileSystemResource? by Delegates.observable<FileSystemResource?>(null) { _, old, new ->
        if (old != new && new != null) {
            // Assigning null, or a resource equal to the current one, skips the rebuild, so the
            // previous items stay in the menu.
            rebuildMenu(new)
        }
    }

    /**
     * Will build the menu and fill it with the items matching the resource file operations.
     */
    internal fun rebuildMenu(fileSystemResource: FileSystemResource) {
        // Clearing first stops repeated rebuilds, such as a resource change followed by a flag
        // toggle, from stacking duplicate items.
        popupMenu.clearMenuItems()

        // Reading the property once means the color is resolved once per rebuild instead of once
        // per item.
        val iconsColor = iconsColor

        // Rename depends only on the flag and not on the resource's supported operations.
        if (showRenameAction) {
            popupMenu.addMenuItem(
                    R.string.menu_item_rename_file,
                    context.compatTintDrawable(com.pspdfkit.viewer.filesystem.R.drawable.ic_rename_file, iconsColor)
            ) { renameFile(fileSystemResource) }
        }

        if (fileSystemResource.supportedFileOperations.contains(FileSystemResource.FileOperation.SHARE)) {
            popupMenu.addMenuItem(
                    com.pspdfkit.R.string.pspdf__share,
                    context.compatTintDrawable(com.pspdfkit.viewer.filesystem.R.drawable.ic_share_24dp, iconsColor)
            ) { shareDocument(fileSystemResource) }
        }

        if (fileSystemResource.supportedFileOperations.contains(FileSystemResource.FileOperation.PRINT)) {
            popupMenu.addMenuItem(
                    com.pspdfkit.R.string.pspdf__print,
                    context.compatTintDrawable(com.pspdfkit.viewer.filesystem.R.drawable.ic_print_24dp, iconsColor)
            ) { printDocument(fileSystemResource) }
        }

        // Delete needs both the flag and DELETE support. If the flag is false, a resource that
        // supports DELETE still gets no item.
        if (showDeleteAction && fileSystemResource.supportedFileOperations.contains(FileSystemResource.FileOperation.DELETE)) {
            popupMenu.addMenuItem(
                    com.pspdfkit.R.string.pspdf__delete,
                    context.compatTintDrawable(R.drawable.ic_delete_black, iconsColor)
            ) { showDeleteConfirmation(fileSystemResource) }
        }

        // The selection item appears only for File instances, and it has no icon.
        if (fileSystemResource is File) {
            popupMenu.addMenuItem(
                    R.string.multiselect_select_item,
                    icon = null,
                    1
            ) { addToSelection(fileSystemResource) }
        }
    }

    private fun renameFile(fileSystemResource: FileSystemResource) {
        fileActions.renameFile(fileSystemResource)
    }

    private fun shareDocument(fileSystemResource: FileSystemResource) {
        documentActions.shareDocumentFromFile(fileSystemResource as File)
    }

    private fun printDocument(fileSystemResource: FileSystemResource) {
        documentActions.printDocumentFromFile(fileSystemResource as File)
    }

    private fun showDeleteConfirmation(fileSystemResource: FileSystemResource) {
        // The dialog theme comes from a theme attribute with a fallback style. The message
        // includes the resource name so the user can see what will be removed.
        AlertDialog.Builder(context, context.getStyleFromAttr(R.attr.delete_dialog_theme_resource, R.style.delete_dialog_theme))
                .setTitle(com.pspdfkit.R.string.pspdf__delete)
                .setMessage(context.getString(R.string.file_delete_confirm, fileSystemResource.name))
                .setPositiveButton(com.pspdfkit.R.string.pspdf__delete) { di, i -> confirmDeleteFile(fileSystemResource, di, i) }
                .setNegativeButton(R.string.btn_negative_cancel) { di, i -> cancelDialog(di, i) }
                .show()
    }

    private fun confirmDeleteFile(fileSystemResource: FileSystemResource, di: DialogInterface, i: Int) {
        // Deletion runs only from the positive button, so dismissing the dialog or pressing cancel
        // deletes nothing.
        fileActions.deleteFile(fileSystemResource)
    }

    private fun cancelDialog(di: DialogInterface, i: Int) {
        // Cancelling only closes the dialog and has no other effect.
        di.cancel()
    }

    private fun addToSelection(fileSystemResource: FileSystemResource) {
        multiSelectionHandler.addFileToSelection(fileSystemResource)
    }

    /** Dismisses this popup. */
    fun dismiss() = popupMenu.dismiss()

    /**
     * The popup shows whatever items the most recent rebuild produced.
     */
    fun showAsDropDown(view: View) {
        popupMenu.showAsDropDown(view)
    }
}
