/*
 * Builds the annotation toolbar's item list from the annotation tool item data: one toggle for
 * each tool that the configuration and features allow, at the start edge, then a colour picker, a
 * stylus toggle, and undo, redo and undo/redo group items at the end edge. Tool icons read the
 * controller's annotation preferences, so a tool with its style indicator on shows its current
 * colour and thickness. The picker, style indicator, stylus visibility and undo/redo group helpers
 * are public and produce the same icons and checks that build uses.
 */
package com.pspdfkit.jetpack.compose.toolbar

import androidx.compose.material3.LocalContentColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.compose.toolbar.composables.ColorCircleIcon
import com.pspdfkit.compose.toolbar.composables.IconOverWord
import com.pspdfkit.compose.toolbar.composables.StyleIndicatorToolIcon
import com.pspdfkit.compose.toolbar.composables.UndoRedoGroupIcon
import com.pspdfkit.compose.toolbar.composables.styleIndicatorRadius
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.input.StylusManager
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.special_mode.controller.AnnotatingController
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.ui.toolbar.AnnotationToolItemData
import com.pspdfkit.ui.toolbar.annotationToolItemData
import java.util.Locale
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList

object AnnotationToolbarItems {
    /** Each tool item's id, to its tool and variant; a later duplicate id wins. */
    val toolMappings: Map<Int, Pair<AnnotationTool, AnnotationToolVariant>> =
        annotationToolItemData().associate { it.id to (it.annotationTool to it.annotationToolVariant) }

    /**
     * The lookup behind styleIndicatorIconFor; as with toolMappings, a later duplicate id replaces
     * an earlier one.
     */
    private val toolItemsById: Map<Int, AnnotationToolItemData> = annotationToolItemData().associateBy { it.id }

    /** Locale.ROOT keeps the action id the same whatever the device's locale. */
    private fun actionIdForToolItem(itemData: AnnotationToolItemData) = "pspdf.annotation.item." + itemData.name.lowercase(Locale.ROOT)

    /**
     * A null configuration shows every tool item. The eraser needs both ink editing and the eraser
     * tool to be allowed; every other item needs only its own tool to be allowed.
     */
    private fun shouldToolItemBeShown(configuration: PdfConfiguration?, features: Features, itemData: AnnotationToolItemData): Boolean =
        when {
            configuration == null -> true
            itemData.isEraser ->
                features.canEditAnnotationType(configuration, AnnotationType.INK) && features.canUseAnnotationTool(configuration, AnnotationTool.ERASER)
            else -> features.canUseAnnotationTool(configuration, itemData.annotationTool)
        }

    /** The item's style indicator in the tool's current colour and thickness, else its drawable. */
    private fun toolIcon(controller: AnnotatingController, itemData: AnnotationToolItemData): ToolbarIcon {
        val preferences = controller.annotationPreferences
        return styleIndicatorIconFor(
            itemData.id,
            preferences.getColor(itemData.annotationTool, itemData.annotationToolVariant),
            preferences.getThickness(itemData.annotationTool, itemData.annotationToolVariant),
        ) ?: ToolbarIcon.Resource(itemData.drawableId)
    }

