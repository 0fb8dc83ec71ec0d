/*
 * Shows a contextual toolbar whenever the coordinator's contextual state flow holds a value,
 * docked at the top or on either side, with a submenu sheet that slides out of the bar and a drag
 * handle for moving the bar to another dock. NutrientContextualToolbar collects the state and
 * keeps the last one for the exit animation. ContextualToolbarContent installs resolved colors and
 * item indication as composition locals. ThemedContextualToolbarContent computes item capacity,
 * regroups the items, splits them by edge and lays out the bar and the sheet in one box. The open
 * submenu id, drag offset, last pointer and resting bar center are shared state read by item
 * callbacks, the drag listener, positioning callbacks and the animation effect; on release the
 * dock position comes from dockPositionForDragPointer, or dockPositionForDragEnd as a fallback,
 * and is sent to the coordinator.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.pspdfkit.R
import com.pspdfkit.compose.theme.LocalPdfUiScheme
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.compose.toolbar.state.withContextualKind
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList

/**
 * Test tags set on the bar surface, the submenu sheet surface and the submenu corner indicator
 * canvas.
 */
const val BAR_TEST_TAG = "pspdf__contextual_toolbar"
const val SUBMENU_TEST_TAG = "pspdf__contextual_toolbar_submenu"
const val SUBMENU_INDICATOR_TEST_TAG = "pspdf__toolbar_submenu_indicator"

/**
 * Action ids for the close, drag and overflow items that this file builds itself instead of
 * reading them from the state.
 */
private const val CLOSE_ACTION_ID = "pspdf.contextual.close"
private const val DRAG_ACTION_ID = "pspdf.contextual.drag"
private const val MORE_ACTION_ID = "pspdf.contextual.more"

private const val DRAG_HANDLE_ALPHA = 0.7294118f
/**
 * Durations in milliseconds: the scale-in or scale-out of the sheet's items, and the slide of the
 * sheet out of or back behind the bar.
 */
private const val SUBMENU_ITEM_FADE_MS = 100
private const val SUBMENU_SLIDE_MS = 150

/** Size of the contextual bar on the cross axis. */
private val BAR_SIZE = 58.dp

/** Side padding on both sides of the items strip. */
private val SIDE_PADDING = 5.dp

/** Border thickness of the submenu sheet. */
private val BORDER_WIDTH = 1.dp

/** Corner radius of the submenu sheet on the side facing away from the bar. */
private val VERTICAL_BAR_CORNER_RADIUS = 16.dp

/**
 * ITEM_SIZE, ITEM_MARGIN and SIDE_PADDING also feed the capacity calculation, so changing any of
 * them changes how many items fit before the rest are regrouped; ITEM_SIZE also sizes the spacer
 * that holds an invisible item's slot.
 */
private val INDICATOR_SIZE = 6.dp
private val ITEM_MARGIN = 5.dp
private val ITEM_SIZE = 48.dp
private val SUBMENU_ELEVATION = 3.dp
private val SUBMENU_END_INSET = 16.dp
private val SUBMENU_SIZE = 58.dp

/**
 * Padding between the submenu indicator triangle and the corner of its button.
 */
val SubmenuIndicatorPadding = 7.dp

/**
 * Quadratic ease-out, 1 - (1 - t)^2: at t = 0.5 it returns 0.75, so the sheet covers three
 * quarters of its travel in the first half of the slide.
 */
private val DecelerateEasing = Easing { fraction ->
  val inverse = 1f - fraction
  1f - inverse * inverse
}

/**
 * Contextual toolbar driven by [ToolbarCoordinator.contextualToolbar]. It animates in and out as
 * the contextual state appears or disappears.
 */
@Composable
fun NutrientContextualToolbar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    groupProvider: ContextualToolbarGroupingProvider? = null,
    dragListener: NutrientContextualToolbarDragListener? = null,
    isSideDockingEnabled: () -> Boolean = { true },
    position: ToolbarPosition? = null,
    closeButton: @Composable NutrientContextualToolbarScope.() -> Unit = {
      NutrientContextualToolbarCloseButton()
    },
    shape: Shape = NutrientContextualToolbarDefaults.Shape,
    border: BorderStroke? = null,
    sideDockedShape: Shape = NutrientContextualToolbarDefaults.SideDockedShape,
    sideDockedBorder: BorderStroke? = NutrientContextualToolbarDefaults.sideDockedBorder(),
    shadowElevation: Dp = NutrientContextualToolbarDefaults.shadowElevation.dp,
    windowInsets: WindowInsets = NutrientContextualToolbarDefaults.NoWindowInsets,
    colors: MainToolbarColors = NutrientContextualToolbarDefaults.colors(),
    itemIndication: ToolbarItemIndication = NutrientContextualToolbarDefaults.ItemIndication,
    enterTransition: EnterTransition = NutrientContextualToolbarDefaults.enterTransition,
    exitTransition: ExitTransition = NutrientContextualToolbarDefaults.exitTransition,
    submenuBorderColor: Color = NutrientContextualToolbarDefaults.submenuBorderColor(),
) {
  // Recomposes whenever the coordinator publishes a new state or null; null starts the exit
  // animation.
  val contextualToolbar by coordinator.contextualToolbar.collectAsState()
  // Keeps the last shown state so the exit animation can still render it.
  var lastToolbar by remember { mutableStateOf<ContextualToolbarState?>(null) }
  // Runs during composition, so lastToolbar always holds the latest non-null state and keeps the
  // previous one once the flow turns null, which lets the exiting bar still draw its items.
  contextualToolbar?.let { lastToolbar = it }
  AnimatedVisibility(
      visible = contextualToolbar != null,
      modifier = modifier,
      enter = enterTransition,
      exit = exitTransition,
  ) {
    // If no state was ever recorded, the animated content draws nothing.
    val shownState = lastToolbar ?: return@AnimatedVisibility
    // A position argument overrides the state's position, and the state is copied only when the
    // two differ; while it is passed, the coordinator's own position has no effect on layout.
    ContextualToolbarContent(
        coordinator,
        if (position != null && shownState.position != position) shownState.copy(position = position)
        else shownState,
        groupProvider,
        dragListener,
        isSideDockingEnabled,
        closeButton,
        shape,
        border,
        sideDockedShape,
        sideDockedBorder,
        shadowElevation,
        windowInsets,
        colors,
        submenuBorderColor,
        itemIndication,
    )
  }
}

