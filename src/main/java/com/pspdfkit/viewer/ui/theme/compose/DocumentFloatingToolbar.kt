/*
 * Builds a full-screen Compose overlay over an activity's content. It holds a top row of rounded
 * toolbar pills, a document tab row under it, and an inline search bar that takes the toolbar's
 * place while search is active. Items, frame visibility and the search session arrive as state
 * flows from the activity's ToolbarCoordinator, and button taps go back to it as ToolbarAction
 * dispatches. Whether the tabs show combines the toolbar frame, search, an external hide flag and
 * a live document count. rememberDocumentCount keeps that count with a DocumentCountListener and
 * removes it through a DocumentCountDisposable. The spacing constants at the end drive both the
 * layout and the two public clearance values, so changing one moves the other.
 */
package com.pspdfkit.viewer.ui.theme.compose

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import com.pspdfkit.R
import com.pspdfkit.compose.search.composables.NutrientInlineSearchBar
import com.pspdfkit.compose.tabs.composables.NutrientTabBar
import com.pspdfkit.compose.tabs.composables.NutrientTabBarDefaults
import com.pspdfkit.compose.tabs.composables.NutrientTabBarTabScope
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarEdge
import com.pspdfkit.compose.toolbar.composables.IconOverWord
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbar
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarItemButton
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarMenu
import com.pspdfkit.compose.toolbar.composables.floatingToolbarSearchColorScheme
import com.pspdfkit.compose.toolbar.composables.rememberFloatingToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.tabs.PdfTabBarCloseMode
import io.nutrient.ui.theme.getTabBarColors
import kotlinx.coroutines.flow.StateFlow

/**
 * Adds a Compose overlay on top of [activity]'s content that renders the floating document
 * toolbar, the document tab bar and the inline search bar.
 */
fun installDocumentFloatingToolbar(
    activity: ComponentActivity,
    pdfFragment: () -> PdfFragment?,
    documentCoordinator: DocumentCoordinator?,
    hideDocumentTabs: StateFlow<Boolean>,
    onAddDocument: () -> Unit,
    onBack: () -> Unit,
) {
    // Taken once, outside setContent, so the scrim, the pill toolbar and the contextual toolbar
    // all read from and dispatch to this one coordinator.
    val toolbarCoordinator = activity.nutrientToolbarCoordinator()
    // Declared before the provider so the lambda can compare children against it. It is only read
    // when the provider runs, which must come after the assignment below, or the lateinit access
    // throws.
    lateinit var overlay: ComposeView
    // Resolves the activity's own content view, skipping the overlay added below.
    val contentViewProvider: () -> View? = {
        activity.findViewById<ViewGroup>(android.R.id.content)?.children?.firstOrNull { it !== overlay }
    }
    val composeView = ComposeView(activity)
    composeView.setContent {
        ViewerTheme {
            // One state object anchored to the top edge, shared by the scrim and the contextual
            // toolbar.
            val toolbarState = rememberFloatingToolbarState(FloatingToolbarEdge.Top)
            NeutralToolbarContainers {
                Box(Modifier.fillMaxSize()) {
                    // Placed first in the Box, so the toolbar and the contextual toolbar draw
                    // above it.
                    DocumentStatusBarScrim(
                        toolbarCoordinator,
                        toolbarState,
                        pdfFragment,
                        contentViewProvider,
                        Modifier.align(Alignment.TopCenter),
                    )
                    DocumentToolbar(toolbarCoordinator, documentCoordinator, hideDocumentTabs, onAddDocument, onBack)
                    NutrientFloatingContextualToolbar(toolbarCoordinator, Modifier, toolbarState, true, true)
                }
            }
        }
    }
    // Set before addContentView attaches the view, so the overlay reference exists before its
    // content can call the content-view provider.
    overlay = composeView
    // Added as a MATCH_PARENT sibling of the existing content, so it covers the whole content
    // area; this extra child is the one contentViewProvider skips.
    activity.addContentView(
        composeView,
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
    )
}

