/*
 * Draws the expandable create button inside a full-screen Box. The Box holds an invisible tap
 * catcher and, at the bottom end, the main button with a column of labelled actions above it. All
 * state lives in CreateDocumentFabState. visible and animateVisibilityChange decide whether the
 * whole button shows and how it appears. expanded opens and closes the action column, and the
 * Available flags decide which actions creationActions builds. The main button, any action and any
 * tap outside the menu each close it by setting expanded to false.
 */
package com.pspdfkit.viewer.ui.activity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.viewer.shared.R as SharedR

// The Kotlin form of CreateDocumentFabKt.java (its compiled form): the home screen's button that
// opens the menu of the ways to create a document.

private val FabTransformOrigin = TransformOrigin(1f, 1f)
/**
 * Both transitions grow or shrink from the bottom-end corner (TransformOrigin 1, 1), where the
 * button sits. The scale uses a damping ratio of 0.8, so it overshoots slightly. The fade uses
 * ratio 1, so it has no bounce, and a stiffer spring, so it settles sooner.
 */
private val FabEnter = scaleIn(spring(0.8f, 380f), transformOrigin = FabTransformOrigin) + fadeIn(spring(1f, 1600f))
private val FabExit = scaleOut(spring(0.8f, 380f), transformOrigin = FabTransformOrigin) + fadeOut(spring(1f, 1600f))

@Composable
fun CreateDocumentFab(state: CreateDocumentFabState, modifier: Modifier = Modifier) {
    // Recomputed each time this function recomposes, from the availability flags read at that
    // moment.
    val actions = creationActions(state)
    Box(modifier.fillMaxSize()) {
        // Placed first in the Box, so it lies beneath the button column and receives only taps
        // that miss the buttons.
        OutsideTapCatcher(state.expanded) { state.expanded = false }
        // When animateVisibilityChange is false, showing or hiding the button is instant (None
        // transitions) instead of animated.
        AnimatedVisibility(
            state.visible,
            Modifier.align(Alignment.BottomEnd),
            enter = if (state.animateVisibilityChange) FabEnter else EnterTransition.None,
            exit = if (state.animateVisibilityChange) FabExit else ExitTransition.None,
        ) {
            Column(Modifier.padding(16.dp), Arrangement.spacedBy(8.dp), Alignment.End) {
                // The action column uses AnimatedVisibility's default transitions, separate from
                // the outer enter and exit ones.
                AnimatedVisibility(state.expanded) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.End) {
                        // Each item closes the menu, then runs its action.
                        for (action in actions) {
                            ExtendedFloatingActionButton(
                                onClick = {
                                    state.expanded = false
                                    action.onClick.invoke()
                                },
                                icon = { Icon(painterResource(action.icon), null) },
                                text = { Text(stringResource(action.label)) },
                            )
                        }
                    }
                }
                // Toggles the menu. The icon switches between add and close, but the content
                // description stays the new-document label in both states.
                FloatingActionButton(onClick = { state.expanded = !state.expanded }) {
                    Icon(if (state.expanded) Icons.Filled.Close else Icons.Filled.Add, stringResource(SharedR.string.btn_new_document))
                }
            }
        }
    }
}

/** The actions in their order: add connection, folder, gallery, camera, blank document; gallery and blank document always. */
@Composable
private fun creationActions(state: CreateDocumentFabState): List<CreationAction> = buildList {
    // Example: with the connection and folder actions unavailable and the camera available, the
    // list is gallery, camera, blank document. The Column shows them top to bottom in that order
    // above the main button.
    if (state.addConnectionActionAvailable) add(CreationAction(SharedR.drawable.ic_add_connection, SharedR.string.action_add_connection) { state.onAddConnection() })
    if (state.folderActionAvailable) add(CreationAction(SharedR.drawable.ic_folder, SharedR.string.btn_new_folder) { state.onCreateFolder() })
    add(CreationAction(R.drawable.pspdf__ic_image, SharedR.string.btn_document_from_gallery) { state.onCreateFromGalleryImage() })
    if (state.cameraActionAvailable) add(CreationAction(R.drawable.pspdf__ic_camera, SharedR.string.btn_document_from_camera) { state.onCreateFromCamera() })
    add(CreationAction(SharedR.drawable.ic_file, SharedR.string.btn_new_document) { state.onCreateBlankDocument() })
}

/** While the menu is open, a tap anywhere outside it closes it. */
@Composable
private fun OutsideTapCatcher(isExpanded: Boolean, onOutsideTap: () -> Unit) {
    // Nothing is composed while the menu is closed, so taps then reach whatever lies under the
    // Box.
    if (!isExpanded) return
    val closeLabel = stringResource(R.string.pspdf__close)
    // A null indication means the tap draws no ripple. The semantics label lets accessibility
    // services present the backdrop as a close control.
    Box(
        Modifier.fillMaxSize()
            .semantics { contentDescription = closeLabel }
            .clickable(remember { MutableInteractionSource() }, null, onClick = onOutsideTap),
    )
}