/**
 * Resolves the caller's colors against the current material scheme and provides them as the
 * mainToolbar colors of a copied theme, together with the item indication, so every nested button
 * reads them from composition locals instead of parameters.
 */
@Composable
private fun ContextualToolbarContent(
    coordinator: ToolbarCoordinator,
    state: ContextualToolbarState,
    groupProvider: ContextualToolbarGroupingProvider?,
    dragListener: NutrientContextualToolbarDragListener?,
    isSideDockingEnabled: () -> Boolean,
    closeButton: @Composable NutrientContextualToolbarScope.() -> Unit,
    shape: Shape,
    border: BorderStroke?,
    sideDockedShape: Shape,
    sideDockedBorder: BorderStroke?,
    shadowElevation: Dp,
    windowInsets: WindowInsets,
    colors: MainToolbarColors,
    submenuBorderColor: Color,
    itemIndication: ToolbarItemIndication,
) {
  val theme = LocalPdfUiScheme.current
  // Remembered per colors and material scheme, so resolution runs again only when one of them
  // changes.
  val resolvedColors =
      remember(colors, theme.colors.material) { colors.resolve(theme.colors.material) }
  CompositionLocalProvider(
      LocalPdfUiScheme provides
          theme.copy(colors = theme.colors.copy(mainToolbar = resolvedColors)),
      LocalToolbarItemIndication provides itemIndication,
  ) {
    ThemedContextualToolbarContent(
        coordinator,
        state,
        groupProvider,
        dragListener,
        isSideDockingEnabled,
        closeButton,
        shape,
        border,
        sideDockedShape,
        sideDockedBorder,
        shadowElevation,
        windowInsets,
        submenuBorderColor,
    )
  }
}

/**
 * Builds the bar and its submenu sheet for one state, reading colors from the theme provided by
 * the caller above.
 */
