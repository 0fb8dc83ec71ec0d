/*
 * Renders the main toolbar from a ToolbarCoordinator. Each composable collects the coordinator's
 * frame, item or search-session state flows and recomposes when they change; user clicks go back
 * through coordinator.dispatch. The custom-content NutrientMainToolbar shows or hides everything
 * with AnimatedVisibility driven by the frame. It also resolves the toolbar colors into a copy of
 * the UI scheme and swaps between search and normal content based on the session's isActive flow.
 * The slot overload only forwards its parameters and emits navigation icon, title and items in
 * that order.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.search.composables.NutrientInlineSearchBar
import com.pspdfkit.compose.theme.LocalPdfUiScheme
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem

/**
 * Action id stored on the synthesized navigation button; the click handler below ignores the
 * action it receives and always dispatches NavigationClicked instead.
 */
private const val NAVIGATION_ACTION_ID = "pspdf.main.navigation"

// ── Main toolbar ──────────────────────────────────────────────────────────────

/**
 * Main toolbar with a fully custom [content].
 *
 * The toolbar is shown while the coordinator's frame is visible. While a search session is active,
 * [searchContent] replaces [content].
 */
@Composable
fun NutrientMainToolbar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    shape: Shape = NutrientMainToolbarDefaults.shape,
    shadowElevation: Dp = NutrientMainToolbarDefaults.shadowElevation,
    windowInsets: WindowInsets = NutrientMainToolbarDefaults.windowInsets(coordinator),
    colors: MainToolbarColors = NutrientMainToolbarDefaults.colors(),
    indication: ToolbarItemIndication = NutrientMainToolbarDefaults.itemIndication,
    enter: EnterTransition = NutrientMainToolbarDefaults.enterTransition,
    exit: ExitTransition = NutrientMainToolbarDefaults.exitTransition,
    searchContent: @Composable NutrientToolbarScope.() -> Unit = {
        NutrientToolbarSearchBar(coordinator, Modifier.fillMaxWidth())
    },
    content: @Composable NutrientToolbarScope.() -> Unit,
) {
    // Delegated reads of collected state, so changes to the frame or to the current session
    // recompose this toolbar.
    val frame by coordinator.frame.collectAsState()
    val searchSession by coordinator.searchSession.collectAsState()
    // The session is nullable and carries its own isActive flow, so activity is collected in a
    // second step; with no session the toolbar treats search as inactive.
    val isSearchActive = searchSession?.isActive?.collectAsState()?.value ?: false
    // When frame.isVisible flips, the whole toolbar, title overlay included, animates in or out
    // with the given transitions.
    AnimatedVisibility(
        visible = frame.isVisible,
        modifier = modifier,
        enter = enter,
        exit = exit,
    ) {
        val theme = LocalPdfUiScheme.current
        val material = theme.colors.material
        // Resolved against the current material colors and remembered on both keys, so resolution
        // reruns only when the caller's colors or the theme's material colors change.
        val resolvedColors = remember(colors, material) { colors.resolve(theme.colors.material) }
        // Descendants that read LocalPdfUiScheme get the resolved main-toolbar colors in place of
        // the unresolved ones, along with the chosen item indication.
        CompositionLocalProvider(
            LocalPdfUiScheme provides theme.copy(colors = theme.colors.copy(mainToolbar = resolvedColors)),
            LocalToolbarItemIndication provides indication,
        ) {
            // The document title overlay goes in the background slot, while the visible bar
            // (surface plus row) is the foreground slot.
            ToolbarStack(
                background = { NutrientDocumentTitleOverlay(coordinator) },
                foreground = {
                    Surface(
                        shape = shape,
                        color = resolvedColors.backgroundColor,
                        shadowElevation = shadowElevation,
                    ) {
                        // No enter or exit animation, so the swap between search and normal
                        // content is immediate, while SizeTransform(clip = false) lets the bar
                        // change size without clipping its content.
                        AnimatedContent(
                            targetState = isSearchActive,
                            transitionSpec = {
                                EnterTransition.None togetherWith ExitTransition.None using SizeTransform(clip = false)
                            },
                            label = "NutrientMainToolbarSearchSwap",
                        ) { searching ->
                            ToolbarBarRow(Modifier.windowInsetsPadding(windowInsets).height(frame.height)) {
                                // Branches on the AnimatedContent target value rather than
                                // isSearchActive, so each content instance keeps rendering the
                                // state it was created for during the swap.
                                if (searching) {
                                    searchContent()
                                } else {
                                    content()
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}

/**
 * Main toolbar built from its slots: [navigationIcon], [title] and [items] are shown in order, and
 * [searchContent] takes their place while a search session is active.
 */
@Composable
fun NutrientMainToolbar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = { NutrientMainToolbarNavigationIcon(coordinator) },
    title: @Composable NutrientToolbarScope.() -> Unit = { NutrientMainToolbarTitle(coordinator) },
    items: @Composable NutrientToolbarScope.() -> Unit = {
        NutrientToolbarItems(coordinator, Modifier.weight(1f))
    },
    searchContent: @Composable NutrientToolbarScope.() -> Unit = {
        NutrientToolbarSearchBar(coordinator, Modifier.fillMaxWidth())
    },
    shape: Shape = NutrientMainToolbarDefaults.shape,
    shadowElevation: Dp = NutrientMainToolbarDefaults.shadowElevation,
    windowInsets: WindowInsets = NutrientMainToolbarDefaults.windowInsets(coordinator),
    colors: MainToolbarColors = NutrientMainToolbarDefaults.colors(),
    indication: ToolbarItemIndication = NutrientMainToolbarDefaults.itemIndication,
    enter: EnterTransition = NutrientMainToolbarDefaults.enterTransition,
    exit: ExitTransition = NutrientMainToolbarDefaults.exitTransition,
) {
    // Delegates to the custom-content overload, passing every shared setting through unchanged.
    NutrientMainToolbar(
        coordinator = coordinator,
        modifier = modifier,
        shape = shape,
        shadowElevation = shadowElevation,
        windowInsets = windowInsets,
        colors = colors,
        indication = indication,
        enter = enter,
        exit = exit,
        searchContent = searchContent,
    ) {
        // Slots are emitted in this order, so the row lays them out as navigation icon, title,
        // then items.
        navigationIcon()
        title()
        items()
    }
}

/**
 * Default main toolbar content: the title followed by the toolbar items.
 */
@Composable
fun NutrientToolbarScope.NutrientMainToolbarContent(coordinator: ToolbarCoordinator) {
    NutrientMainToolbarTitle(coordinator)
    // The scope's weight(1f) makes the items take the width left after the title.
    NutrientToolbarItems(coordinator, Modifier.weight(1f))
}

// ── Main toolbar typed slots ──────────────────────────────────────────────────

/**
 * Navigation icon of the main toolbar, taken from the coordinator's frame. Nothing is shown when
 * the frame's navigation icon is [ToolbarIcon.None]. Clicking it dispatches
 * [ToolbarAction.NavigationClicked].
 */
@Composable
fun NutrientMainToolbarNavigationIcon(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
) {
    val state by coordinator.frame.collectAsState()
    val icon = state.navigationIcon
    // Returns before any remember call, so no button or click handler is created while the frame
    // has no navigation icon.
    if (icon == ToolbarIcon.None) return
    val contentDescription =
        state.navigationContentDescription ?: stringResource(R.string.pspdf__accessibility_navigation)

    // The button item is rebuilt only when the icon or description changes, and is pinned to the
    // start edge and always shown instead of moving to overflow.
    val navItem =
        remember(icon, contentDescription) {
            ToolbarItem.Button(
                actionId = NAVIGATION_ACTION_ID,
                id = R.id.pspdf__main_toolbar_navigation,
                contentDescription = contentDescription,
                icon = icon,
                position = ToolbarItem.ItemEdge.Start,
                overflowBehavior = ToolbarItem.OverflowBehavior.AlwaysShow,
            )
        }
    // Remembered per coordinator so the button receives a stable callback across recompositions.
    val onClick =
        remember(coordinator) {
            { _: ToolbarAction -> coordinator.dispatch(ToolbarAction.NavigationClicked) }
        }
    // The toolbar position from the frame is passed along so the button can adapt to where the
    // toolbar sits.
    NutrientToolbarItemButton(
        item = navItem,
        onAction = onClick,
        modifier = modifier,
        toolbarPosition = state.position,
    )
}

/**
 * Title of the main toolbar, taken from the coordinator's frame. Nothing is shown when the frame
 * has no title.
 */
@Composable
fun NutrientMainToolbarTitle(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = NutrientMainToolbarDefaults.titleTextStyle,
) {
    val state by coordinator.frame.collectAsState()
    // A null title returns early, so the toolbar shows no empty text and no padding.
    val title = state.title ?: return
    val textColor = NutrientTheme.colorScheme.mainToolbar.titleTextColor
    // Long titles stay on one line and end with an ellipsis, with 16dp of horizontal padding on
    // each side.
    Text(
        text = title,
        modifier = modifier.padding(horizontal = 16.dp),
        color = textColor,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = textStyle,
    )
}

/**
 * All toolbar items of the coordinator; their actions are dispatched to the coordinator.
 */
@Composable
fun NutrientToolbarItems(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
) {
    val items by coordinator.items.collectAsState()
    // Every item in the coordinator's item state is passed to the layout, which decides placement
    // and overflow itself.
    val allItems = items.all
    NutrientToolbarLayout(
        items = allItems,
        onAction = coordinator::dispatch,
        modifier = modifier,
    )
}

/**
 * Inline search bar of the coordinator's search session. Nothing is shown without a session.
 */
@Composable
fun NutrientToolbarSearchBar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
) {
    val searchSession by coordinator.searchSession.collectAsState()
    // Two-level collection: a missing session returns early, otherwise the session's own state
    // flow drives the search bar.
    val session = searchSession ?: return
    val state by session.state.collectAsState()
    NutrientInlineSearchBar(
        state = state,
        actions = session.actions,
        modifier = modifier,
    )
}

// ── Previews ──────────────────────────────────────────────────────────────────

@Preview
@Composable
private fun NutrientMainToolbarPreview() {
    // Preview with a freshly remembered coordinator and all defaults.
    NutrientMainToolbar(rememberNutrientToolbarCoordinator())
}

/**
 * Lays out [content] with [ToolbarBarRowMeasurePolicy] and provides a [NutrientToolbarScope] to it.
 */
@Composable
private fun ToolbarBarRow(
    modifier: Modifier,
    content: @Composable NutrientToolbarScope.() -> Unit,
) {
    // The shared NutrientToolbarScopeInstance is the receiver, so slot content can use scope
    // modifiers such as weight.
    Layout(
        content = { NutrientToolbarScopeInstance.content() },
        modifier = modifier,
        measurePolicy = ToolbarBarRowMeasurePolicy,
    )
}

/**
 * Lays out [foreground] and [background] together with [ToolbarStackMeasurePolicy].
 */
@Composable
private fun ToolbarStack(
    background: @Composable () -> Unit,
    foreground: @Composable () -> Unit,
) {
    // Foreground is listed first and background second, and the measure policy receives the
    // measurable groups in that order.
    Layout(
        contents = listOf(foreground, background),
        measurePolicy = ToolbarStackMeasurePolicy,
    )
}
