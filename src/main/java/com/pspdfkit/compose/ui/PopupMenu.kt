/*
 * Shows a popup menu driven by PopupMenuState's visibility, offset and items, and styled by
 * PopupMenuAppearance. PopupMenu places two AnimatedPopup layers whose expanded flags exclude each
 * other: an empty shadowed panel positioned from the state's offset, and a drop-down list
 * positioned from an anchor that the first layer's position provider reports back. Remembered
 * local state (showDropDown, overFlowItemCount, dropDownAnchor) links the two layers across
 * recompositions. AnimatedPopup keeps each Popup composed until its transition settles, so closing
 * animates before the window goes away.
 */
package com.pspdfkit.compose.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

/**
 * onDismiss is passed to both layers' dismiss requests and is also called before each item's
 * action.
 */
@Composable
fun PopupMenu(
    popupMenuState: PopupMenuState,
    appearance: PopupMenuAppearance = PopupMenuAppearance.default(),
    onDismiss: () -> Unit = {},
) {

    // Whether this Menu is currently shown.
    val isVisible = popupMenuState.showPopup
    // The position of the Menu.
    val requestedPosition = popupMenuState.offset

    // The list of User Interface elements.
    val requestedItems = popupMenuState.items

    val elevation = appearance.elevation
    val colors = appearance.colors

    val animationDuration = appearance.animationDuration

    // Chooses the expanded layer: false shows the panel (while the state is visible) and true
    // shows the drop-down; the back button, item clicks and the drop-down's dismiss all reset it
    // to false.
    var showDropDown by remember { mutableStateOf(false) }
    // Number of trailing items the drop-down lists; with 5 items and a count of 2 only the last
    // two appear, and at 0 the list holds just the back button.
    var overFlowItemCount by remember { mutableIntStateOf(0) }

    // Store positioning information.
    var dropDownAnchor by remember { mutableStateOf(IntOffset.Zero) }
    // Seeded from the state on first composition only; later values come from the assignments
    // below.
    var items by remember { mutableStateOf(requestedItems) }
    var offset by remember { mutableStateOf(requestedPosition) }

    // Keep the last shown position and items while the menu animates out.
    if (isVisible) {
        offset = requestedPosition
        items = requestedItems
    }

    // Padding placed before shadow reserves room inside the popup window for the shadow to draw;
    // with elevation 4.dp that is 8dp left and right, 4dp above and 16dp below. Both layers reuse
    // this modifier, so they share outline and spacing.
    val shadow = Modifier
        .padding(start = elevation * 2, top = elevation, end = elevation * 2, bottom = elevation * 4)
        .shadow(elevation, appearance.shape)
    val backgroundColor = colors.backgroundColor
    val foregroundColor = colors.foregroundColor

    // Draw shadow.
    AnimatedPopup(
        expanded = isVisible && !showDropDown,
        properties = PopupProperties(clippingEnabled = false),
        popupPositionProvider = MenuPositionProvider(offset) { anchor ->
            dropDownAnchor = anchor
        },
        enter = fadeIn(tween(appearance.animationDuration)),
        exit = fadeOut(tween(appearance.animationDuration)),
        onDismiss = { onDismiss() },
    ) {
        // Draws only the padded, shadowed and filled shape; its position provider also stores the
        // anchor that places the drop-down layer.
        Box(
            modifier = shadow
                .background(backgroundColor, appearance.shape)
                .padding(
                    start = appearance.containerHorizontalPadding,
                    end = appearance.containerHorizontalPadding
                )
        ) {}
    }

    // Draw menu.
    AnimatedPopup(
        expanded = showDropDown,
        popupPositionProvider = DropDownPositionProvider(dropDownAnchor),
        onDismiss = {
            onDismiss()
            showDropDown = false
        },
        enter = // Expand from the top and fade in.
            expandVertically(tween(animationDuration), expandFrom = Alignment.Top) +
                    fadeIn(tween(animationDuration)),
        exit = // Shrink towards the top and fade out.
            shrinkVertically(tween(animationDuration), shrinkTowards = Alignment.Top) +
                    fadeOut(tween(animationDuration)),
    ) {
        // Uses the same shape, shadow, colour and padding as the panel, so the list matches it.
        Box(
            modifier = shadow
                .background(backgroundColor, appearance.shape)
                .padding(
                    start = appearance.containerHorizontalPadding,
                    end = appearance.containerHorizontalPadding
                )
        ) {
            // takeLast caps the count at the list size, so a count above items.size shows every
            // item; a negative count would throw.
            val visibleItems = items.takeLast(overFlowItemCount)
            // Scrolls when the rows are taller than the space the popup gets.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                // Each click hides the list, calls onDismiss, then runs the item's action, so the
                // action runs after the caller has been told the menu closed.
                visibleItems.forEach { item ->
                    // Draw menu item.
                    TextButton(
                        onClick = { // Close menu.
                            showDropDown = false
                            onDismiss()
                            item.action()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Start),
                    ) {
                        Text(
                            text = item.text,
                            style = LocalTextStyle.current.copy(
                                color = foregroundColor
                            )
                        )
                    }
                }
                // Only clears showDropDown; if the state is still visible, the panel layer expands
                // again because its flag is isVisible && !showDropDown.
                TextButton(
                    onClick = {
                        showDropDown = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Start),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier,
                        tint = foregroundColor,
                    )
                }
            }
        }
    }
}

/**
 * Wraps Popup in AnimatedVisibility driven by one MutableTransitionState, so content animates both
 * in and out.
 */
@Composable
fun AnimatedPopup(
    modifier: Modifier = Modifier,
    properties: PopupProperties = PopupProperties(),
    expanded: Boolean,
    popupPositionProvider: PopupPositionProvider,
    onDismiss: (() -> Unit)? = null,
    enter: EnterTransition = fadeIn(),
    exit: ExitTransition = fadeOut(),
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Starts false, so the first time expanded is true the enter transition runs instead of the
    // content appearing at once.
    val expandedState = remember { MutableTransitionState(false) }
    // Assigned on every recomposition; the transition then animates currentState toward it.
    expandedState.targetState = expanded

    // Keep the popup shown until the exit animation has finished.
    if (expandedState.currentState || expandedState.targetState || !expandedState.isIdle) {
        // When current state, target state and idleness all say hidden, nothing is composed, so a
        // hidden popup holds no window.
        Popup(
            popupPositionProvider = popupPositionProvider,
            onDismissRequest = onDismiss,
            properties = properties,
        ) {
            // Shares the same state object as the condition above, so both read the same animation
            // progress.
            AnimatedVisibility(
                visibleState = expandedState,
                modifier = modifier,
                enter = enter,
                exit = exit,
                content = content,
            )
        }
    }
}