@Composable
private fun ThemedContextualToolbarContent(
    coordinator: ToolbarCoordinator,
    state: ContextualToolbarState,
    groupProvider: ContextualToolbarGroupingProvider?,
    dragListener: NutrientContextualToolbarDragListener?,
    isSideDockingEnabled: () -> Boolean,
    closeButton: @Composable NutrientContextualToolbarScope.() -> Unit,
    shape: Shape,
    border: BorderStroke?,
    sideDockedShape: Shape,
    sideDockedBorder: BorderStroke?,
    shadowElevation: Dp,
    windowInsets: WindowInsets,
    submenuBorderColor: Color,
) {
  val toolbarColors = NutrientTheme.colorScheme.mainToolbar
  // Only Top gives a horizontal row; Start and End both use the vertical column layout and the
  // side-docked shape and border.
  val horizontal = state.position == ToolbarPosition.Top
  val moreLabel = stringResource(R.string.pspdf__more_options)
  // Id of the submenu whose sheet is open, or null; written by item toggles, dispatch, drag start
  // and the checks below, and read by the animation effect.
  var openSubmenuId by remember { mutableStateOf<Int?>(null) }
  // Closes any open sheet when the dock changes, because the sheet's slide direction and placement
  // depend on the position.
  LaunchedEffect(state.position) { openSubmenuId = null }
  val currentToolbar by coordinator.contextualToolbar.collectAsState()
  // Also closes it when the live flow turns null, which is when hiding starts while the retained
  // state is still drawn, and when the contextual kind changes.
  LaunchedEffect(currentToolbar == null, state.kind) { openSubmenuId = null }
  // rememberUpdatedState lets the drag listener, remembered only per coordinator and listener,
  // read the current window size, direction and allowed positions instead of values captured when
  // it was built.
  val containerWidthPx by
      rememberUpdatedState(LocalWindowInfo.current.containerSize.width.toFloat())
  val containerHeightPx by
      rememberUpdatedState(LocalWindowInfo.current.containerSize.height.toFloat())
  val barSizePx = with(LocalDensity.current) { BAR_SIZE.toPx() }
  val isRtl by rememberUpdatedState(LocalLayoutDirection.current == LayoutDirection.Rtl)
  // With side docking off only Top survives; if the state does not allow Top either, the list is
  // empty and both dock functions then return Top.
  val allowedDragPositions by
      rememberUpdatedState(
          if (isSideDockingEnabled()) {
            state.allowedPositions
          } else {
            state.allowedPositions.filter { it == ToolbarPosition.Top }
          })
  // Pixel offset applied to the bar while it is dragged; zero whenever no drag is in progress.
  var dragOffset by remember { mutableStateOf(IntOffset.Zero) }
  // Window x of the bar's center at rest, used by the fallback dock decision.
  var dockedCenterX by remember { mutableStateOf(0f) }
  // Last drag pointer in window coordinates as reported by the handle; null outside a drag.
  var lastDragPointer by remember { mutableStateOf<Offset?>(null) }

  // Wraps the caller's listener so the bar follows the drag and docks where it is released.
  val dragHandleListener =
      if (state.isDraggable && dragListener != null) {
        remember(coordinator, dragListener) {
          object : NutrientContextualToolbarDragListener {
            /**
             * Starting a drag closes the open sheet so it is not left anchored to a bar that is
             * moving.
             */
            override fun onDragStarted() {
              dragOffset = IntOffset.Zero
              openSubmenuId = null
              dragListener.onDragStarted()
            }

            /**
             * Each delta is rounded before being summed, so movement below half a pixel per event
             * is lost; three deltas of 0.4 px add nothing to the offset.
             */
            override fun onDragged(deltaX: Float, deltaY: Float) {
              dragOffset =
                  IntOffset(
                      dragOffset.x + deltaX.roundToInt(), dragOffset.y + deltaY.roundToInt())
              dragListener.onDragged(deltaX, deltaY)
            }

            /**
             * Prefers the last pointer; without one it uses the resting center shifted by the drag
             * offset. E.g. center 500 plus offset -400 in a 1200 px LTR window gives 100, inside
             * the first 400 px third, so Start, kept only if allowed and otherwise Top.
             */
            override fun onDragEnded() {
              val pointer = lastDragPointer
              val position =
                  if (pointer != null) {
                    dockPositionForDragPointer(
                        pointer,
                        containerWidthPx,
                        containerHeightPx,
                        barSizePx,
                        isRtl,
                        allowedDragPositions,
                    )
                  } else {
                    dockPositionForDragEnd(dockedCenterX + dragOffset.x, containerWidthPx, isRtl)
                        .takeIf { it in allowedDragPositions } ?: ToolbarPosition.Top
                  }
              // Offset and pointer are cleared before the coordinator receives the new position,
              // so the bar is not drawn shifted at its new dock.
              dragOffset = IntOffset.Zero
              lastDragPointer = null
              coordinator.setContextualToolbarPosition(position)
              dragListener.onDragEnded()
            }
          }
        }
      } else {
        null
      }

  // In side positions the box fills the height so maxHeight measures the room available to the
  // column.
  BoxWithConstraints(if (horizontal) Modifier else Modifier.fillMaxHeight()) {
    // A top bar spans the full width only when the parent bounds the width; otherwise it wraps its
    // items.
    val fillsWidth = horizontal && constraints.hasBoundedWidth
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // Insets along the bar's length shrink the room for items, while insets across it are added to
    // the bar's thickness further down.
    val mainAxisInsetsPx =
        if (horizontal) {
          windowInsets.getLeft(density, layoutDirection) +
              windowInsets.getRight(density, layoutDirection)
        } else {
          windowInsets.getTop(density) + windowInsets.getBottom(density)
        }
    val crossAxisInsetsPx =
        if (horizontal) {
          windowInsets.getTop(density) + windowInsets.getBottom(density)
        } else {
          windowInsets.getLeft(density, layoutDirection) +
              windowInsets.getRight(density, layoutDirection)
        }
    // E.g. maxWidth 400 dp at density 2 is 800 px; with 12 px left and 12 px right insets, 776 px
    // remain for items.
    val availableMainAxisPx =
        with(density) { (if (horizontal) maxWidth else maxHeight).roundToPx() } - mainAxisInsetsPx
    // The resolver gets the available length, item metrics, whether a drag button must fit and
    // whether the stylus item is present; a null result falls back to MIN_CAPACITY items.
    val capacity =
        with(density) {
          ContextualToolbarGroupingResolver.capacity(
              availableMainAxisPx,
              ITEM_SIZE.roundToPx(),
              ITEM_MARGIN.roundToPx(),
              SIDE_PADDING.roundToPx(),
              dragHandleListener != null,
              state.items.any { it.id == R.id.pspdf__annotation_toolbar_item_stylus },
          )
        }
    // The resolver receives moreGroup, bound to the localized label, as the factory for the
    // overflow group, plus both grouping providers and the default child ids.
    val resolvedItems =
        ContextualToolbarGroupingResolver.resolve(
            state.items,
            state.kind,
            capacity?.itemCapacity ?: ContextualToolbarGroupingResolver.MIN_CAPACITY,
            coordinator.contextualToolbarGroupingProvider,
            groupProvider,
            { items -> moreGroup(items, moreLabel) },
            state.defaultChildIds,
        )
    // The open submenu is searched only among the top-level resolved items, so the sheet can show
    // only a submenu that sits directly on the bar.
    val openSubmenu =
        resolvedItems.filterIsInstance<ToolbarItem.Submenu>().firstOrNull {
          it.id == openSubmenuId
        }
    // If regrouping removed the open submenu, the stale id is cleared during composition.
    if (openSubmenuId != null && openSubmenu == null) {
      openSubmenuId = null
    }
    // Every action closes the open sheet except a child click from the open submenu whose
    // closesSubmenuOnChildClick is false; each action is tagged with the current contextual kind
    // before it reaches the coordinator.
    val dispatch: (ToolbarAction) -> Unit =
        remember(coordinator, openSubmenu, state.kind) {
          { action ->
            if (openSubmenu == null ||
                openSubmenu.closesSubmenuOnChildClick ||
                action !is ToolbarAction.SubmenuChildClicked ||
                action.parentId != openSubmenu.id) {
              openSubmenuId = null
            }
            coordinator.dispatch(action.withContextualKind(state.kind))
          }
        }
    // Recreated when the state or dispatch changes, so the close button and other scope users see
    // current values.
    val scope = remember(state, dispatch) { ContextualToolbarScopeImpl(state, dispatch) }
    // Window-space centers of submenu buttons keyed by item id, written by each submenu item's
    // positioning callback and read to center the sheet on its button.
    val submenuAnchors = remember { SnapshotStateMap<Int, Offset>() }
    var containerOrigin by remember { mutableStateOf(Offset.Zero) }
    var barBounds by remember { mutableStateOf<Rect?>(null) }

    val renderItems: @Composable (List<ToolbarItem>) -> Unit = { items ->
      for (item in items) {
        if (item.state.isVisible) {
          // The toggle callback closes the sheet if that id is already open and otherwise switches
          // to it, so at most one sheet is open at a time.
          ContextualToolbarItem(
              item,
              state.position,
              state.defaultChildIds,
              dispatch,
              item.id == openSubmenuId,
              { id -> openSubmenuId = if (openSubmenuId == id) null else id },
              { id, anchor -> submenuAnchors[id] = anchor },
          )
        } else {
          // Keeps the slot of an invisible item so the other items do not shift.
          Spacer(Modifier.size(ITEM_SIZE))
        }
      }
    }

    // Start items follow a leading back button; End items come before a trailing close button and
    // the drag handle.
    val (startItems, endItems) =
        resolvedItems.partition { it.position == ToolbarItem.ItemEdge.Start }
    // The close button is drawn first when the state uses a back button and last otherwise.
    val usesBackButton = state.usesBackButtonWhenHorizontal
    val startContent: @Composable () -> Unit = {
      if (usesBackButton) {
        scope.closeButton()
      }
      renderItems(startItems)
    }
    val endContent: @Composable () -> Unit = {
      renderItems(endItems)
      if (!usesBackButton) {
        scope.closeButton()
      }
      if (capacity?.showDragButton == true) {
        // The handle appears only when the capacity result asks for it and a drag listener was
        // built.
        if (dragHandleListener != null) {
          // The handle reports the pointer in window coordinates; that value decides the dock on
          // release.
          DragHandle(dragHandleListener) { pointer -> lastDragPointer = pointer }
        }
      }
    }

    // The submenu that is currently drawn; it lags behind the open one while animating.
    var displayedSubmenu by remember { mutableStateOf<ToolbarItem.Submenu?>(null) }
    // Both run from 0 to 1: slideProgress moves the sheet out from behind the bar and itemProgress
    // scales its items.
    val slideProgress = remember { Animatable(0f) }
    val itemProgress = remember { Animatable(0f) }
    // Keyed on the open id, so switching submenus restarts the effect: the old items shrink, the
    // content swaps while the sheet stays out, then the new items grow. Opening from closed takes
    // 150 ms of slide, then 100 ms of scale-in; closing reverses that and then clears the
    // displayed sheet.
    LaunchedEffect(openSubmenu?.id) {
      if (openSubmenu != null) {
        if (displayedSubmenu != null) {
          itemProgress.animateTo(0f, tween(SUBMENU_ITEM_FADE_MS))
        }
        displayedSubmenu = openSubmenu
        slideProgress.animateTo(1f, tween(SUBMENU_SLIDE_MS, easing = DecelerateEasing))
        itemProgress.animateTo(1f, tween(SUBMENU_ITEM_FADE_MS))
      } else {
        itemProgress.animateTo(0f, tween(SUBMENU_ITEM_FADE_MS))
        slideProgress.animateTo(0f, tween(SUBMENU_SLIDE_MS, easing = DecelerateEasing))
        displayedSubmenu = null
      }
    }
    // Uses the live submenu when it matches the displayed id, so child state changes show at once;
    // while closing, openSubmenu is null and the retained copy is drawn until the slide ends.
    val shownSubmenu =
        openSubmenu?.takeIf { it.id == displayedSubmenu?.id } ?: displayedSubmenu

    // The container holds both the bar, thickened by cross-axis insets, and the sheet; with a 24
    // dp top inset the top container is 58 + 24 + 58 = 140 dp tall.
    val barWithInsets = BAR_SIZE + with(density) { crossAxisInsetsPx.toDp() }
    val containerModifier =
        if (horizontal) {
          (if (fillsWidth) Modifier.fillMaxWidth() else Modifier).height(
              barWithInsets + SUBMENU_SIZE)
        } else {
          Modifier.fillMaxHeight().width(barWithInsets + SUBMENU_SIZE)
        }
    // The container's window origin turns window-space anchors and bar bounds into container-local
    // coordinates for the sheet layout.
    Box(containerModifier.onGloballyPositioned { containerOrigin = it.positionInWindow() }) {
      if (shownSubmenu != null) {
        val anchor = submenuAnchors[shownSubmenu.id]
        // The anchor's coordinate along the bar, relative to the container; when no anchor is
        // recorded yet the sheet layout centers the sheet instead.
        val anchorMainAxisPx =
            if (anchor != null) {
              if (horizontal) anchor.x - containerOrigin.x else anchor.y - containerOrigin.y
            } else {
              null
            }
        SubmenuSheet(
            shownSubmenu,
            state.position,
            isRtl,
            { slideProgress.value },
            { itemProgress.value },
            anchorMainAxisPx,
            barBounds,
            submenuBorderColor,
            dispatch,
        )
      }
      // End docks align the bar to the container's top end corner; Top and Start align it to the
      // top start.
      Surface(
          modifier =
              Modifier.align(
                      if (state.position == ToolbarPosition.End) Alignment.TopEnd
                      else Alignment.TopStart)
                  .testTag(BAR_TEST_TAG)
                  .onGloballyPositioned { coordinates ->
                    if (dragOffset == IntOffset.Zero) {
                      dockedCenterX = coordinates.boundsInWindow().center.x
                    }
                    // Bounds are stored relative to the container so the sheet's measure policy
                    // can attach the sheet to the bar's edge.
                    barBounds =
                        Rect(
                            coordinates.positionInWindow() - containerOrigin,
                            coordinates.size.toSize())
                  }
                  .offset { dragOffset },
          shape = if (horizontal) shape else sideDockedShape,
          color = toolbarColors.backgroundColor,
          shadowElevation = shadowElevation,
          border = if (horizontal) border else sideDockedBorder,
      ) {
        Box(Modifier.windowInsetsPadding(windowInsets)) {
          // A full-width top bar pins Start items to the start edge and End items to the end edge;
          // otherwise both groups sit in order in one row or column.
          if (horizontal && fillsWidth) {
            Box(Modifier.fillMaxWidth().height(BAR_SIZE)) {
              Row(
                  modifier = Modifier.align(Alignment.CenterStart).padding(start = SIDE_PADDING),
                  horizontalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
                  verticalAlignment = Alignment.CenterVertically,
              ) {
                startContent()
              }
              Row(
                  modifier = Modifier.align(Alignment.CenterEnd).padding(end = SIDE_PADDING),
                  horizontalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
                  verticalAlignment = Alignment.CenterVertically,
              ) {
                endContent()
              }
            }
          } else if (horizontal) {
            Row(
                modifier = Modifier.height(BAR_SIZE).padding(horizontal = SIDE_PADDING),
                horizontalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
                verticalAlignment = Alignment.CenterVertically,
            ) {
              startContent()
              endContent()
            }
          } else {
            Column(
                modifier = Modifier.width(BAR_SIZE).padding(vertical = SIDE_PADDING),
                verticalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
              startContent()
              endContent()
            }
          }
        }
      }
    }
  }
}

