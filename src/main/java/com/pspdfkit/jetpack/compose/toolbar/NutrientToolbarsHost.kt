/*
 * Builds a ComposeView that renders the toolbars for a ToolbarCoordinator and feeds them insets in
 * dp. The top inset lives in a MutableIntState that the view's layout listener recomputes, while
 * the bottom, left and right insets are read from Compose WindowInsets during composition. While
 * the view is attached to a window, it subscribes to contextual toolbar changes and stores the
 * dock position of draggable toolbars in preferences, skipping repeated pairs. Detaching closes
 * that subscription, and attaching again opens a new one. A drag listener records the position
 * when a drag starts and sends a "move_toolbar" analytics event only when the drag ends somewhere
 * else.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarDragListener
import com.pspdfkit.compose.toolbar.composables.NutrientToolbars
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.ui.correctedTopStripPx
import com.pspdfkit.internal.utilities.ImmersiveModeUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.preferences.PSPDFKitPreferences

/**
 * Creates a [ComposeView] hosting [com.pspdfkit.compose.toolbar.composables.NutrientToolbars] backed by [coordinator].
 *
 * The returned view needs to be added to a view hierarchy, and the [coordinator] must be managed by the caller.
 *
 * Drag-to-move persistence writes to [com.pspdfkit.preferences.PSPDFKitPreferences] whenever
 * [ToolbarCoordinator.contextualToolbar] reports a new position for a draggable contextual toolbar.
 */
@JvmOverloads
fun nutrientToolbarsComposeView(
    context: Context,
    coordinator: ToolbarCoordinator,
    draggable: Boolean = false,
    provider: ContextualToolbarGroupingProvider? = null,
): ComposeView {
    val view = ComposeView(context)
    // Stays 0 until the first layout pass runs refreshTopInset.
    val topInsetState = mutableIntStateOf(0)
    // Layout changes include moves within the window, and those alter windowY, so the top inset is
    // recomputed on every one.
    view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        refreshTopInset(view, topInsetState)
    }

    val dragListener =
        object : NutrientContextualToolbarDragListener {
            // Position captured at drag start; it is null between drags or when no contextual
            // toolbar exists.
            private var dragStartPosition: ToolbarPosition? = null

            override fun onDragStarted() {
                dragStartPosition = coordinator.contextualToolbar.value?.position
            }

            // Movement deltas are ignored because only the start and end positions decide whether
            // an event is sent.
            override fun onDragged(
                dx: Float,
                dy: Float,
            ) {
            }

            override fun onDragEnded() {
                val endPosition = coordinator.contextualToolbar.value?.position
                // Ending where the drag began, or with no contextual toolbar, sends nothing;
                // moving from one position to another sends one event.
                if (endPosition != null && endPosition != dragStartPosition) {
                    // Direction is read when the event fires, so the same position can map to a
                    // different dock name in RTL layouts.
                    val isRtl =
                        view.layoutDirection ==
                            View.LAYOUT_DIRECTION_RTL
                    Modules.getAnalytics()
                        .event("move_toolbar")
                        .addString("value", endPosition.toDockPosition(isRtl).name)
                        .send()
                }
                // Cleared so the next drag compares against its own starting position.
                dragStartPosition = null
            }
        }

    var stateSubscription: ToolbarSubscription? = null
    // Last kind and position written, kept across detach and reattach so an identical pair is not
    // written again.
    var persistedPosition: Pair<ContextualToolbarKind, ToolbarPosition>? = null

    // Subscribe to the coordinator only while the view is attached to a window.
    view.addOnAttachStateChangeListener(
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Closes any earlier subscription so that a repeated attach never leaves two
                // listeners writing preferences.
                stateSubscription?.close()
                stateSubscription =
                    coordinator.addContextualToolbarChangeListener { state ->
                        if (state == null) {
                            return@addContextualToolbarChangeListener
                        }
                        if (!state.isDraggable) {
                            return@addContextualToolbarChangeListener
                        }
                        val previous = persistedPosition
                        val current = Pair(state.kind, state.position)
                        // Pair equality compares both kind and position, so the same position for
                        // a different kind is still written.
                        if (previous == current) {
                            return@addContextualToolbarChangeListener
                        }
                        persistedPosition = current
                        val isRtl =
                            view.layoutDirection ==
                                View.LAYOUT_DIRECTION_RTL
                        // The preference id comes from the kind, so each kind of contextual
                        // toolbar keeps its own last position.
                        PSPDFKitPreferences.get(context).setLastToolbarPosition(
                            state.kind.getPositionPreferenceId(),
                            state.position.toDockPosition(isRtl),
                        )
                    }
            }

            override fun onViewDetachedFromWindow(v: View) {
                stateSubscription?.close()
                stateSubscription = null
            }
        },
    )

    // Reading topInsetState.intValue inside composition makes the content recompose when
    // refreshTopInset changes it.
    view.setContent {
        // Pixel insets are converted to dp before being handed to the toolbars.
        val topInset = with(LocalDensity.current) { topInsetState.intValue.toDp() }
        // Bottom uses system bars only, while the left and right sides also include the display
        // cutout.
        val bottomInset =
            with(LocalDensity.current) {
                WindowInsets.systemBars.getBottom(this).toDp()
            }
        val leftInset =
            with(LocalDensity.current) {
                WindowInsets.systemBars
                    .union(WindowInsets.displayCutout)
                    .getLeft(this, LocalLayoutDirection.current)
                    .toDp()
            }
        val rightInset =
            with(LocalDensity.current) {
                WindowInsets.systemBars
                    .union(WindowInsets.displayCutout)
                    .getRight(this, LocalLayoutDirection.current)
                    .toDp()
            }

        // The trailing lambda passes empty content.
        NutrientToolbars(
            coordinator = coordinator,
            contextualToolbarDraggable = draggable,
            contextualToolbarGroupingProvider = provider,
            contextualToolbarDragListener = dragListener,
            topInset = topInset,
            bottomInset = bottomInset,
            leftInset = leftInset,
            rightInset = rightInset,
        ) {}
    }

    // Returned unattached; the caller must add it to a hierarchy before the attach listener
    // subscribes.
    return view
}

/**
 * Computes the top inset in pixels and writes it into the shared state.
 */
private fun refreshTopInset(
    composeView: ComposeView,
    topInsetState: MutableIntState,
) {
    // Without an activity the state keeps its previous value.
    val activity = ViewUtils.getActivity(composeView.context) ?: return
    var insetPx = ImmersiveModeUtils.getStatusBarStableHeight(activity)
    // An unattached view has no meaningful window location, so the stable status bar height is
    // used as is.
    if (composeView.isAttachedToWindow) {
        val offsets = IntArray(2)
        composeView.getLocationInWindow(offsets)
        val windowY = offsets[1]
        // The view's vertical offset in its window goes to correctedTopStripPx along with the
        // status bar height.
        insetPx = correctedTopStripPx(insetPx, windowY)
    }

    // Writes only on change, because this runs on every layout and each write would schedule a
    // recomposition.
    if (topInsetState.intValue != insetPx) {
        topInsetState.intValue = insetPx
    }
}
