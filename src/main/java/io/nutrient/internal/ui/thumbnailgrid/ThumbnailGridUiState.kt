/*
 * Immutable snapshot of a thumbnail grid's state; every default describes an empty, idle grid with
 * nothing highlighted or selected.
 */
package io.nutrient.internal.ui.thumbnailgrid

internal data class ThumbnailGridUiState(
  val pages: List<ThumbnailGridPageState> = emptyList(),
  val isEditing: Boolean = false,
  val highlightedPageIndex: Int? = null,
  val selectedPageKeys: Set<Long> = emptySet(),
  val isRightEdgeBinding: Boolean = false,
  val isDraggingPages: Boolean = false,
  /** 0 on the initial state. */
  val showEpoch: Int = 0,
)
