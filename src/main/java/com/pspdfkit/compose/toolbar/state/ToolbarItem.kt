package com.pspdfkit.compose.toolbar.state

import androidx.compose.runtime.Stable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * ## ToolbarItem
 * Sealed interface for items in a toolbar (e.g., buttons, toggles, submenus).
 * Supports actions, icons, state, and children for hierarchies.
 */
sealed interface ToolbarItem {
  /**
   * The data-class implementations compare every property in equals, so two items with the same id
   * but different state or icon are not equal.
   */
  val id: Int
  /**
   * No implementation gives this a default, so every item must be built with an accessibility
   * label.
   */
  val contentDescription: String
  val actionId: String
  val icon: ToolbarIcon
  val state: ToolbarItemState
  /**
   * The defaults differ by type: Button sits at End, while Toggle and Submenu sit at Start.
   */
  val position: ItemEdge
  /**
   * All three implementations default this to IfRoom.
   */
  val overflowBehavior: OverflowBehavior

  /** A copy of the item in [state]. */
  fun copyWithState(state: ToolbarItemState): ToolbarItem =
    when (this) {
      is Button -> copy(state = state)
      is Toggle -> copy(state = state)
      is Submenu -> copy(state = state)
    }

  fun withSelected(selected: Boolean): ToolbarItem = copyWithState(state.copy(isSelected = selected))

  fun withEnabled(enabled: Boolean): ToolbarItem = copyWithState(state.copy(isEnabled = enabled))

  /**
   * Edge position enum.
   */
  enum class ItemEdge {
    /**
     * Start and End are the only edges an item can have.
     */
    Start,
    End,
  }

  /**
   * Defines how an item behaves when space is constrained.
   *
   * - [AlwaysShow]: Item must always be visible in the main toolbar.
   * - [IfRoom]: Item shows in toolbar if space allows, overflows otherwise.
   * - [Never]: Item must always go to overflow menu, never in main toolbar.
   * - [AlwaysAsText]: Item is always shown as text in the main toolbar.
   */
  enum class OverflowBehavior {
    /**
     * Ordinals and the enum's natural ordering follow this declaration order, so reordering the
     * constants changes both.
     */
    AlwaysShow,
    IfRoom,
    Never,
    AlwaysAsText,
  }

  /**
   * Represents a button-like toolbar item with optional icon, state, and overflow behavior.
   *
   * @property id Integer identifier (required, no default).
   * @property contentDescription Required accessibility label.
   * @property icon Optional icon (defaults to ToolbarIcon.None).
   * @property state Optional state (defaults to default ToolbarItemState).
   * @property position Edge placement (defaults to ItemEdge.End).
   * @property overflowBehavior Overflow behavior (defaults to IfRoom).
   */
  @Stable
  data class Button(
    override val actionId: String,
    override val id: Int,
    override val contentDescription: String,
    override val icon: ToolbarIcon = ToolbarIcon.None,
    override val state: ToolbarItemState = ToolbarItemState.Default,
    override val position: ItemEdge = ItemEdge.End,
    override val overflowBehavior: OverflowBehavior = OverflowBehavior.IfRoom,
  ) : ToolbarItem

  /**
   * Represents a toggle toolbar item with optional icon.
   *
   * @property id Integer identifier (required, no default).
   * @property contentDescription Required accessibility label.
   * @property icon Optional icon (defaults to ToolbarIcon.None).
   * @property state Optional state (defaults to default ToolbarItemState).
   * @property position Edge placement (defaults to ItemEdge.Start).
   * @property overflowBehavior Overflow behavior (defaults to IfRoom).
   */
  @Stable
  data class Toggle(
    override val actionId: String,
    override val id: Int,
    override val contentDescription: String,
    override val icon: ToolbarIcon = ToolbarIcon.None,
    override val state: ToolbarItemState = ToolbarItemState.Default,
    override val position: ItemEdge = ItemEdge.Start,
    override val overflowBehavior: OverflowBehavior = OverflowBehavior.IfRoom,
  ) : ToolbarItem

  /**
   * Represents a toolbar item with nested children for dropdown/submenu hierarchies.
   *
   * @property id Integer identifier (required, no default).
   * @property contentDescription Required accessibility label.
   * @property icon Optional icon (defaults to ToolbarIcon.None).
   * @property state Optional state (defaults to default ToolbarItemState).
   * @property position Edge placement (defaults to ItemEdge.Start).
   * @property overflowBehavior Overflow behavior (defaults to IfRoom).
   * @property children Nested ToolbarItem children (optional, empty list if none).
   */
  @Stable
  data class Submenu(
    override val actionId: String,
    override val id: Int,
    override val contentDescription: String,
    override val icon: ToolbarIcon = ToolbarIcon.None,
    override val state: ToolbarItemState = ToolbarItemState.Default,
    override val position: ItemEdge = ItemEdge.Start,
    override val overflowBehavior: OverflowBehavior = OverflowBehavior.IfRoom,
    val children: ImmutableList<ToolbarItem> = persistentListOf(),
    val runsSoleEnabledChildOnClick: Boolean = false,
    val opensSubmenuOnClick: Boolean = false,
    val showsSubmenuIndicator: Boolean = true,
    val closesSubmenuOnChildClick: Boolean = true,
  ) : ToolbarItem
}
