package io.nutrient.internal.ui.sheets

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowInsetsControllerCompat
import io.nutrient.internal.ui.utils.modifier.debugTestTag

/**
 * This duration sets both the side sheet's slide-in and the scrim's fade.
 */
private const val ANIMATION_MS = 250

/**
 * Auto may pick a side sheet only from this window width upward.
 */
private val EXPANDED_WINDOW_WIDTH = 840.dp

/**
 * This gap stays free above a bottom sheet whose height the caller leaves unspecified.
 */
private val SHEET_TOP_GAP = 48.dp

// Horizontal drag distance (pixels) past which a released side sheet is committed to a dismiss.
private const val DISMISS_DRAG_THRESHOLD_PX = 200f

/**
 * Shows [content] either as a side sheet or as a modal bottom sheet, depending on
 * [presentation] and the current window width.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun NutrientAdaptiveSheet(
    presentation: SheetPresentation,
    width: Dp,
    containerColor: Color,
    dragHandleColor: Color,
    onDismissRequest: () -> Unit,
    sheetMaxHeight: Dp = Dp.Unspecified,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A zero or negative width falls back to 640dp. For example, 0.dp and -1.dp both become
    // 640.dp, and 360.dp stays as it is.
    val resolvedWidth = if (width <= 0.dp) 640.dp else width

    val lightStatusBars = rememberActivityLightStatusBars()

    // Derive whether the sheet background is light (>0.5 luminance)
    val lightSheet = containerColor.luminance() > 0.5f

    // The form is resolved on every recomposition, so resizing the window can switch between a
    // side sheet and a bottom sheet.
    if (resolve(presentation, resolvedWidth) == SheetPresentation.SideSheet) {
        NutrientSideSheet(
            width = resolvedWidth,
            containerColor = containerColor,
            onDismissRequest = onDismissRequest,
            content = content,
        )
    } else {
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            modifier = Modifier.debugTestTag("Nutrient_Bottom_Sheet"),
            sheetState = rememberModalBottomSheetState(),
            sheetMaxWidth = resolvedWidth,
            containerColor = containerColor,
            dragHandle = {
                NutrientSheetDragHandle(dragHandleColor, Modifier.debugTestTag("Nutrient_Sheet_Drag_Handle"))
            },
            properties = ModalBottomSheetProperties(lightStatusBars, lightSheet),
            content = {
                // The sheet renders in its own dialog window, so match that window's system bar
                // icons to the activity's status bars and to the sheet's background brightness.
                val view = LocalView.current
                val dialogWindow = (view.parent as? DialogWindowProvider)?.window
                LaunchedEffect(dialogWindow, lightStatusBars, lightSheet) {
                    // When the view's parent is not a DialogWindowProvider, the window is null and
                    // the bar icons are left unchanged.
                    dialogWindow?.let { window ->
                        WindowInsetsControllerCompat(window, window.decorView).apply {
                            isAppearanceLightStatusBars = lightStatusBars
                            isAppearanceLightNavigationBars = lightSheet
                        }
                    }
                }

                val density = LocalDensity.current
                val navigationBarHeight = with(density) {
                    // The height counts even while the navigation bar is hidden, so the space
                    // stays reserved when the bar reappears.
                    WindowInsets.navigationBarsIgnoringVisibility.getBottom(this).toDp()
                }
                if (sheetMaxHeight.isSpecified) {
                    // Caller-bounded sheets fit the drag handle and navigation bar into the given height.
                    Column(
                        modifier = Modifier.height(
                            (sheetMaxHeight - SHEET_DRAG_HANDLE_HEIGHT - navigationBarHeight).coerceAtLeast(0.dp)
                        )
                    ) {
                        content()
                    }
                } else {
                    // Otherwise the sheet may grow up to the window height minus the system bars,
                    // the top gap and the drag handle.
                    val systemBars = WindowInsets.systemBars
                    val displayCutout = WindowInsets.displayCutout
                    val topInset = with(density) {
                        // The larger of the status bar and the cutout is taken, so a notch taller
                        // than the status bar still pushes the sheet down.
                        maxOf(systemBars.getTop(this), displayCutout.getTop(this)).toDp()
                    }
                    val bottomInset = with(density) {
                        maxOf(systemBars.getBottom(this), displayCutout.getBottom(this)).toDp()
                    }
                    // From Android R on, only the navigation bar height is reserved at the bottom.
                    // Older versions reserve the larger of the system bar and cutout bottom
                    // insets.
                    val bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) navigationBarHeight else bottomInset
                    // For example, an 800dp window with a 24dp top inset and a 48dp bottom leaves
                    // 680dp, minus the drag handle height. The result is floored at 0dp, so a
                    // short window never gives a negative cap.
                    val maxHeight = (
                        currentWindowSize().height - topInset - SHEET_TOP_GAP - SHEET_DRAG_HANDLE_HEIGHT - bottom
                    ).coerceAtLeast(0.dp)
                    Column(
                        modifier = Modifier.heightIn(max = maxHeight)
                    ) {
                        content()
                    }
                }
            },
        )
    }
}

/**
 * Side sheet shown in a Dialog at the end edge of the window over a scrim. It slides in on
 * entry and is dismissed when dragged far enough towards the end edge.
 */