/**
 * Plain items render as buttons. A submenu renders as a button whose click runs its only enabled
 * child, else toggles its sheet if it opens on click, else clicks a representative child; its
 * extra callback also toggles the sheet, and it reports its window center as the sheet anchor.
 */
@Composable
private fun ContextualToolbarItem(
    item: ToolbarItem,
    position: ToolbarPosition,
    defaultChildIds: List<Int>,
    onAction: (ToolbarAction) -> Unit,
    isSubmenuOpen: Boolean,
    onToggleSubmenu: (Int) -> Unit,
    onSubmenuAnchorChanged: (Int, Offset) -> Unit,
) {
  if (item !is ToolbarItem.Submenu) {
    NutrientToolbarItemButton(item, onAction, Modifier, null, true, position)
    return
  }
  Box(
      Modifier.onGloballyPositioned { coordinates ->
        onSubmenuAnchorChanged(item.id, coordinates.boundsInWindow().center)
      }) {
        val representative =
            ToolbarPresetGrouping.representativeChild(item.children, defaultChildIds)
        // The sole-child shortcut is dropped while the sheet is open, so a click then falls
        // through to toggling or to the representative child.
        val soleChild = ToolbarPresetGrouping.soleEnabledChild(item)?.takeIf { !isSubmenuOpen }
        NutrientToolbarItemButton(
            item,
            { action ->
              if (action is ToolbarAction.ItemClicked && action.id == item.id) {
                if (soleChild != null) {
                  onAction(ToolbarAction.ItemClicked(soleChild.id))
                } else if (item.opensSubmenuOnClick) {
                  onToggleSubmenu(item.id)
                } else if (representative != null) {
                  onAction(ToolbarAction.ItemClicked(representative.id))
                }
              } else {
                // Actions other than this submenu's own click pass through unchanged.
                onAction(action)
              }
            },
            Modifier,
            { onToggleSubmenu(item.id) },
            true,
        )
        // On the End side the indicator sits in the bottom-start corner, otherwise in the
        // bottom-end corner.
        val atEnd = position == ToolbarPosition.End
        if (item.showsSubmenuIndicator) {
          SubmenuCornerIndicator(
              submenuIndicatorColor(item),
              atEnd,
              Modifier.align(if (atEnd) Alignment.BottomStart else Alignment.BottomEnd)
                  .padding(SubmenuIndicatorPadding),
          )
        }
      }
}

