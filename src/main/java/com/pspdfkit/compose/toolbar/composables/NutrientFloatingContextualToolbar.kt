package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.compose.toolbar.state.withContextualKind
import kotlinx.collections.immutable.ImmutableList

/** Action id of the item that closes the contextual toolbar. */
private const val CLOSE_ACTION_ID = "pspdf.contextual.close"

/**
 * Floating toolbar that shows the coordinator's current contextual toolbar, docked to one of the
 * edges that both [state] and the contextual toolbar allow.
 *
 * @param coordinator Source of the contextual toolbar and receiver of its actions.
 * @param modifier Optional Compose modifier.
 * @param state Docking edge of the pill; docks at the top by default.
 * @param expanded Whether the pill uses the vibrant (primary container) colors.
 * @param draggable Whether the pill can be dragged, when the contextual toolbar allows it too.
 * @param groupingProvider Optional provider of the grouping preset, applied before the
 * coordinator's own.
 * @param windowInsets Insets the toolbar keeps clear of.
 */
@Composable
fun NutrientFloatingContextualToolbar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    state: FloatingToolbarState = rememberFloatingToolbarState(FloatingToolbarEdge.Top),
    expanded: Boolean = true,
    draggable: Boolean = true,
    groupingProvider: ContextualToolbarGroupingProvider? = null,
    windowInsets: WindowInsets = WindowInsets.safeDrawing,
) {
    // A null value means that no contextual toolbar is active.
    val contextualToolbar by coordinator.contextualToolbar.collectAsState()
    // The last contextual toolbar is kept, so the pill keeps its content while it hides.
    val lastState = remember { arrayOfNulls<ContextualToolbarState>(1) }
    contextualToolbar?.let { lastState[0] = it }
    // Nothing is drawn before the first contextual toolbar arrives.
    val contextualState = lastState[0] ?: return
    val moreContentDescription = stringResource(R.string.pspdf__more_options)
    val closeContentDescription = stringResource(R.string.pspdf__close)
    // The edges allowed by both; when they share none, the toolbar state's own edges hold.
    val sharedEdges = state.allowedEdges intersect contextualState.allowedPositions.map { it.toFloatingEdge() }.toSet()
    val allowedEdges = sharedEdges.ifEmpty { state.allowedEdges }
    // A pill docked at an edge that is no longer allowed moves to the top, or else to the first
    // allowed edge.
    if (state.edge !in allowedEdges) {
        state.dockTo(if (FloatingToolbarEdge.Top in allowedEdges) FloatingToolbarEdge.Top else allowedEdges.first())
    }
    FloatingToolbarFrame(
        state = state,
        draggable = draggable && contextualState.isDraggable,
        windowInsets = windowInsets,
        visible = contextualToolbar != null,
        modifier = modifier,
        allowedEdges = allowedEdges,
        content = { geometry ->
            FloatingContextualToolbarContent(
                contextualState,
                coordinator,
                groupingProvider,
                moreContentDescription,
                closeContentDescription,
                expanded,
                geometry,
            )
        },
    )
}

/**
 * The pill of the contextual toolbar for one [geometry]: the close item and the grouped items that
 * fit, and a menu with the rest.
 */
