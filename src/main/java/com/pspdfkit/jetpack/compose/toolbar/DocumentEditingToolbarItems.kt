/*
 * Builds the default item list for the document-editing toolbar from a controller's state at the
 * time of the call. Each entry is a button made by buildItem, with a text label from the
 * resources, a drawable icon, an initial enabled state and an edge. The list ends with an empty
 * "more" submenu. Only the selection state and the export flag are read from the controller; later
 * changes are applied by the binder, not by rebuilding this list.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * Builds the document-editing toolbar item list used by [DocumentEditingToolbarBinder].
 */
internal object DocumentEditingToolbarItems {
    /**
     * Items default to the default ToolbarItemState and the Start edge, so only buttons that start
     * disabled or sit on the End edge pass those arguments. The string key becomes actionId, and
     * the resource id is what the binder matches clicks and updates against.
     */
    private fun buildItem(
        context: Context,
        key: String,
        @IdRes id: Int,
        @StringRes labelRes: Int,
        @DrawableRes iconRes: Int,
        initialState: ToolbarItemState = ToolbarItemState(),
        edge: ToolbarItem.ItemEdge = ToolbarItem.ItemEdge.Start,
    ): ToolbarItem.Button =
        ToolbarItem.Button(
            actionId = key,
            id = id,
            contentDescription = LocalizationUtils.getString(context, labelRes)!!,
            icon = ToolbarIcon.Resource(iconRes),
            state = initialState,
            position = edge,
        )

    /**
     * Order matters to the binder: add, rotate, duplicate, remove, done, undo, redo, optional
     * export, import, then the submenu. Export is placed directly before import so that
     * re-inserting it at the import index gives the same order. Done, undo and redo start disabled
     * on the End edge until the binder's first refresh.
     */
    fun build(controller: DocumentEditingController): PersistentList<ToolbarItem> {
        // The thumbnail grid's context is used to resolve every item's localized description.
        val context = controller.thumbnailGrid.context
        // Taken once per call, so selection-dependent items reflect the selection only at build
        // time. For example, with no pages selected, rotate, duplicate, remove and export all
        // start disabled.
        val hasSelection = controller.selectedPages.isNotEmpty()
        // listOfNotNull drops the null export slot, so the list has ten items with export enabled
        // and nine without.
        return listOfNotNull<ToolbarItem>(
            buildItem(
                context,
                "pspdf.documentediting.add_page",
                R.id.pspdf__document_editing_toolbar_item_add_page,
                R.string.pspdf__add_page,
                R.drawable.pspdf__ic_add,
            ),
            buildItem(
                context,
                "pspdf.documentediting.rotate_pages",
                R.id.pspdf__document_editing_toolbar_item_rotate_pages,
                R.string.pspdf__rotate_pages,
                R.drawable.pspdf__ic_rotate_page,
                initialState = ToolbarItemState(isEnabled = hasSelection),
            ),
            buildItem(
                context,
                "pspdf.documentediting.duplicate_pages",
                R.id.pspdf__document_editing_toolbar_item_duplicate_pages,
                R.string.pspdf__duplicate_pages,
                R.drawable.pspdf__ic_duplicate_page,
                initialState = ToolbarItemState(isEnabled = hasSelection),
            ),
            buildItem(
                context,
                "pspdf.documentediting.remove_pages",
                R.id.pspdf__document_editing_toolbar_item_remove_pages,
                R.string.pspdf__delete_pages,
                R.drawable.pspdf__ic_delete,
                initialState = ToolbarItemState(isEnabled = hasSelection),
            ),
            buildItem(
                context,
                "pspdf.documentediting.done",
                R.id.pspdf__document_editing_toolbar_item_done,
                R.string.pspdf__save,
                R.drawable.pspdf__ic_done,
                initialState = ToolbarItemState(isEnabled = false),
                edge = ToolbarItem.ItemEdge.End,
            ),
            buildItem(
                context,
                "pspdf.undo",
                R.id.pspdf__document_editing_toolbar_item_undo,
                R.string.pspdf__undo,
                R.drawable.pspdf__ic_undo,
                initialState = ToolbarItemState(isEnabled = false),
                edge = ToolbarItem.ItemEdge.End,
            ),
            buildItem(
                context,
                "pspdf.redo",
                R.id.pspdf__document_editing_toolbar_item_redo,
                R.string.pspdf__redo,
                R.drawable.pspdf__ic_redo,
                initialState = ToolbarItemState(isEnabled = false),
                edge = ToolbarItem.ItemEdge.End,
            ),
            if (controller.isExportEnabled) {
                // Included only when the controller allows export, and enabled only if pages are
                // already selected.
                buildItem(
                    context,
                    "pspdf.documentediting.export_pages",
                    R.id.pspdf__document_editing_toolbar_item_export_pages,
                    R.string.pspdf__export_pages,
                    R.drawable.pspdf__ic_export_pages,
                    initialState = ToolbarItemState(isEnabled = hasSelection),
                )
            } else {
                // Null here means no export item; the binder's reconciliation adds it later if
                // export becomes enabled.
                null
            },
            buildItem(
                context,
                "pspdf.documentediting.import_document",
                R.id.pspdf__document_editing_toolbar_item_import_document,
                R.string.pspdf__import_document,
                R.drawable.pspdf__ic_import_documents,
            ),
            ToolbarItem.Submenu(
                actionId = "pspdf.documentediting.group.more",
                id = R.id.pspdf__document_editing_toolbar_group_more,
                contentDescription = LocalizationUtils.getString(context, R.string.pspdf__more_options)!!,
                icon = ToolbarIcon.Resource(R.drawable.pspdf__ic_more_horizontal),
                children = persistentListOf(),
            ),
        ).toPersistentList()
    }
}