/**
 * Turns drag gestures on the handle into listener calls, reporting the pointer in window
 * coordinates by adding the handle's window position to the local pointer offset. A cancelled drag
 * is ended like a finished one, so it still docks.
 */
@Composable
private fun DragHandle(
    dragListener: NutrientContextualToolbarDragListener,
    onDragPointerChanged: (Offset) -> Unit,
) {
  val iconColor = NutrientTheme.colorScheme.mainToolbar.iconColor.copy(alpha = DRAG_HANDLE_ALPHA)
  var handlePosition by remember { mutableStateOf(Offset.Zero) }
  // An ordinary button with an empty label and a no-op action; all of its behavior comes from the
  // pointer input modifier.
  val button =
      ToolbarItem.Button(
          DRAG_ACTION_ID,
          R.id.pspdf__toolbar_drag_button,
          "",
          ToolbarIcon.Resource(R.drawable.pspdf__ic_drag_handle, iconColor),
      )
  NutrientToolbarItemButton(
      button,
      {},
      Modifier.clearAndSetSemantics { testTag = "pspdf__toolbar_drag_button" }
          .onGloballyPositioned { handlePosition = it.positionInWindow() }
          .pointerInput(dragListener) {
            detectDragGestures(
                onDragStart = { offset ->
                  onDragPointerChanged(handlePosition + offset)
                  dragListener.onDragStarted()
                },
                onDragEnd = { dragListener.onDragEnded() },
                onDragCancel = { dragListener.onDragEnded() },
            ) { change, dragAmount ->
              change.consume()
              onDragPointerChanged(handlePosition + change.position)
              dragListener.onDragged(dragAmount.x, dragAmount.y)
            }
          },
  )
}