@Composable
private fun FloatingContextualToolbarContent(
    contextualState: ContextualToolbarState,
    coordinator: ToolbarCoordinator,
    groupingProvider: ContextualToolbarGroupingProvider?,
    moreContentDescription: String,
    closeContentDescription: String,
    expanded: Boolean,
    geometry: FloatingPillGeometry,
) {
    // The stylus item changes the capacity.
    val capacity = ContextualToolbarGroupingResolver.capacity(
        geometry.availableMainAxisPx,
        geometry.slotPx,
        geometry.spacingPx,
        geometry.endSpacePx,
        geometry.reservedSlots > 0,
        contextualState.items.any { it.id == R.id.pspdf__annotation_toolbar_item_stylus },
    )
    val groupedItems = ContextualToolbarGroupingResolver.resolve(
        contextualState.items,
        contextualState.kind,
        capacity?.itemCapacity ?: ContextualToolbarGroupingResolver.MIN_CAPACITY,
        coordinator.contextualToolbarGroupingProvider,
        groupingProvider,
        { items: ImmutableList<ToolbarItem> -> moreGroup(items, moreContentDescription) },
        contextualState.defaultChildIds,
    )
    val usesBackButton = contextualState.usesBackButtonWhenHorizontal
    // The back arrow shows only on a horizontal pill; the item sits at the start with the back
    // button and at the end otherwise.
    val closeItem = ToolbarItem.Button(
        CLOSE_ACTION_ID,
        R.id.pspdf__toolbar_close_button,
        closeContentDescription,
        ToolbarIcon.Resource(
            if (usesBackButton && !geometry.vertical) R.drawable.pspdf__ic_arrow_back else R.drawable.pspdf__ic_close_circled,
        ),
        position = if (usesBackButton) ToolbarItem.ItemEdge.Start else ToolbarItem.ItemEdge.End,
    )
    // The close item comes first, so fitting counts its slot and keeps it in the row.
    val (fittedItems, overflowedItems) = fitItemsToMainAxis(
        listOf(closeItem) + groupedItems,
        emptyList(),
        geometry.availableMainAxisPx,
        geometry.reservedSlots,
        geometry.slotPx,
        geometry.spacingPx,
        geometry.endSpacePx,
    )
    // [close, A, B] becomes [A, B, close] when the close item belongs at the end.
    val rowItems = if (usesBackButton) fittedItems else fittedItems.drop(1) + closeItem
    // Each child of an overflowed submenu that opens on click, mapped to that submenu's id.
    val childToParent = overflowedItems.filterIsInstance<ToolbarItem.Submenu>()
        .filter { it.opensSubmenuOnClick }
        .flatMap { submenu -> submenu.children.map { child -> child.id to submenu.id } }
        .toMap()
    // The menu shows a submenu that opens on click as its visible children, and other items when
    // visible. Example: [S{a, b hidden}, c] gives [a, c].
    val menuItems = overflowedItems.flatMap { item ->
        val entries = if (item is ToolbarItem.Submenu && item.opensSubmenuOnClick) item.children else listOf(item)
        entries.filter { it.state.isVisible }
    }
    val dispatch = { action: ToolbarAction -> coordinator.dispatch(action.withContextualKind(contextualState.kind)) }
    val childOf = { submenu: ToolbarItem -> representativeChild(contextualState, submenu as ToolbarItem.Submenu) }
    FloatingToolbarPill(
        edge = geometry.edge,
        vertical = geometry.vertical,
        collapsed = false,
        vibrant = expanded,
        handleSlot = geometry.handleSlot,
        visibleItems = rowItems,
        overflowItems = menuItems,
        collapsedItem = null,
        onAction = { action -> handleToolbarAction(dispatch, childOf, childToParent, menuItems, action) },
        onExpand = {},
        dragHandle = geometry.dragHandle,
    ) { item ->
        // A hidden item keeps its slot, so the other items stay in place.
        if (item.state.isVisible) {
            FloatingToolbarItem(item, geometry.edge, expanded, dispatch, childOf)
        } else {
            Spacer(Modifier.size(ItemSize))
        }
    }
}

/** The child shown for [submenu], using the state's default child ids. */
private fun representativeChild(contextualState: ContextualToolbarState, submenu: ToolbarItem.Submenu): ToolbarItem? =
    ToolbarPresetGrouping.representativeChild(submenu.children, contextualState.defaultChildIds)

/**
 * Routes a click of the pill. A child of an overflowed submenu that opens on click is reported
 * against its parent; a menu submenu that does not open on click is clicked as its representative
 * child (nothing when it has none); every other action is dispatched unchanged.
 */
private fun handleToolbarAction(
    dispatch: (ToolbarAction) -> Unit,
    childOf: (ToolbarItem) -> ToolbarItem?,
    childToParent: Map<Int, Int>,
    menuItems: List<ToolbarItem>,
    action: ToolbarAction,
) {
    val clickedId = (action as? ToolbarAction.ItemClicked)?.id
    val parentId = clickedId?.let { childToParent[it] }
    val submenu = clickedId?.let { id -> menuItems.firstOrNull { it.id == id } } as? ToolbarItem.Submenu
    when {
        parentId != null -> dispatch(ToolbarAction.SubmenuChildClicked(parentId, checkNotNull(clickedId)))
        submenu == null || submenu.opensSubmenuOnClick -> dispatch(action)
        else -> childOf(submenu)?.let { dispatch(ToolbarAction.ItemClicked(it.id)) }
    }
}

private fun ToolbarPosition.toFloatingEdge(): FloatingToolbarEdge = when (this) {
    ToolbarPosition.Top -> FloatingToolbarEdge.Top
    ToolbarPosition.Start -> FloatingToolbarEdge.Start
    ToolbarPosition.End -> FloatingToolbarEdge.End
}