    /**
     * The list order is the toolbar order: tools in the order of annotationToolItemData, then
     * picker, stylus, undo, redo and group. requireContext throws IllegalStateException when the
     * controller's fragment is not attached, so build must run only while it is attached.
     */
    fun build(controller: AnnotatingController): PersistentList<ToolbarItem> {
        val context = controller.fragment.requireContext()
        val configuration = controller.configuration
        val features = Modules.getFeatures()
        val items = ArrayList<ToolbarItem>()
        for (itemData in annotationToolItemData()) {
            if (!shouldToolItemBeShown(configuration, features, itemData)) continue
            items += ToolbarItem.Toggle(
                actionIdForToolItem(itemData), itemData.id, LocalizationUtils.getString(context, itemData.stringId),
                toolIcon(controller, itemData), position = ToolbarItem.ItemEdge.Start,
            )
        }
        // The picker is always in the list; when the controller says not to display it, its state
        // hides it instead of leaving it out, so its id can still be found.
        val end = ToolbarItem.ItemEdge.End
        items += ToolbarItem.Button(
            "pspdf.annotation.picker", R.id.pspdf__annotation_toolbar_item_picker, LocalizationUtils.getString(context, R.string.pspdf__edit_menu_color),
            pickerIcon(controller), ToolbarItemState(isVisible = controller.shouldDisplayPicker()), end,
        )
        // The stylus toggle is added only if a stylus is connected at build time. Its selection
        // mirrors the stored stylus preference, and it is hidden unless stylusVisibleForTool
        // allows the active tool.
        if (StylusManager.isStylusConnected()) {
            items += ToolbarItem.Toggle(
                "pspdf.annotation.stylus", R.id.pspdf__annotation_toolbar_item_stylus, LocalizationUtils.getString(context, R.string.pspdf__use_stylus_for_annotating),
                ToolbarIcon.Resource(R.drawable.pspdf__ic_pen_connected),
                ToolbarItemState(isSelected = PSPDFKitPreferences.get(context).useStylusForAnnotating(), isVisible = stylusVisibleForTool(controller.activeAnnotationTool)),
                end,
            )
        }
        // Redo depends on undo: with undo false and redo true, no undo, redo or group item is
        // added.
        val undoEnabled = configuration.isUndoEnabled
        val redoEnabled = undoEnabled && configuration.isRedoEnabled
        if (undoEnabled) {
            // Undo starts disabled, since nothing is done here to enable it.
            items += ToolbarItem.Button(
                "pspdf.undo", R.id.pspdf__annotation_toolbar_item_undo, LocalizationUtils.getString(context, R.string.pspdf__undo),
                ToolbarIcon.Resource(R.drawable.pspdf__ic_undo), ToolbarItemState(isEnabled = false), end,
            )
        }
        if (redoEnabled) {
            // Redo also starts disabled.
            items += ToolbarItem.Button(
                "pspdf.redo", R.id.pspdf__annotation_toolbar_item_redo, LocalizationUtils.getString(context, R.string.pspdf__redo),
                ToolbarIcon.Resource(R.drawable.pspdf__ic_redo), ToolbarItemState(isEnabled = false), end,
            )
        }
        // The group comes after the separate undo and redo buttons, only when undo is enabled; its
        // title reuses the undo string.
        if (undoEnabled) {
            // The group icon starts with both undo and redo unavailable, matching the disabled
            // state. A click opens its submenu, and a click on a child leaves the submenu open.
            items += ToolbarItem.Submenu(
                "pspdf.annotation.group.undo_redo", R.id.pspdf__annotation_toolbar_group_undo_redo, LocalizationUtils.getString(context, R.string.pspdf__undo),
                undoRedoGroupIcon(false, false), ToolbarItemState(isEnabled = false), end,
                opensSubmenuOnClick = true, closesSubmenuOnChildClick = false,
            )
        }
        // The returned list is immutable, so any change to the toolbar needs a new list.
        return items.toPersistentList()
    }

    /**
     * The first selected annotation's colour wins; with nothing selected, the controller's current
     * colour is shown. Color(Int) reads the int as ARGB.
     */
    fun pickerIcon(controller: AnnotatingController): ToolbarIcon {
        val selected = controller.currentlySelectedAnnotations.firstOrNull()
        val color = if (selected != null) PresentationUtils.getAnnotationColor(selected) else controller.color
        return ToolbarIcon.Composed { ColorCircleIcon(Color(color), LocalContentColor.current) }
    }

    /** Null when the id is unknown or its style indicator is off; callers supply their own icon. */
    fun styleIndicatorIconFor(itemId: Int, color: Int, value: Float): ToolbarIcon? {
        // The icon keeps the item data found here, so its label, drawable, colour and radius are
        // fixed when the icon is made; a new colour or thickness needs a new icon.
        val itemData = toolItemsById[itemId]?.takeIf { it.isStyleIndicatorEnabled } ?: return null
        return ToolbarIcon.Composed {
            IconOverWord(stringResource(itemData.stringId), LocalContentColor.current) {
                StyleIndicatorToolIcon(itemData.drawableId, LocalContentColor.current, Color(color), styleIndicatorRadius(value))
            }
        }
    }

    /** A null tool and NONE both hide the stylus toggle. */
    fun stylusVisibleForTool(annotationTool: AnnotationTool?): Boolean =
        annotationTool != null && annotationTool != AnnotationTool.NONE && PresentationUtils.isStylusSupportedForTool(annotationTool)

    /**
     * build passes false for both flags, so any later undo or redo change needs a new icon from
     * this function.
     */
    fun undoRedoGroupIcon(canUndo: Boolean, canRedo: Boolean): ToolbarIcon =
        ToolbarIcon.Composed { UndoRedoGroupIcon(R.drawable.pspdf__ic_undo, R.drawable.pspdf__ic_redo, canUndo, canRedo, LocalContentColor.current) }
}