/**
 * Shows a back arrow only when the state asks for a back button and the bar is at the top; side
 * docks always get the close icon. Clicks go through the scope's dispatch.
 */
@Composable
fun NutrientContextualToolbarScope.NutrientContextualToolbarCloseButton(
    modifier: Modifier = Modifier
) {
  val icon =
      if (state.usesBackButtonWhenHorizontal && state.position == ToolbarPosition.Top) {
        R.drawable.pspdf__ic_arrow_back
      } else {
        R.drawable.pspdf__ic_close_circled
      }
  val button =
      ToolbarItem.Button(
          CLOSE_ACTION_ID,
          R.id.pspdf__toolbar_close_button,
          stringResource(R.string.pspdf__close),
          ToolbarIcon.Resource(icon),
      )
  NutrientToolbarItemButton(
      button, { action -> dispatch(action) }, modifier, null, false, state.position)
}

/** Small triangle drawn in a corner of a submenu button. */
@Composable
fun SubmenuCornerIndicator(color: Color, alignToStart: Boolean, modifier: Modifier = Modifier) {
  Canvas(modifier.testTag(SUBMENU_INDICATOR_TEST_TAG).size(INDICATOR_SIZE)) {
    val path = Path()
    // With alignToStart the right angle is at the bottom-left corner, otherwise at the
    // bottom-right; either way the triangle fills half of the square.
    if (alignToStart) {
      path.moveTo(0f, 0f)
      path.lineTo(size.width, size.height)
      path.lineTo(0f, size.height)
    } else {
      path.moveTo(size.width, 0f)
      path.lineTo(size.width, size.height)
      path.lineTo(0f, size.height)
    }
    path.close()
    drawPath(path, color)
  }
}

/**
 * Draws the submenu in a bordered popup surface placed by a custom layout next to the bar. Slide
 * and scale values are read inside graphicsLayer blocks, so animation frames update drawing
 * without recomposing the sheet.
 */
