package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.animation.core.animate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * State of the thumbnail grid's presentation: the grid crossfade and the set
 * of pages in flight.
 */
internal class ThumbnailGridPresentationState {

  /** Grid alpha: 1 fully shown, 0 hidden. */
  var gridAlpha by mutableFloatStateOf(0f)
    private set

  private val _pages = mutableStateListOf<FlyingPage>()

  /** The pages in flight. Empty when idle. */
  val pages: List<FlyingPage> get() = _pages

  var phase by mutableStateOf(Phase.Idle)
    private set

  /** Incremented on every new request. */
  var generation by mutableIntStateOf(0)
    private set

  /** The overlay's frame in window space; its centre is the fallback flight point. */
  var overlayBoundsInWindow: Rect? = null

  // Last reported window bounds per page index.
  private val cellBounds = HashMap<Int, Rect>()

  // Callback of the current request, invoked once its animation settles.
  private var onSettled: (() -> Unit)? = null

  /** Drops the callback and the flight set and returns to idle. */
  private fun finish() {
    onSettled = null
    _pages.clear()
    phase = Phase.Idle
  }

  private fun request(phase: Phase, onSettled: () -> Unit) {
    // A new request replaces the pending callback without invoking it, so an interrupted request's
    // callback never runs.
    this.onSettled = onSettled
    this.phase = phase
    generation += 1
  }

  private fun settle() {
    onSettled?.invoke()
    finish()
  }

  /**
   * Runs the animation for the current [phase]: the grid's opacity and, for
   * the shared-element transitions, the pages in flight.
   */
  suspend fun drive(motion: ThumbnailGridPresentationMotion = ThumbnailGridPresentationMotion()) {
    when (phase) {
      // Holding is already handled by the drive call that entered it, so a new call has nothing to
      // run.
      Phase.Idle, Phase.Holding -> return // nothing to drive
      Phase.FadingIn -> {
        animate(gridAlpha, 1f, animationSpec = motion.fade) { value, _ -> gridAlpha = value }
        settle()
        return // crossfade: no hold
      }
      Phase.FadingOut -> {
        animate(gridAlpha, 0f, animationSpec = motion.fade) { value, _ -> gridAlpha = value }
        settle()
        return
      }
      // shrink-in: each flying page flies onto its cell (whose freshly
      // reported bounds may move the target) while the grid fades in.
      Phase.ShrinkingIn -> coroutineScope {
        // Bring the grid in if it is not fully shown yet.
        if (gridAlpha < 1f) {
          launch { animate(gridAlpha, 1f, animationSpec = motion.fade) { value, _ -> gridAlpha = value } }
        }
        _pages.forEach { page ->
          launch {
            if (page.target == null) {
              // Bounded wait for the cell to report its bounds.
              withTimeoutOrNull(motion.targetWaitMs) { snapshotFlow { page.target }.first { it != null } }
            }
            // Checked again because the bounded wait can end by timeout with the target still
            // null.
            if (page.target == null) {
              // The cell never laid out: fly towards the overlay centre and fade out.
              page.target = centreRect()
              launch { page.alpha.animateTo(0f, motion.fade) }
            }
            page.progress.animateTo(1f, motion.flight)
          }
        }
      }
      // grow-out: the grid fades out while each flying page fades in and
      // flies to its zoom bounds.
      Phase.GrowingOut -> {
        coroutineScope {
          // The grid uses its own fade-out spec, which is separate from the page fade.
          launch { animate(gridAlpha, 0f, animationSpec = motion.gridFadeOut) { value, _ -> gridAlpha = value } }
          _pages.forEach { page ->
            launch {
              // A page created without a known origin starts at alpha 0 and fades in alongside its
              // flight.
              if (page.alpha.value < 1f) {
                launch { page.alpha.animateTo(1f, motion.fade) }
              }
              page.progress.animateTo(1f, motion.flight)
            }
          }
        }
        // Grow-out has no hand-off hold. It settles as soon as the fade and every flight have
        // finished.
        settle()
        return
      }
    }
    // Keep the landed pages for the hand-off hold, then finish.
    phase = Phase.Holding
    // Only shrink-in reaches here. The callback runs while the landed pages are still in the list,
    // and finish clears them only after the hand-off hold.
    onSettled?.invoke()
    delay(motion.handoffHoldMs)
    finish()
  }

