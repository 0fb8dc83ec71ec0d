package io.nutrient.internal.ui.thumbnailgrid

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.SurfaceMaterialTheme
import com.pspdfkit.configuration.LoadingIndicatorStyle
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.document.editor.DocumentEditorUiSurface
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.undo.EditingChange
import io.nutrient.internal.ui.utils.compose.ResolvedTextAppearance
import io.nutrient.internal.ui.utils.compose.rememberDrawablePainter
import io.nutrient.internal.ui.utils.compose.resolveTextAppearance

/**
 * Hosts the Compose thumbnail grid inside a single [ComposeView].
 *
 * The active color scheme is read via `NutrientTheme.getColorScheme()` inside the Compose tree,
 * so the grid follows theme changes without an explicit refresh. Styling set through the public
 * setters is kept in Compose state so changes recompose the grid.
 */
internal class ComposeThumbnailGridContent(
    context: Context,
    callback: () -> Unit,
) : DocumentEditorUiSurface {

    /** The Compose hosting view the grid renders into. */
    val composeView: ComposeView = context.createComposeView { GridContent() }

    /** Holder for the grid's Compose state, listener bridge and bitmap pool. */
    private val holder = ThumbnailGridUiStateHolder(composeView.context, callback)

    /** Driver for the present/dismiss transition animations. */
    private val presentation = ThumbnailGridPresentationState()

    /** Transient bitmaps registered for a present/dismiss transition; released once it finishes. */
    private val flyingBitmapIds = mutableListOf<Long>()

    /** Outer padding in pixels applied to the grid, set via [setEdgeInsets]. */
    private var edgeInsets by mutableStateOf(EdgeInsets.Zero)

    /**
     * Stored once so every recomposition passes ThumbnailGrid the same function instance instead
     * of a new bound reference each time.
     */
    private val acquireBitmap = holder::acquireBitmap

    /**
     * Optional background override set via [setBackgroundColor]. Falls back to the theme's
     * thumbnail grid background color when null.
     */
    private var backgroundColorOverride: Int? by mutableStateOf(null)

    /** Android style resource id for the per-page label text. */
    private var itemLabelTextStyleRes: Int by mutableIntStateOf(R.style.PSPDFKit_ThumbnailGridItemLabelDefStyle)

    /** Drawable resource id for the per-page label background. */
    private var itemLabelBackgroundRes: Int by mutableIntStateOf(R.drawable.pspdf__grid_list_label_background)

    /** Loading indicator configuration, translated to [ThumbnailGridLoadingIndicatorStyle] when composing. */
    private var loadingIndicatorStyle: LoadingIndicatorStyle? by mutableStateOf(null)

    /** The ARGB background color last painted by the grid surface. */
    var drawnBackgroundColor: Int? = null
        private set

    // region Compose rendering

    /**
     * Wraps the grid in [NutrientTheme] and builds the [ThumbnailGridStyling] from the theme
     * palette and the configured overrides.
     */
    @Composable
    private fun GridContent() {
        NutrientTheme(colorScheme = null, iconScheme = null) {
            val uiState by holder.uiState.collectAsState()
            val colors = NutrientTheme.colorScheme.thumbnailGrid
            val labelBackground = rememberDrawablePainter(itemLabelBackgroundRes)
            // Resolved once per style resource change rather than on every recomposition.
            val labelTextAppearance = remember(itemLabelTextStyleRes) {
                resolveLabelTextStyle(itemLabelTextStyleRes)
            }
            // The styling is rebuilt only when a key changes. The theme colors, the override, the
            // resolved label style, the painter and the loading style together cover every input
            // used below.
            val styling = remember(
                colors,
                backgroundColorOverride,
                labelTextAppearance,
                labelBackground,
                loadingIndicatorStyle,
            ) {
                // The override set by [setBackgroundColor] wins over the theme.
                val themedColors = backgroundColorOverride?.let { colors.copy(backgroundColor = Color(it)) } ?: colors
                ThumbnailGridStyling(
                    themedColors,
                    ThumbnailGridLabelStyle(labelTextAppearance.style, labelBackground, labelTextAppearance.allCaps),
                    toGridStyle(loadingIndicatorStyle),
                )
            }
            // SideEffect runs only after a composition is applied, so this records the color
            // actually committed, not one from a discarded pass. It is a plain field, so the write
            // triggers no recomposition.
            SideEffect {
                drawnBackgroundColor = styling.colors.backgroundColor.toArgb()
            }
            SurfaceMaterialTheme(
                styling.colors.backgroundColor,
                styling.colors.selectionCheckBackgroundColor,
            ) {
                PresentedGrid(uiState, styling)
            }
        }
    }

    @Composable
    private fun PresentedGrid(
        state: ThumbnailGridUiState,
        styling: ThumbnailGridStyling,
    ) {
        val density = LocalDensity.current
        // Reading the state here makes only PresentedGrid recompose on setEdgeInsets. The insets
        // are pixels, converted with the current density: 32 px at density 2.0 gives 16.dp.
        val insets = edgeInsets
        val contentPadding = with(density) {
            PaddingValues(insets.left.toDp(), insets.top.toDp(), insets.right.toDp(), insets.bottom.toDp())
        }
        Box(modifier = Modifier.fillMaxSize()) {
            ThumbnailGrid(
                state,
                styling,
                holder,
                acquireBitmap,
                holder.effects,
                Modifier.fillMaxSize(),
                presentation,
                contentPadding,
            )
        }
    }

    /**
     * Releases the bitmaps registered during the most recent present/dismiss transition. Safe to
     * call multiple times.
     */
    private fun releaseFlyingBitmaps() {
        for (id in flyingBitmapIds) {
            holder.releaseTransientBitmap(id)
        }
        // Clearing the list means a second call, such as finishDismiss after a finished present,
        // releases nothing twice.
        flyingBitmapIds.clear()
    }

    /** Resolves an Android text appearance resource id on top of a default label text style. */
    private fun resolveLabelTextStyle(@StyleRes resId: Int): ResolvedTextAppearance {
        val context = composeView.context
        // Attributes the style resource does not set keep these defaults: 16 sp, white, medium
        // weight, sans-serif.
        return resolveTextAppearance(
            context,
            resId,
            TextStyle(
                fontSize = 16.sp,
                color = Color.White,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
            ),
        )
    }

    // endregion

    // region Scrolling and highlighting

    fun scrollToPage(pageIndex: Int, targetVisible: Boolean = true) =
        holder.scrollToPage(pageIndex, targetVisible)

    fun setHighlightedPage(pageIndex: Int) = holder.setHighlightedPage(pageIndex)

    override fun refresh() = holder.refresh()

    fun selectPage(pageIndex: Int) = holder.selectPage(pageIndex)

    // endregion

    // region Styling setters (recompose-on-change)

    /** Sets the background color override; `null` falls back to the theme's background color. */
    fun setBackgroundColor(color: Int?) {
        backgroundColorOverride = color
    }

    fun setItemLabelTextStyle(@StyleRes resId: Int) {
        itemLabelTextStyleRes = resId
    }

    fun setItemLabelBackground(@DrawableRes resId: Int) {
        itemLabelBackgroundRes = resId
    }

    /** Sets the padding in pixels around the grid. */
    fun setEdgeInsets(left: Int, top: Int, right: Int, bottom: Int) {
        edgeInsets = EdgeInsets(left, top, right, bottom)
    }

    /**
     * Translates the SDK's [LoadingIndicatorStyle] into the grid-shaped
     * [ThumbnailGridLoadingIndicatorStyle]. Without a configured style the grid style's defaults
     * are used.
     */
    private fun toGridStyle(
        style: LoadingIndicatorStyle?,
    ): ThumbnailGridLoadingIndicatorStyle {
        // Without a configured style, only the stroke width is fixed. Enabled state and colors
        // keep the grid style's defaults.
        if (style == null) {
            return ThumbnailGridLoadingIndicatorStyle(
                height = 2.dp,
            )
        }
        // The stroke width is 2.dp in both branches. The configuration supplies only enabled state
        // and colors.
        return ThumbnailGridLoadingIndicatorStyle(
            enabled = style.enabled,
            color = Color(style.color),
            trackColor = Color(style.trackColor),
            height = 2.dp,
        )
    }

    // endregion

    // region DocumentEditorUiSurface bridge

    fun setDocument(document: InternalPdfDocument, configuration: PdfConfiguration) {
        // Stored as Compose state, so the loading indicator styling is rebuilt on the next
        // composition.
        loadingIndicatorStyle = configuration.loadingIndicatorStyle
        holder.setDocument(document, configuration)
    }

    fun setDrawableProviders(drawableProviders: List<PdfDrawableProvider>) {
        holder.setDrawableProviders(drawableProviders)
    }

    fun ensureShown() = holder.show()

    override fun enterEditingMode(editor: NativeDocumentEditor) = holder.enterEditingMode(editor)

    fun exitEditingMode() = holder.exitEditingMode()

    fun setListener(listener: ThumbnailGridListener) =
        holder.setListener(listener)

    override fun applyEditingChanges(editHistory: List<EditingChange>, alwaysRemoveBackground: Boolean) =
        holder.applyEditingChanges(editHistory, alwaysRemoveBackground)

    override fun setSelectedPages(pages: Set<Int>) {
        holder.setSelectedPages(pages)
    }

    override fun getSelectedPages(): Set<Int> = holder.getSelectedPages()

    fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        holder.setRedactionAnnotationPreviewEnabled(enabled)
    }

    fun setShowPageLabels(showPageLabels: Boolean) = holder.setShowPageLabels(showPageLabels)

    fun clearDocument() = holder.clearDocument()

    // endregion

    // region Lifecycle wiring

    /** Detaches the listener from the holder once the host view leaves the window. */
    fun onHostDetachedFromWindow() {
        // Clears the listener so the holder no longer calls it once the host view has left the
        // window.
        holder.setListener(null)
    }

    /** Restores the page selection saved by [saveHierarchyState], if the bundle carries one. */
    fun restoreHierarchyState(presentationBundle: Bundle) {
        val pageIndicesVal = presentationBundle.getIntArray(STATE_SELECTED_PAGES)
        // A missing key keeps the existing selection. An empty array is never written by
        // saveHierarchyState.
        if (pageIndicesVal != null) {
            holder.setSelectedPages(pageIndicesVal.toSet())
        }
    }

    /** Returns a Bundle carrying the current selection, or null when nothing is selected. */
    fun saveHierarchyState(): Bundle? {
        val selected = holder.selectionToPersist
        // An empty selection is not persisted. Restoring from a bundle without the key then leaves
        // the current selection as it is, rather than clearing it.
        if (selected.isEmpty()) return null
        val presentationBundle = Bundle()
        presentationBundle.putIntArray(STATE_SELECTED_PAGES, selected.toIntArray())
        return presentationBundle
    }

    /**
     * Shows the grid and runs the present transition: a fade-in without a [snapshot], otherwise
     * the page snapshot shrinks into its grid cell. [onPresent] runs once the transition is done.
     */
    fun present(snapshot: PageSnapshot?, onPresent: Runnable) {
        // Shown before the transition starts, so the animation has a visible grid to run in.
        ensureShown()
        if (snapshot == null) {
            // The fade path registers no bitmaps, so onPresent runs with nothing to release.
            presentation.fadeIn(onPresent::run)
        } else {
            // The flying bitmaps are released before onPresent runs, so the callback sees them
            // already gone.
            presentation.shrinkInto(listOf(toZoomingPage(snapshot))) {
                releaseFlyingBitmaps()
                onPresent.run()
            }
        }
    }

    /**
     * Runs the dismiss transition: a fade-out without a [snapshot], otherwise the page grows out
     * of its grid cell. Afterwards [finishDismiss] is called and [onDone] is run.
     */
    fun dismiss(snapshot: PageSnapshot?, onDone: Runnable) {
        // Both transition paths end in finishDismiss, so bitmaps are released and the grid hidden
        // before onDone runs.
        val onFinished = {
            finishDismiss()
            onDone.run()
        }
        if (snapshot == null) {
            presentation.fadeOut(onFinished)
        } else {
            val zoomingPage = toZoomingPage(snapshot)
            presentation.growOut(listOf(zoomingPage), onFinished)
        }
    }

    /**
     * Final step of [dismiss]: releases the transient bitmaps of the transition and hides the
     * grid.
     */
    fun finishDismiss() {
        // Releasing first frees the snapshot bitmaps even when the hide leaves the grid composed.
        releaseFlyingBitmaps()
        holder.hide()
    }

    /**
     * Builds a [ZoomingPage] for one [PageSnapshot]. The snapshot's bitmap, if any, is registered
     * as a transient bitmap in the holder; otherwise the grid's current bitmap for that page is
     * used.
     */
    private fun toZoomingPage(snapshot: PageSnapshot): ZoomingPage {
        val livePage = holder.uiState.value.pages.firstOrNull { it.pageIndex == snapshot.pageIndex }
        val bitmap = snapshot.bitmap
        val bitmapId = if (bitmap != null) {
            // Only a snapshot's own bitmap is registered and tracked, so releaseFlyingBitmaps
            // frees it. A live grid bitmap reused below is never released here.
            holder.registerTransientBitmap(bitmap)
                .also { flyingBitmapIds += it }
        } else {
            // Without a snapshot bitmap or a matching live page, the id stays null.
            livePage?.bitmapId
        }
        return ZoomingPage(
            pageIndex = snapshot.pageIndex,
            bitmapId = bitmapId,
            boundsInWindow = Rect(
                snapshot.boundsInWindow.left,
                snapshot.boundsInWindow.top,
                snapshot.boundsInWindow.right,
                snapshot.boundsInWindow.bottom,
            ),
            placeholderColor = livePage?.placeholderColor ?: android.graphics.Color.WHITE,
        )
    }

    // endregion

    private companion object {
        /** Bundle key of the persisted page selection. */
        private const val STATE_SELECTED_PAGES = "selectedPages"
    }
}