@Composable
private fun SubmenuSheet(
    submenu: ToolbarItem.Submenu,
    position: ToolbarPosition,
    isRtl: Boolean,
    slideProgress: () -> Float,
    itemProgress: () -> Float,
    anchorMainAxisPx: Float?,
    barBounds: Rect?,
    borderColor: Color,
    onAction: (ToolbarAction) -> Unit,
) {
  val toolbarColors = NutrientTheme.colorScheme.mainToolbar
  val horizontal = position == ToolbarPosition.Top
  val atEnd = position == ToolbarPosition.End
  val density = LocalDensity.current
  val insetPx = with(density) { SUBMENU_END_INSET.roundToPx() }
  val barSizePx = with(density) { BAR_SIZE.roundToPx() }
  val subSizePx = with(density) { SUBMENU_SIZE.roundToPx() }
  val overlapPx = with(density) { BORDER_WIDTH.roundToPx() }
  // The bar is on the physical right when docked at End in LTR or at Start in RTL; this picks the
  // slide direction and the bar edge the sheet attaches to.
  val barOnRight = atEnd != isRtl
  // Only the corners on the side facing away from the bar are rounded.
  val shape =
      if (horizontal) {
        RoundedCornerShape(
            bottomEnd = VERTICAL_BAR_CORNER_RADIUS, bottomStart = VERTICAL_BAR_CORNER_RADIUS)
      } else if (atEnd) {
        RoundedCornerShape(
            topStart = VERTICAL_BAR_CORNER_RADIUS, bottomStart = VERTICAL_BAR_CORNER_RADIUS)
      } else {
        RoundedCornerShape(
            topEnd = VERTICAL_BAR_CORNER_RADIUS, bottomEnd = VERTICAL_BAR_CORNER_RADIUS)
      }
  val sheetContent: @Composable () -> Unit = {
    Surface(
        modifier =
            Modifier.testTag(SUBMENU_TEST_TAG).graphicsLayer {
              // Slides the sheet out from behind the bar.
              val hidden = 1f - slideProgress()
              if (horizontal) {
                translationY = -hidden * barSizePx
              } else {
                // Side sheets travel the bar thickness minus the border overlap: 58 dp at density
                // 2 is 116 px, less 2 px gives 114 px, so at progress 0 the sheet is pushed 114 px
                // toward the bar.
                val travel = (barSizePx - overlapPx).toFloat()
                translationX = if (barOnRight) hidden * travel else -hidden * travel
              }
            },
        shape = shape,
        color = toolbarColors.popup.backgroundColor,
        shadowElevation = SUBMENU_ELEVATION,
        border = BorderStroke(BORDER_WIDTH, borderColor),
    ) {
      SubmenuSheetItems(submenu, position, itemProgress, onAction)
    }
  }
  // Places the sheet next to the bar, centered on the anchor and kept inside the insets.
  val measurePolicy =
      remember(
          horizontal,
          insetPx,
          subSizePx,
          anchorMainAxisPx,
          barBounds,
          barSizePx,
          barOnRight,
          overlapPx) {
            MeasurePolicy { measurables, constraints ->
              if (horizontal) {
                // Top: the sheet may use the width less an inset on each side and sits at the
                // bar's bottom. E.g. width 1000, inset 32, sheet 300, anchor 100: x = 100 - 150 =
                // -50, clamped to 32.
                val maxWidth = (constraints.maxWidth - insetPx * 2).coerceAtLeast(0)
                val placeable =
                    measurables
                        .first()
                        .measure(Constraints(maxWidth = maxWidth, maxHeight = subSizePx))
                layout(constraints.maxWidth, constraints.maxHeight) {
                  val anchor = anchorMainAxisPx ?: (constraints.maxWidth / 2f)
                  // coerceAtLeast keeps maxX at or above the inset, so coerceIn has a valid range
                  // even when the sheet is wider than the room.
                  val maxX =
                      (constraints.maxWidth - insetPx - placeable.width).coerceAtLeast(insetPx)
                  placeable.place(
                      (anchor - placeable.width / 2f).roundToInt().coerceIn(insetPx, maxX),
                      barBounds?.bottom?.roundToInt() ?: barSizePx,
                  )
                }
              } else {
                // Side: the sheet is limited to the bar's vertical extent less the insets; without
                // bar bounds the whole container height is used.
                val top = barBounds?.top?.roundToInt() ?: 0
                val bottom = barBounds?.bottom?.roundToInt() ?: constraints.maxHeight
                val maxHeight = (bottom - top - insetPx * 2).coerceAtLeast(0)
                val placeable =
                    measurables
                        .first()
                        .measure(Constraints(maxWidth = subSizePx, maxHeight = maxHeight))
                layout(constraints.maxWidth, constraints.maxHeight) {
                  val anchor = anchorMainAxisPx ?: ((top + bottom) / 2f)
                  val minY = top + insetPx
                  // Keeps maxY at or above minY so coerceIn has a valid range when the sheet is
                  // taller than the room.
                  val maxY = (bottom - insetPx - placeable.height).coerceAtLeast(minY)
                  val y = (anchor - placeable.height / 2f).roundToInt().coerceIn(minY, maxY)
                  // The sheet overlaps the bar by the border width; with the bar's left at 900,
                  // sheet width 116 and overlap 2, x = 900 - 116 + 2 = 786.
                  val x =
                      if (barOnRight) {
                        (barBounds?.left?.roundToInt() ?: (constraints.maxWidth - barSizePx)) -
                            placeable.width + overlapPx
                      } else {
                        (barBounds?.right?.roundToInt() ?: barSizePx) - overlapPx
                      }
                  placeable.place(x, y)
                }
              }
            }
          }
  Layout(content = sheetContent, measurePolicy = measurePolicy)
}

/**
 * Lays out only visible children, each scaled by the item progress; a child's click always sends
 * SubmenuChildClicked with the parent and child ids, whatever action the button reports. The strip
 * scrolls when the children are longer than the sheet.
 */