  fun fadeIn(onSettled: () -> Unit) {
    // The crossfades use no flying pages, so isCellHidden reports false for every cell.
    _pages.clear()
    request(Phase.FadingIn, onSettled)
  }

  fun fadeOut(onSettled: () -> Unit) {
    _pages.clear()
    request(Phase.FadingOut, onSettled)
  }

  /**
   * True while a page for this cell is in flight with a known target.
   */
  fun isCellHidden(index: Int): Boolean =
    (phase == Phase.ShrinkingIn || phase == Phase.GrowingOut) &&
      pages.any { it.pageIndex == index && it.target != null }

  /**
   * Records a cell's window bounds; during shrink-in the matching flying page
   * is re-aimed at them.
   */
  fun reportCellBounds(
    index: Int,
    bounds: Rect,
  ) {
    cellBounds[index] = bounds
    if (phase == Phase.ShrinkingIn) {
      // During grow-out the target is the zoom bounds, so cell reports only update the map. Only
      // the first page with this index is re-aimed.
      pages.find { it.pageIndex == index }?.target = bounds
    }
  }

  /**
   * A zero-size rect at the overlay's centre, or [Rect.Zero] without overlay bounds.
   */
  private fun centreRect(): Rect =
    overlayBoundsInWindow?.let { Rect(it.center, Size.Zero) } ?: Rect.Zero

  /**
   * Zoomed pages to grid: each page flies from where it is drawn onto its
   * cell while the grid fades in.
   */
  fun shrinkInto(
    list: List<ZoomingPage>,
    onSettled: () -> Unit,
  ) {
    // Copied before clearing so that a page already in flight continues from its drawn bounds
    // instead of jumping back to its zoom bounds.
    val previous = _pages.toList()
    if (previous.isEmpty()) {
      // Nothing was in flight: show the grid at once.
      gridAlpha = 1f
    }
    _pages.clear()
    for (page in list) {
      _pages.add(
        FlyingPage(
          pageIndex = page.pageIndex,
          bitmapId = page.bitmapId,
          placeholderColor = page.placeholderColor,
          source = previous.find { it.pageIndex == page.pageIndex }?.displayedBounds
            ?: page.boundsInWindow,
          target = cellBounds[page.pageIndex],
        ),
      )
    }
    request(Phase.ShrinkingIn, onSettled)
  }

  /**
   * Grid to zoomed pages: each page flies from its current bounds or its cell
   * to its zoom bounds while the grid fades out.
   */
  fun growOut(
    list: List<ZoomingPage>,
    onSettled: () -> Unit,
  ) {
    val previous = _pages.toList()
    _pages.clear()
    for (page in list) {
      val footprint = previous.find { it.pageIndex == page.pageIndex }
      // This is used only when the page was not already in flight.
      val cell = cellBounds[page.pageIndex]
      _pages.add(
        when {
          // Continue from where the page is currently drawn.
          footprint != null ->
            FlyingPage(
              pageIndex = page.pageIndex,
              bitmapId = page.bitmapId,
              placeholderColor = page.placeholderColor,
              source = footprint.displayedBounds,
              target = page.boundsInWindow,
            )
          // Otherwise start from the cell's last reported bounds.
          cell != null -> FlyingPage(page.pageIndex, page.bitmapId, page.placeholderColor, cell, page.boundsInWindow)
          // No known origin: start from the overlay centre, transparent.
          else -> FlyingPage(page.pageIndex, page.bitmapId, page.placeholderColor, centreRect(), page.boundsInWindow, 0f)
        },
      )
    }
    request(Phase.GrowingOut, onSettled)
  }

  /** Whether the grid is at rest and fully shown. */
  fun isSettledShown(): Boolean =
    (phase == Phase.Idle || phase == Phase.Holding) && gridAlpha >= 1f

  /**
   * This drops a cell's bounds so that later flights do not start from or aim at a stale position.
   */
  fun forgetCellBounds(index: Int) {
    cellBounds.remove(index)
  }

  enum class Phase {
    Idle,
    FadingIn,
    ShrinkingIn,
    // The pages have landed; kept until the hand-off hold ends.
    Holding,
    GrowingOut,
    FadingOut,
  }
}
