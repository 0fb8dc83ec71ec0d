/*
 * Renders one tab of a lazy tab bar, called with the item's LazyItemScope and its index into
 * items. It looks up the tab and derives whether it is selected, being dragged, and whether it
 * shows a close button. It then builds remembered helper objects for dragging, disposal, clicking
 * and closing, and passes them to NutrientTab with a modifier chain. The dragged tab gets a draw
 * callback instead of the list's item animation.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import com.pspdfkit.compose.theme.TabBarColors
import com.pspdfkit.ui.tabs.PdfTabBarCloseMode
import unnamed.ChangeCallback
import unnamed.DrawWithCallbackModifier

// Content of a single tab bar item: drag handling, close button visibility and item placement animation.
internal class NutrientTabBarItemContent(
    val items: List<NutrientTabBarTab>,
    val dragState: NutrientTabBarDragState,
    val onTabMove: ((fromId: Any, toId: Any) -> Unit)?,
    val isRtl: Boolean,
    val haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    val moveTab: (pdfTabId: Any, targetIndex: Int) -> Unit,
    val selectedTabId: Long?,
    val closeMode: PdfTabBarCloseMode,
    val resolvedColors: TabBarColors,
    val dimensions: NutrientTabBarDimensions,
    val tabShape: androidx.compose.foundation.shape.RoundedCornerShape,
    val showSeparator: Boolean,
    val onTabClick: (Any) -> Unit,
    val tabContent: @Composable TabScope.() -> Unit,
    val tabWidth: Dp,
    val currentOnCloseClick: State<(() -> Unit)?>,
) {
    /**
     * Invoked once per list item. Each helper is wrapped in remember with keys, so a new instance
     * is made only when one of those inputs changes.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val tab = items[index]
        val isDraggingItem = dragState.draggingId == tab.id

        // Dragging is only enabled when a move callback is set.
        val dragModifier = if (onTabMove != null) {
            // The handler is rebuilt when the drag state, tab, haptics, direction or move callback
            // changes.
            val onDragHandler: PointerInputEventHandler = remember(dragState, tab, haptics, isRtl, moveTab) {
                DragModifierHandler(dragState, tab, haptics, isRtl, moveTab)
            }
            Modifier.pointerInput(tab.id, isRtl, onDragHandler)
        } else {
            Modifier
        }
        val dragDisposeHandler = remember(dragState, tab) {
            DragDisposeCallback(dragState, tab)
        }

        // Keyed on tab.id, so the effect is disposed and started again when this slot shows a
        // different tab.
        DisposableEffect(tab.id, dragDisposeHandler)

        // A null selection means no tab counts as selected, so CLOSE_ONLY_SELECTED_TAB then shows
        // no close button on any tab.
        val isTabSelected = selectedTabId != null && tab.id == selectedTabId

        val showCloseButton = when (closeMode) {
            PdfTabBarCloseMode.CLOSE_ENABLED -> true
            PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB -> isTabSelected
            PdfTabBarCloseMode.CLOSE_DISABLED -> false
        }

        // currentOnCloseClick is passed as a State rather than its value, and it is not a key, so
        // changing the close callback does not rebuild the scope.
        val tabScope = remember(tab, isTabSelected, showCloseButton, resolvedColors, dimensions) {
            TabScope(
                tab,
                isTabSelected,
                showCloseButton,
                resolvedColors,
                dimensions,
                NutrientTabBarTabCloseClick(tab, currentOnCloseClick),
            )
        }

        val onClick = remember(onTabClick, tab) {
            TabClickAction(onTabClick, tab)
        }
        NutrientTab(
            index,
            tabScope,
            tabShape,
            showSeparator,
            isDraggingItem,
            onClick,
            tabContent,
            dragModifier
                .width(tabWidth)
                .then(
                    if (isDraggingItem) {
                        // Only the dragged tab takes this branch, so the list's placement
                        // animation is not applied to it while it is dragged.
                        val handler = remember(dragState, tab, isRtl, tabShape) {
                            DragChangeHandler(dragState, tab, isRtl, tabShape)
                        }
                        DrawWithCallbackModifier.drawWithCallback(ChangeCallback(), handler)
                    } else {
                        with(scope) {
                            // Every other tab fades in, fades out and moves to a new slot over 250
                            // ms.
                            Modifier.animateItem(
                                fadeInSpec = androidx.compose.animation.core.tween(durationMillis = 250),
                                placementSpec = androidx.compose.animation.core.tween(durationMillis = 250),
                                fadeOutSpec = androidx.compose.animation.core.tween(durationMillis = 250),
                            )
                        }
                    },
                ),
        )
    }
}