@Composable
private fun SubmenuSheetItems(
    submenu: ToolbarItem.Submenu,
    position: ToolbarPosition,
    itemProgress: () -> Float,
    onAction: (ToolbarAction) -> Unit,
) {
  val horizontal = position == ToolbarPosition.Top
  val items: @Composable () -> Unit = {
    submenu.children
        .filter { it.state.isVisible }
        .forEach { child ->
          Box(
              Modifier.graphicsLayer {
                scaleX = itemProgress()
                scaleY = itemProgress()
              }) {
                NutrientToolbarItemButton(
                    child,
                    { onAction(ToolbarAction.SubmenuChildClicked(submenu.id, child.id)) },
                    Modifier,
                    null,
                    true,
                    position,
                )
              }
        }
  }
  if (horizontal) {
    Row(
        modifier =
            Modifier.height(SUBMENU_SIZE)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = SIDE_PADDING),
        horizontalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
        verticalAlignment = Alignment.CenterVertically,
    ) {
      items()
    }
  } else {
    Column(
        modifier =
            Modifier.width(SUBMENU_SIZE)
                .verticalScroll(rememberScrollState())
                .padding(vertical = SIDE_PADDING),
        verticalArrangement = Arrangement.spacedBy(ITEM_MARGIN),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      items()
    }
  }
}

@Composable
private fun submenuIndicatorColor(item: ToolbarItem): Color {
  val toolbarColors = NutrientTheme.colorScheme.mainToolbar
  // Disabled takes precedence over selected; a selected item draws the triangle in the bar's
  // background color.
  return if (!item.state.isEnabled) {
    toolbarColors.iconDisabledColor
  } else if (item.state.isSelected) {
    toolbarColors.backgroundColor
  } else {
    toolbarColors.iconColor
  }
}

/** Picks the dock position from the horizontal center of the bar at the end of a drag. */
fun dockPositionForDragEnd(centerX: Float, containerWidth: Float, isRtl: Boolean): ToolbarPosition {
  // Splits the width into thirds; with width 900, a center of 250 gives Start (End in RTL), 700
  // gives End (Start in RTL), and 450, or exactly 300 or 600, gives Top.
  val third = containerWidth / 3f
  if (centerX < third) {
    return if (isRtl) ToolbarPosition.End else ToolbarPosition.Start
  }
  if (centerX > 2f * third) {
    return if (isRtl) ToolbarPosition.Start else ToolbarPosition.End
  }
  return ToolbarPosition.Top
}

/** Picks the allowed dock area (top strip or one of the side strips) closest to [pointer]. */
fun dockPositionForDragPointer(
    pointer: Offset,
    containerWidth: Float,
    containerHeight: Float,
    barSize: Float,
    isRtl: Boolean,
    allowedPositions: List<ToolbarPosition> = ToolbarPosition.entries,
): ToolbarPosition {
  // Squared distance from the pointer to the nearest point of the rectangle, zero inside it; the
  // values are only compared, so no square root is needed.
  fun distanceSquaredToRect(left: Float, top: Float, right: Float, bottom: Float): Float {
    val dx = max(left - pointer.x, max(0f, pointer.x - right))
    val dy = max(top - pointer.y, max(0f, pointer.y - bottom))
    return dy * dy + dx * dx
  }

  // The top strip spans the full width at bar height; each side strip runs from below the top
  // strip to one bar size above the bottom.
  val topDistance = distanceSquaredToRect(0f, 0f, containerWidth, barSize)
  val sideBottom = containerHeight - barSize
  val leftDistance = distanceSquaredToRect(0f, barSize, barSize, sideBottom)
  val rightDistance = distanceSquaredToRect(containerWidth - barSize, barSize, containerWidth, sideBottom)
  val rightPosition = if (isRtl) ToolbarPosition.Start else ToolbarPosition.End
  val leftPosition = if (isRtl) ToolbarPosition.End else ToolbarPosition.Start
  // A disallowed side gets infinite distance, so it can never be closer than Top.
  val allowedLeftDistance =
      if (allowedPositions.contains(leftPosition)) leftDistance else Float.POSITIVE_INFINITY
  val allowedRightDistance =
      if (allowedPositions.contains(rightPosition)) rightDistance else Float.POSITIVE_INFINITY
  // Top wins when allowed unless an allowed side is strictly closer; ties go to Top. With width
  // 1000, height 2000, bar 100, LTR, the pointer (950, 1000) is inside the right strip, distance 0
  // against 810000 for Top, so End.
  if (!allowedPositions.contains(ToolbarPosition.Top) ||
      topDistance > allowedLeftDistance ||
      topDistance > allowedRightDistance) {
    // Between two allowed sides the right one wins ties.
    if (allowedPositions.contains(rightPosition) && allowedRightDistance <= allowedLeftDistance) {
      return rightPosition
    }
    if (allowedPositions.contains(leftPosition)) {
      return leftPosition
    }
  }
  // Reached when Top is closest, or when Top is not allowed and neither side is, so Top is
  // returned even if the list lacks it.
  return ToolbarPosition.Top
}

/** Builds the overflow group that holds the items which do not fit into the bar. */
fun moreGroup(items: ImmutableList<ToolbarItem>, label: String): ToolbarItem.Submenu =
    ToolbarItem.Submenu(
        MORE_ACTION_ID,
        R.id.pspdf__toolbar_more_items,
        label,
        ToolbarIcon.Resource(R.drawable.pspdf__ic_more_horizontal),
        children = items,
        opensSubmenuOnClick = true,
    )