@Composable
private fun NutrientSideSheet(
    width: Dp,
    containerColor: Color,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {

    var entered by remember { mutableStateOf(false) }

    // Flipping the flag after the first composition makes the progress animate from 0 to 1 instead
    // of starting at 1.
    LaunchedEffect(Unit) {
        entered = true
    }

    // One progress value drives both the scrim alpha and the sheet's slide, so they start and
    // finish together.
    val sheetProgress by animateFloatAsState(
        targetValue = if (entered) 1f else 0f,
        animationSpec = tween(ANIMATION_MS),
        label = "sideSheetProgress"
    )

    // Turning off the platform default width lets the dialog fill the window, so the scrim covers
    // it and the sheet can sit at the end edge.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The direction sets the sign of both the slide-in offset and the dismiss drag.
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

        Box(modifier = Modifier.fillMaxSize()) {
            // Scrim that fades in with the sheet and dismisses it on tap.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = sheetProgress }
                    .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f))
                    .dismissOnTap(onDismissRequest)
            )

            // Horizontal drag distance, in pixels, accumulated since the drag started.
            var dragged by remember { mutableFloatStateOf(0f) }

            Surface(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .width(width)
                    .fillMaxHeight()
                    .graphicsLayer {
                        // Pushes the sheet off the end edge until the entry animation completes.
                        val offset = (1f - sheetProgress) * size.width
                        // In RTL the end edge is on the left, so the sheet is pushed off with a
                        // negative translation.
                        translationX = if (isRtl) -offset else offset
                    }
                    .debugTestTag("Nutrient_Side_Sheet")
                    .draggable(
                        state = rememberDraggableState { dragged += it },
                        orientation = Orientation.Horizontal,
                        onDragStopped = {
                            // Dismiss when the sheet is dragged past the threshold towards the end
                            // edge; the drag distance is reset in any case.
                            val direction = if (isRtl) -dragged else dragged
                            if (direction > DISMISS_DRAG_THRESHOLD_PX) onDismissRequest()
                            dragged = 0f
                        },
                    ),
                color = containerColor,
            ) {
                // The dialog fills the whole window, so the content is padded clear of the system
                // bars and the cutout.
                Column(modifier = Modifier.safeDrawingPadding()) {
                    content()
                }
            }
        }
    }
}

/**
 * Hands a tap on this element to [onDismissRequest], without an indication.
 */
@Composable
private fun Modifier.dismissOnTap(onDismissRequest: () -> Unit): Modifier =
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onDismissRequest,
    )

// Reads whether the host activity window uses light status bars; defaults to true when no
// activity window is available.
@Composable
private fun rememberActivityLightStatusBars(): Boolean {
    val context = LocalContext.current
    val uiMode = LocalConfiguration.current.uiMode
    // The value is re-read only when the context or the uiMode changes, such as a switch to night
    // mode. Otherwise the cached value is kept.
    return remember(context, uiMode) {
        val window = context.findActivity()?.window
        if (window != null) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars
        } else {
            true
        }
    }
}

/**
 * Maps [SheetPresentation.Auto] to a concrete form factor. Explicit forms pass through
 * unchanged. Auto shows a side sheet only when the window is at least expanded-width and wider
 * than the sheet [width]; otherwise it shows a bottom sheet.
 */
@Composable
private fun resolve(
    presentation: SheetPresentation,
    width: Dp,
): SheetPresentation = when (presentation) {
    SheetPresentation.BottomSheet, SheetPresentation.SideSheet -> presentation
    SheetPresentation.Auto -> {
        val windowWidth = currentWindowSize().width
        // Both conditions must hold. A 900dp window with a 640dp sheet gets a side sheet, a 900dp
        // window with a 1000dp sheet gets a bottom sheet, and any window narrower than 840dp gets
        // a bottom sheet.
        if (windowWidth >= EXPANDED_WINDOW_WIDTH && windowWidth > width) {
            SheetPresentation.SideSheet
        } else {
            SheetPresentation.BottomSheet
        }
    }
}

// Walks the ContextWrapper chain to the hosting Activity, which owns the system bars.
private fun Context.findActivity(): Activity? {
    var context = this
    // The walk stops at the first context that is not a ContextWrapper. It returns null when no
    // Activity appears in the chain, as with an application context.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * The container size is in pixels and is converted with the current density. For example, 1680px
 * at density 2 is 840dp.
 */
@Composable
private fun currentWindowSize(): DpSize {
    val size = LocalWindowInfo.current.containerSize
    val density = LocalDensity.current
    return with(density) { DpSize(size.width.toDp(), size.height.toDp()) }
}