/**
 * Tabs show only when the toolbar shows, search is off, nothing hides them and more than one
 * document is open. For example, with the toolbar visible and no search, a count of 1 gives false
 * and a count of 2 gives true.
 */
fun documentTabsVisible(
    isToolbarVisible: Boolean,
    isSearchActive: Boolean,
    isHidden: Boolean,
    documentCount: Int,
): Boolean = isToolbarVisible && !isSearchActive && !isHidden && documentCount > 1

@Composable
private fun DocumentToolbar(
    coordinator: ToolbarCoordinator,
    documentCoordinator: DocumentCoordinator?,
    hideDocumentTabs: StateFlow<Boolean>,
    onAddDocument: () -> Unit,
    onBack: () -> Unit,
) {
    val frame by coordinator.frame.collectAsState()
    val items by coordinator.items.collectAsState()
    val searchSession by coordinator.searchSession.collectAsState()
    // isActive is a flow of its own, collected only while a session exists; with no session,
    // search counts as inactive.
    val isSearchActive = searchSession?.isActive?.collectAsState()?.value ?: false

    // The visible and overflow lists are merged and then filtered on each item's own visibility
    // flag, so the layout below ignores the coordinator's split and places items by id itself.
    val visibleItems = (items.visible + items.overflow).filter { it.state.isVisible }

    // If two items share an id, associateBy keeps the later one.
    val byId = visibleItems.associateBy { it.id }
    val backItem = byId[R.id.pspdf__menu_option_thumbnail_grid]
    // Selecting the thumbnail-grid item switches the row into grid mode.
    val backSelected = backItem?.state?.isSelected == true
    val editorItem = byId[R.id.pspdf__menu_option_document_editor]
    // listOfNotNull keeps this fixed order and drops any item that is missing or hidden.
    val start = listOfNotNull(
        byId[R.id.pspdf__menu_option_outline],
        byId[R.id.pspdf__menu_option_search],
    )
    val end = listOfNotNull(
        byId[R.id.pspdf__menu_option_edit_annotations],
        byId[R.id.pspdf__menu_option_share],
    )
    // Only start and end ids count as handled, so in the regular mode the thumbnail-grid and
    // document-editor items also end up in the more menu.
    val handledIds = (start + end).map { it.id }.toSet()
    // Everything not pinned to a pill goes into the "more" menu.
    val overflow = visibleItems.filter { it.id !in handledIds }
    // Every pinned button and menu entry sends its action through this single dispatch into the
    // coordinator.
    val onAction: (ToolbarAction) -> Unit = { coordinator.dispatch(it) }

    // Safe-drawing insets are applied to the top and sides only, then a 16dp margin on those three
    // edges. The pills, the tab row and the search bar are all laid out from this origin.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
            .padding(start = ToolbarTopMargin, top = ToolbarTopMargin, end = ToolbarTopMargin),
    ) {
        // Hide the toolbar whenever there's nothing useful to render.
        AnimatedVisibility(
            visible = frame.isVisible && !isSearchActive && visibleItems.isNotEmpty(),
            enter = slideInVertically(spring(dampingRatio = 0.8f, stiffness = 380f)) { it * -2 } + fadeIn(),
            exit = slideOutVertically(spring(dampingRatio = 0.8f, stiffness = 380f)) { it * -2 } + fadeOut(),
        ) {
            // The thumbnail grid mode swaps the regular pills for the grid's own actions.
            AnimatedContent(
                targetState = backSelected,
                transitionSpec = {
                    fadeIn(spring(stiffness = 1600f)) togetherWith fadeOut(spring(stiffness = 1600f))
                },
                label = "documentToolbarMode",
            ) { thumbnailGridMode ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(PillSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The back pill is present in both modes and calls onBack directly instead of
                    // dispatching a toolbar action. With one 40dp button and 4dp padding on each
                    // side it is 48dp wide, a circle at the 48dp pill height.
                    ToolbarPill {
                        PillIconButton(R.drawable.pspdf__ic_arrow_back, stringResource(2131951617), onBack)
                    }
                    // Grid mode pushes a single pill to the end, holding the editor item when
                    // present and then the thumbnail-grid item.
                    if (thumbnailGridMode && backItem != null) {
                        Spacer(Modifier.weight(1f))
                        ToolbarPill {
                            if (editorItem != null) {
                                ToolbarItemButton(editorItem, onAction)
                            }
                            ToolbarItemButton(backItem, onAction)
                        }
                    } else {
                        // Empty groups are skipped rather than drawn as empty pills, and the
                        // weighted spacer keeps the end pill flush right even when the start pill
                        // is absent.
                        if (start.isNotEmpty()) {
                            ToolbarPill {
                                start.forEach { ToolbarItemButton(it, onAction) }
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        // The end pill appears when it has pinned items or anything for the more
                        // menu, and the menu button always comes last inside it.
                        if (end.isNotEmpty() || overflow.isNotEmpty()) {
                            ToolbarPill {
                                end.forEach { ToolbarItemButton(it, onAction) }
                                if (overflow.isNotEmpty()) {
                                    MoreMenu(overflow, onAction)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Tabs are composed only when a coordinator is given. Their visibility is passed in
        // instead of removing them from composition, so DocumentTabs keeps animating in and out.
        if (documentCoordinator != null) {
            // This block recomposes whenever the listener writes a new count.
            val documentCount = rememberDocumentCount(documentCoordinator)
            val tabsHidden by hideDocumentTabs.collectAsState()
            // isToolbarVisible leaves search out because search is passed separately and checked
            // by documentTabsVisible itself.
            DocumentTabs(
                coordinator = documentCoordinator,
                visible = documentTabsVisible(
                    isToolbarVisible = frame.isVisible && visibleItems.isNotEmpty(),
                    isSearchActive = isSearchActive,
                    isHidden = tabsHidden,
                    documentCount = documentCount,
                ),
                onAddDocument = onAddDocument,
            )
        }

        // Uses the same spring and slide as the toolbar: it * -2 starts the content two of its own
        // heights above its place, so a 48dp pill row starts 96dp up.
        AnimatedVisibility(
            visible = isSearchActive && searchSession != null,
            enter = slideInVertically(spring(dampingRatio = 0.8f, stiffness = 380f)) { it * -2 } + fadeIn(),
            exit = slideOutVertically(spring(dampingRatio = 0.8f, stiffness = 380f)) { it * -2 } + fadeOut(),
        ) {
            // Re-read into a local because the delegated property cannot be smart-cast. If the
            // session turns null during the exit animation, the content simply disappears.
            val session = searchSession
            if (session != null) {
                val searchState by session.state.collectAsState()
                // Has the same circle shape, full width and elevation as the pills, but the
                // surfaceContainer color instead of the pill color.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceContainer,
                    shadowElevation = PillElevation,
                ) {
                    NutrientTheme(floatingToolbarSearchColorScheme()) {
                        // Zero insets because the outer Box already applied the safe-drawing
                        // padding.
                        NutrientInlineSearchBar(
                            searchState,
                            session.actions,
                            windowInsets = WindowInsets(0, 0, 0, 0),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun DocumentTabs(
    coordinator: DocumentCoordinator,
    visible: Boolean,
    onAddDocument: () -> Unit,
) {
    // Animates between 0 and 1 with an underdamped spring, so progress can briefly go past either
    // end.
    val progress by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.8f, stiffness = 380f),
        label = "documentTabs",
    )
    // The top padding is 48 + 8 − 6 = 50dp. With the tab bar's own 6dp vertical padding, the tabs
    // start 56dp below the pill row's top, right after the 8dp gap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = PillHeight + PillSpacing - TabBarVerticalPadding)
            .graphicsLayer {
                // Alpha is clamped because spring overshoot can leave the 0 to 1 range; the
                // translation below is not clamped.
                alpha = progress.coerceIn(0f, 1f)
                // Slides the tab row up behind the toolbar pills while it fades out.
                val hiddenOffset = -(1f - progress) * 2f
                // At progress 1 the offset is 0. At 0 it is −2, which lifts the row by twice its
                // height plus 56dp: a 52dp row (40dp tabs plus 6dp padding above and below) moves
                // 2 × (52 + 56) = 216dp up.
                translationY = (size.height + (PillHeight + PillSpacing).toPx()) * hiddenOffset
            }
            // Hidden tabs are dropped from the semantics tree.
            .then(if (visible) Modifier else Modifier.clearAndSetSemantics {}),
        horizontalArrangement = Arrangement.spacedBy(PillSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Takes the width left over beside the add button. Its 6dp vertical padding is what the
        // row's top padding subtracts back out.
        NutrientTabBar(
            coordinator,
            Modifier.weight(1f).padding(vertical = TabBarVerticalPadding),
            PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB,
            getTabBarColors(
                Color.Transparent,
                MaterialTheme.colorScheme.surface,
                MaterialTheme.colorScheme.primary,
                selectedTextColor = MaterialTheme.colorScheme.onPrimary,
            ),
            NutrientTabBarDefaults.dimensions(TabHeight, TabMinWidth),
            CircleShape,
            PillSpacing,
            windowInsets = WindowInsets(0, 0, 0, 0),
        ) {
            // Each tab's content comes from DocumentTabContent below.
            DocumentTabContent()
        }
        // All four elevation values are equal, so the add button keeps the pill shadow through
        // press, focus and hover instead of lifting.
        SmallFloatingActionButton(
            onClick = onAddDocument,
            elevation = FloatingActionButtonDefaults.elevation(PillElevation, PillElevation, PillElevation, PillElevation),
        ) {
            Icon(Icons.Filled.Add, contentDescription = null)
        }
    }
}

@Composable
private fun NutrientTabBarTabScope.DocumentTabContent() {
    val colors = colors
    val dimensions = dimensions
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted text takes only the space the close button leaves and is cut to one
        // ellipsized line, so a long title cannot push the button out.
        Text(
            text = tab.title,
            modifier = Modifier.weight(1f).padding(horizontal = dimensions.tabHorizontalPadding),
            color = if (isSelected) colors.selectedTextColor else colors.textColor,
            fontSize = dimensions.textSize,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        // The close button appears only for tabs the scope marks as closeable.
        if (isCloseable) {
            NutrientTabBarDefaults.CloseButton(this@DocumentTabContent)
        }
    }
}

@Composable
private fun ToolbarPill(content: @Composable RowScope.() -> Unit) {
    // Fully rounded pill; the shadow alone defines its shape against the content.
    Surface(
        shape = CircleShape,
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        shadowElevation = PillElevation,
    ) {
        // 48dp tall, with 4dp side padding and 4dp between items. For example, two 40dp buttons
        // give 4 + 40 + 4 + 40 + 4 = 92dp of width.
        Row(
            modifier = Modifier.height(PillHeight).padding(horizontal = PillEndPadding),
            horizontalArrangement = Arrangement.spacedBy(ItemSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }
}

@Composable
private fun ToolbarItemButton(
    item: ToolbarItem,
    onClick: (ToolbarAction) -> Unit,
) {
    // Item buttons are anchored to the top edge, matching the shared toolbar state.
    NutrientFloatingToolbarItemButton(
        item,
        true,
        FloatingToolbarEdge.Top,
        onClick,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PillIconButton(
    @DrawableRes iconResId: Int,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The tooltip shows the same text as the icon's content description.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = {
            PlainTooltip {
                Text(contentDescription)
            }
        },
        state = rememberTooltipState(),
    ) {
        // Sized to ItemSize, the 40dp used in the pill width sums.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(ItemSize),
            colors = IconButtonDefaults.iconButtonColors(contentColor = MaterialTheme.colorScheme.onPrimaryContainer),
        ) {
            IconOverWord(contentDescription, LocalContentColor.current) {
                Icon(
                    painter = painterResource(iconResId),
                    contentDescription = contentDescription,
                )
            }
        }
    }
}

@Composable
private fun MoreMenu(
    items: List<ToolbarItem>,
    onClick: (ToolbarAction) -> Unit,
) {
    // Each MoreMenu keeps its own open state, which resets when the menu leaves composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        PillIconButton(
            iconResId = R.drawable.pspdf__ic_more,
            contentDescription = stringResource(R.string.pspdf__more_options),
            onClick = { expanded = true },
        )
        // Dismissing closes the menu with no action. Choosing an item closes it first, then
        // dispatches ItemClicked with that item's id.
        NutrientFloatingToolbarMenu(
            expanded,
            { expanded = false },
            items,
            { item ->
                expanded = false
                onClick(ToolbarAction.ItemClicked(item.id))
            },
        )
    }
}

/**
 * Wraps [content] in a [MaterialTheme] whose primary containers use the neutral
 * surface variant colors, so the toolbar pills render with a neutral palette.
 */
@Composable
private fun NeutralToolbarContainers(content: @Composable () -> Unit) {
    // Reads the scheme from the enclosing theme (ViewerTheme here) and swaps only the two
    // container roles. ToolbarPill and PillIconButton use those roles, and Material 3 floating
    // action buttons use primaryContainer by default, so the add-document button turns neutral
    // too.
    val colorScheme = MaterialTheme.colorScheme
    MaterialTheme(
        colorScheme = colorScheme.copy(
            primaryContainer = colorScheme.surfaceVariant,
            onPrimaryContainer = colorScheme.onSurface,
        ),
        typography = MaterialTheme.typography,
        content = content,
    )
}

@Composable
private fun rememberDocumentCount(documentCoordinator: DocumentCoordinator): Int {
    // Keyed on the coordinator, so a new coordinator starts a fresh count from its current
    // document list.
    val count = remember(documentCoordinator) { mutableIntStateOf(documentCoordinator.documents.size) }
    // Registration and removal share the same key. The returned DocumentCountDisposable removes
    // this exact listener when the coordinator changes or this composable leaves composition.
    DisposableEffect(documentCoordinator) {
        val listener = DocumentCountListener(documentCoordinator, count)
        documentCoordinator.addOnDocumentsChangedListener(listener)
        // Resync in case the documents changed before the listener was registered.
        count.intValue = documentCoordinator.documents.size
        DocumentCountDisposable(documentCoordinator, listener)
    }
    // Reading intValue during composition is what makes the caller recompose when the listener
    // writes a new count.
    return count.intValue
}

private val ItemSize = 40.dp
private val ItemSpacing = 4.dp
private val PillElevation = 3.dp
private val PillEndPadding = 4.dp
/**
 * PillHeight sets the pill row height, the tab row's offset and the public top clearance.
 */
private val PillHeight = 48.dp
private val PillSpacing = 8.dp
private val TabBarVerticalPadding = 6.dp
private val TabHeight = 40.dp
private val TabMinWidth = 96.dp
/**
 * Used as the toolbar's top margin and its side margins. It adds to the clearance below as 16 + 48
 * + 8 = 72dp.
 */
private val ToolbarTopMargin = 16.dp

// Full extent the floating toolbar reserves at the top of the content area
// (top margin + pill height + the gap below the pill).
val FloatingToolbarTopClearance: Dp = ToolbarTopMargin + PillHeight + PillSpacing

// The room that the document tab row takes below that clearance while it shows (the tabs and the
// padding beneath them; the padding above them lies in the gap below the pill).
val DocumentTabsClearance: Dp = TabHeight + TabBarVerticalPadding
