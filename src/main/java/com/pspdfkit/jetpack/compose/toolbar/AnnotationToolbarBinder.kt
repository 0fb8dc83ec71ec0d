/*
 * Connects an AnnotatingController to the annotation contextual toolbar of a ToolbarCoordinator
 * and keeps the two in step in both directions. attach shows the toolbar, takes the coordinator's
 * writer role, registers controller, fragment and preference listeners, binds the undo manager and
 * subscribes to toolbar actions. Controller events then run sync methods that rewrite the item
 * list through companion transforms passed to updateContextualItems, while clicks run back through
 * handleAction into controller calls or preference writes. detach closes every subscription and
 * resets the shared undo/redo flags. The top-level functions at the end convert between dock
 * positions and RTL-aware toolbar positions.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.internal.utilities.input.StylusSettingChangeListener
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener
import com.pspdfkit.ui.special_mode.controller.AnnotatingController
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.ui.toolbar.ToolbarDockPosition
import com.pspdfkit.ui.toolbar.UndoRedoToolbarHelper
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Binds an [AnnotatingController] to the annotation contextual toolbar of a [ToolbarCoordinator]. It translates the
 * annotation events into changes to the toolbar state via [ToolbarCoordinator.updateContextualItems].
 */
public class AnnotationToolbarBinder(
  internal val coordinator: ToolbarCoordinator,
  private val itemFactory: (AnnotatingController) -> PersistentList<ToolbarItem>,
  dispatcher: CoroutineDispatcher,
) {

  /**
   * Lets Java callers leave out itemFactory, which then defaults to AnnotationToolbarItems::build;
   * the undo/redo helper always runs on Dispatchers.Main with this constructor.
   */
  @JvmOverloads
  public constructor(
    coordinator: ToolbarCoordinator,
    itemFactory: (AnnotatingController) -> PersistentList<ToolbarItem> = AnnotationToolbarItems::build,
  ) : this(coordinator, itemFactory, Dispatchers.Main)

  /**
   * Non-null from attach until detach; click handlers, property setters and the undo/redo host all
   * read it and do nothing or return null once it is cleared.
   */
  private var attachedController: AnnotatingController? = null
  /**
   * Last enabled state reported for the undo item, and on the next line for the redo item; both
   * are reset to false on detach.
   */
  private var lastCanUndo = false
  private var lastCanRedo = false
  /**
   * The (canUndo, canRedo) pair the group icon was last rebuilt for, so an unchanged pair does not
   * rebuild the icon again.
   */
  private var appliedGroupIconFlags: Pair<Boolean, Boolean> = false to false
  /**
   * Cleanup handles gathered during attach; detach closes each one and empties the list, so a
   * later attach starts with none.
   */
  private val subscriptions = mutableListOf<ToolbarSubscription>()

  /**
   * The host resolves fragment, configuration and lifecycle owner through attachedController at
   * call time, so after detach it hands the helper null instead of a stale fragment.
   */
  private val undoRedoHelper =
    UndoRedoToolbarHelper(
      object : UndoRedoToolbarHelper.UndoRedoToolbarHost {
        override fun getFragment(): PdfFragment? = attachedController?.fragment

        override fun getConfiguration(): PdfConfiguration? = attachedController?.configuration

        override fun getLifecycleOwner(): LifecycleOwner? = attachedController?.fragment?.viewLifecycleOwner

        // Every enable or disable request from the helper is turned into a toolbar item update; it
        // reports true without checking whether the item exists.
        override fun setMenuItemEnabled(id: Int, enabled: Boolean): Boolean {
          applyUndoRedoItemState(id, enabled)
          return true
        }
      },
      R.id.pspdf__annotation_toolbar_group_undo_redo,
      R.id.pspdf__annotation_toolbar_item_undo,
      R.id.pspdf__annotation_toolbar_item_redo,
      dispatcher,
    )

  /** Whether the toolbar can be dragged; applied to the shown toolbar while attached. */
  public var isDraggable: Boolean = true
    set(value) {
      field = value
      // Only pushed to the coordinator while attached; otherwise the value is just stored and read
      // by the next attach.
      if (attachedController != null) coordinator.setContextualToolbarDraggable(value)
    }

  /** When `null`, the toolbar position is based on user preference and persisted changes to it. */
  public var position: ToolbarPosition? = null
    set(value) {
      field = value
      // Setting null while attached leaves the shown position unchanged; null only matters at the
      // next attach, where it falls back to the stored preference.
      if (attachedController != null && value != null) coordinator.setContextualToolbarPosition(value)
    }

  /**
   * check throws IllegalStateException on a second attach without detach. The controller is stored
   * first so that listener callbacks and the undo/redo host already see it during the rest of this
   * method.
   */
  public fun attach(controller: AnnotatingController) {
    check(attachedController == null) { "AnnotationToolbarBinder is already attached. Call detach() first." }
    attachedController = controller
    coordinator.acquireWriter(this)
    // requireView and requireContext throw if the fragment has no view or context, so attach must
    // run after the fragment view exists.
    val rtl = controller.fragment.requireView().layoutDirection == View.LAYOUT_DIRECTION_RTL
    // Used only when no last position is stored: LEFT on tablets, TOP on other devices.
    val defaultPosition = if (DeviceUtils.isTablet(controller.fragment.requireContext())) ToolbarDockPosition.LEFT else ToolbarDockPosition.TOP
    val lastToolbarPosition = PSPDFKitPreferences.get(controller.fragment.requireContext()).getLastToolbarPosition(R.id.pspdf__annotation_toolbar, defaultPosition)
    // An explicit position wins; otherwise the stored dock position is mapped with RTL, for
    // example a stored LEFT in an RTL layout becomes ToolbarPosition.End.
    coordinator.showContextualToolbar(
      ContextualToolbarState(
        kind = ContextualToolbarKind.Annotation,
        items = itemFactory(controller),
        position = position ?: lastToolbarPosition.toToolbarPosition(rtl),
        isDraggable = isDraggable,
        defaultChildIds = rankedLastUsedToolItemIds(controller),
      )
    )
    // Listeners are added only after the toolbar is shown, so their updates always find the items
    // to rewrite.
    registerModeListener(controller)
    registerSettingsListener(controller)
    registerSelectionListener(controller)
    registerStylusListener(controller)
    undoRedoHelper.bindUndoManager(controller.fragment)
    subscriptions += coordinator.addActionListener(::handleAction)
    // Listeners report only later changes, so selection, style, picker, stylus and default
    // children are synced once here, then the undo/redo enabled state is pulled.
    syncModeDependentState(controller)
    undoRedoHelper.updateUndoRedoButtons()
  }

  /**
   * Whether this binder holds the writer role is read before releasing it; the toolbar is hidden
   * only in that case, so a toolbar shown by another writer stays up.
   */
  public fun detach() {
    val hasAcquiredWriter = coordinator.activeWriter === this
    coordinator.releaseWriter(this)
    subscriptions.forEach(ToolbarSubscription::close)
    subscriptions.clear()
    undoRedoHelper.unbindUndoManager()
    lastCanUndo = false
    lastCanRedo = false
    appliedGroupIconFlags = false to false
    attachedController = null
    if (hasAcquiredWriter) coordinator.hideContextualToolbar()
  }

  internal fun isAttachedTo(controller: AnnotatingController): Boolean = attachedController === controller

  /**
   * Clicks from other contextual toolbar kinds, and every other action type, are ignored.
   */
  private fun handleAction(action: ToolbarAction) {
    when (action) {
      is ToolbarAction.ItemClicked -> if (action.kind == ContextualToolbarKind.Annotation) handleClick(action.id, isChild = false)
      is ToolbarAction.SubmenuChildClicked -> if (action.kind == ContextualToolbarKind.Annotation) handleClick(action.childId, isChild = true)
      else -> Unit
    }
  }

  /**
   * Close, picker, stylus, undo and redo have fixed handling; every other id is passed on as a
   * possible tool item.
   */
  private fun handleClick(id: Int, isChild: Boolean) {
    val controller = attachedController ?: return
    when (id) {
      R.id.pspdf__toolbar_close_button -> controller.exitActiveMode()
      R.id.pspdf__annotation_toolbar_item_picker -> controller.toggleAnnotationInspector()
      // Flips the stored stylus preference; the stylus listener from registerStylusListener then
      // updates the stylus item's selection.
      R.id.pspdf__annotation_toolbar_item_stylus -> PSPDFKitPreferences.get(controller.fragment.requireContext()).run { setUseStylusForAnnotating(!useStylusForAnnotating()) }
      R.id.pspdf__annotation_toolbar_item_undo -> undoRedoHelper.executeUndo()
      R.id.pspdf__annotation_toolbar_item_redo -> undoRedoHelper.executeRedo()
      else -> handleToolClick(controller, id, isChild)
    }
  }

  /**
   * Ids without a tool mapping are ignored. For example, clicking the item of the active tool and
   * variant as a top-level item switches creation to NONE, while clicking it from a submenu keeps
   * it active.
   */
  private fun handleToolClick(controller: AnnotatingController, id: Int, isChild: Boolean) {
    val mapping = AnnotationToolbarItems.toolMappings[id] ?: return
    var (tool, variant) = mapping
    val activeTool = controller.activeAnnotationTool ?: AnnotationTool.NONE
    // When no tool is active and the clicked item maps to NONE, nothing changes, so the controller
    // is not asked to switch modes.
    if (activeTool == AnnotationTool.NONE && tool == AnnotationTool.NONE) return
    // Clicking the already active tool directly toggles annotation creation off.
    if (tool == activeTool && variant == controller.activeAnnotationToolVariant && !isChild) tool = AnnotationTool.NONE
    // Any switch to NONE uses the default variant, whatever variant the item mapping had.
    if (tool == AnnotationTool.NONE) variant = AnnotationToolVariant.defaultVariant()
    controller.changeAnnotationCreationMode(tool, variant)
  }

  /**
   * Inverts toolMappings to look up item ids by (tool, variant). If two ids share a pair,
   * associate keeps the later one. Recent tools with no matching item are dropped, and the
   * preference order is kept.
   */
  private fun rankedLastUsedToolItemIds(controller: AnnotatingController): PersistentList<Int> {
    val toolToId = AnnotationToolbarItems.toolMappings.entries.associate { (id, pair) -> pair to id }
    val preferences = PSPDFKitPreferences.get(controller.fragment.requireContext())
    return preferences.lastAnnotationTools.mapNotNull { toolToId[it.first to it.second] }.toPersistentList()
  }

  /**
   * Each register method adds a subscription that removes exactly the listener instance it added.
   */
  private fun registerModeListener(controller: AnnotatingController) {
    val listener = object : OnAnnotatingModeChangeListener {
      override fun onEnterAnnotatingMode(controller: AnnotatingController) = syncModeDependentState(controller)
      override fun onChangeAnnotatingMode(controller: AnnotatingController) = syncModeDependentState(controller)
      override fun onExitAnnotatingMode(controller: AnnotatingController) = syncModeDependentState(controller)
    }
    controller.addOnAnnotatingModeChangeListener(listener)
    subscriptions += ToolbarSubscription { removeModeListener(controller, listener) }
  }

  /**
   * Selection changes can only affect the picker, so only the picker item is synced.
   */
  private fun registerSelectionListener(controller: AnnotatingController) {
    val fragment = controller.fragment
    val listener = object : OnAnnotationSelectedListener {
      override fun onAnnotationSelectionFinished(annotations: List<Annotation>, aborted: Boolean) = syncPicker(controller)
    }
    fragment.addOnAnnotationSelectedListener(listener)
    subscriptions += ToolbarSubscription { removeSelectionListener(fragment, listener) }
  }

  private fun registerSettingsListener(controller: AnnotatingController) {
    val listener = object : OnAnnotatingModeSettingsChangeListener {
      override fun onAnnotatingModeSettingsChange(controller: AnnotatingController) {
        syncStyleIndicators(controller)
        syncPicker(controller)
      }
    }
    controller.addOnSettingsChangeListener(listener)
    subscriptions += ToolbarSubscription { removeSettingsListener(controller, listener) }
  }

  /**
   * The preference holds a single stylus listener: this one replaces any earlier one and is set
   * back to null when the subscription closes. It updates selection only; visibility is handled by
   * syncStylus.
   */
  private fun registerStylusListener(controller: AnnotatingController) {
    val preferences = PSPDFKitPreferences.get(controller.fragment.requireContext())
    preferences.setStylusSettingChangeListener(object : StylusSettingChangeListener {
      override fun onStylusSettingChange(isStylusEnabled: Boolean) {
        coordinator.updateContextualItems { selectStylusItem(isStylusEnabled, it.toPersistentList()) }
      }
    })
    subscriptions += ToolbarSubscription { preferences.setStylusSettingChangeListener(null) }
  }

  /**
   * Runs on enter, change and exit of annotating mode. The default child ids are refreshed as well
   * because the ranking is read again from the last-used tools preference.
   */
  private fun syncModeDependentState(controller: AnnotatingController) {
    syncSelection(controller)
    syncStyleIndicators(controller)
    syncPicker(controller)
    syncStylus(controller)
    coordinator.setContextualToolbarDefaultChildIds(rankedLastUsedToolItemIds(controller))
  }

  /**
   * An unset active tool is treated as NONE, which deselects every tool item.
   */
  private fun syncSelection(controller: AnnotatingController) {
    val tool = controller.activeAnnotationTool ?: AnnotationTool.NONE
    val variant = controller.activeAnnotationToolVariant
    coordinator.updateContextualItems { transformSelectionItems(tool, variant, it.toPersistentList()) }
  }

  /**
   * Leaves the icons as they are when no tool or variant is set or the tool is NONE, so the last
   * style indicator stays on the item.
   */
  private fun syncStyleIndicators(controller: AnnotatingController) {
    val tool = controller.activeAnnotationTool ?: return
    val variant = controller.activeAnnotationToolVariant ?: return
    if (tool == AnnotationTool.NONE) return
    val color = controller.color
    val thickness = controller.thickness

    coordinator.updateContextualItems { transformStyleItems(tool, variant, color, thickness, this@AnnotationToolbarBinder, it.toPersistentList()) }
  }

  private fun syncPicker(controller: AnnotatingController) {
    val icon = AnnotationToolbarItems.pickerIcon(controller)
    val visible = controller.shouldDisplayPicker()
    coordinator.updateContextualItems { transformPickerItems(icon, visible, this@AnnotationToolbarBinder, it.toPersistentList()) }
  }

  /**
   * Visibility of the stylus item depends on the active tool, and its selection comes from the
   * stored stylus preference.
   */
  private fun syncStylus(controller: AnnotatingController) {
    val stylusVisibleForTool = AnnotationToolbarItems.stylusVisibleForTool(controller.activeAnnotationTool)
    val useStylus = PSPDFKitPreferences.get(controller.fragment.requireContext()).useStylusForAnnotating()
    coordinator.updateContextualItems { transformStylusItems(useStylus, stylusVisibleForTool, it.toPersistentList()) }
  }

  /**
   * Example: after the first edit the helper enables undo, giving (true, false), which differs
   * from the applied (false, false), so the group icon is rebuilt and the pair recorded. A
   * repeated undo report leaves the icon alone. A request for the group id itself never rebuilds
   * the icon.
   */
  private fun applyUndoRedoItemState(id: Int, enabled: Boolean) {
    if (id == R.id.pspdf__annotation_toolbar_item_undo) lastCanUndo = enabled
    if (id == R.id.pspdf__annotation_toolbar_item_redo) lastCanRedo = enabled
    val groupFlags = lastCanUndo to lastCanRedo
    // The group icon is only rebuilt when the combined undo/redo state actually changed.
    val updateUndoRedoGroupIcon = id != R.id.pspdf__annotation_toolbar_group_undo_redo && groupFlags != appliedGroupIconFlags
    if (updateUndoRedoGroupIcon) appliedGroupIconFlags = groupFlags
    coordinator.updateContextualItems { transformUndoRedoItems(id, enabled, updateUndoRedoGroupIcon, this@AnnotationToolbarBinder, it.toPersistentList()) }
  }

  /**
   * A member extension, so the companion transforms reach it through binder.run; it handles all
   * three ToolbarItem variants.
   */
  private fun ToolbarItem.copyWithIcon(icon: ToolbarIcon): ToolbarItem =
    when (val item = this) {
      is ToolbarItem.Button -> item.copy(icon = icon)
      is ToolbarItem.Toggle -> item.copy(icon = icon)
      is ToolbarItem.Submenu -> item.copy(icon = icon)
    }

  /**
   * The transforms map the item list one to one, keeping order and count, and change only the
   * items they match by id.
   */
  private companion object {
    fun removeModeListener(controller: AnnotatingController, listener: OnAnnotatingModeChangeListener) =
      controller.removeOnAnnotatingModeChangeListener(listener)

    fun removeSettingsListener(controller: AnnotatingController, listener: OnAnnotatingModeSettingsChangeListener) =
      controller.removeOnSettingsChangeListener(listener)

    fun removeSelectionListener(fragment: PdfFragment, listener: OnAnnotationSelectedListener) =
      fragment.removeOnAnnotationSelectedListener(listener)

    /** Updates the selection of the stylus item and shows or hides it. */
    fun transformStylusItems(selected: Boolean, visible: Boolean, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> =
      items
        .map { item ->
          if (item.id != R.id.pspdf__annotation_toolbar_item_stylus) return@map item
          // The state is copied only when visibility actually differs, so a visibility that
          // already matches leaves the item from withSelected as it is.
          item.withSelected(selected).let { if (it.state.isVisible != visible) it.copyWithState(it.state.copy(isVisible = visible)) else it }
        }
        .toPersistentList()

    /** Updates only the selection of the stylus item. */
    fun selectStylusItem(selected: Boolean, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> =
      items.map { item -> if (item.id != R.id.pspdf__annotation_toolbar_item_stylus) item else item.withSelected(selected) }.toPersistentList()

    /** Selects the tool item matching the active tool and variant and deselects the other tool items. */
    fun transformSelectionItems(tool: AnnotationTool, variant: AnnotationToolVariant?, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> =
      items
        .map { item ->
          val (itemTool, itemVariant) = AnnotationToolbarItems.toolMappings[item.id] ?: return@map item
          // Selected only when both tool and variant match and the tool is not NONE, so a NONE
          // tool deselects every tool item.
          item.withSelected(tool != AnnotationTool.NONE && itemTool == tool && itemVariant == variant)
        }
        .toPersistentList()

    /** Replaces the icon of the active tool item with one showing the current color and thickness. */
    fun transformStyleItems(tool: AnnotationTool, variant: AnnotationToolVariant, color: Int, thickness: Float, binder: AnnotationToolbarBinder, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> {
      return items
        .map { item ->
          val (itemTool, itemVariant) = AnnotationToolbarItems.toolMappings[item.id] ?: return@map item
          if (itemTool != tool || itemVariant != variant) return@map item
          // Items without a style indicator icon keep their current icon.
          val icon = AnnotationToolbarItems.styleIndicatorIconFor(item.id, color, thickness) ?: return@map item
          binder.run { item.copyWithIcon(icon) }
        }
        .toPersistentList()
    }

    /** Updates the icon and the visibility of the picker item. */
    fun transformPickerItems(icon: ToolbarIcon, visible: Boolean, binder: AnnotationToolbarBinder, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> {
      // The picker icon and visibility are set every time, with no check for change.
      return items
        .map { item ->
          if (item.id != R.id.pspdf__annotation_toolbar_item_picker) item
          else binder.run { item.copyWithIcon(icon) }.copyWithState(item.state.copy(isVisible = visible))
        }
        .toPersistentList()
    }

    /** Enables or disables the updated undo or redo item and refreshes the group icon when requested. */
    fun transformUndoRedoItems(updatedItemId: Int, enabled: Boolean, updateGroupIcon: Boolean, binder: AnnotationToolbarBinder, items: PersistentList<ToolbarItem>): PersistentList<ToolbarItem> {
      // The group icon is built from the binder's current lastCanUndo and lastCanRedo, not from
      // the enabled value passed in.
      return items
        .map { item ->
          when (item.id) {
            // When updatedItemId is the group id, this branch matches first, so the group item
            // gets its enabled state and never an icon rebuild.
            updatedItemId -> item.withEnabled(enabled)
            R.id.pspdf__annotation_toolbar_group_undo_redo ->
              if (!updateGroupIcon) item
              else
                binder.run {
                  item.copyWithIcon(
                    AnnotationToolbarItems.undoRedoGroupIcon(lastCanUndo, lastCanRedo)
                  )
                }
            else -> item
          }
        }
        .toPersistentList()
    }
  }
}

/**
 * TOP maps to Top in any direction. LEFT and RIGHT become Start and End, swapped in RTL, so LEFT
 * becomes End there.
 */
public fun ToolbarDockPosition.toToolbarPosition(isRtl: Boolean): ToolbarPosition =
  when (this) {
    ToolbarDockPosition.TOP -> ToolbarPosition.Top
    ToolbarDockPosition.LEFT -> if (!isRtl) ToolbarPosition.Start else ToolbarPosition.End
    ToolbarDockPosition.RIGHT -> if (!isRtl) ToolbarPosition.End else ToolbarPosition.Start
  }

/**
 * The inverse of toToolbarPosition for the same isRtl, so converting a dock position and back
 * returns the original value.
 */
public fun ToolbarPosition.toDockPosition(isRtl: Boolean): ToolbarDockPosition =
  when (this) {
    ToolbarPosition.Top -> ToolbarDockPosition.TOP
    ToolbarPosition.Start -> if (!isRtl) ToolbarDockPosition.LEFT else ToolbarDockPosition.RIGHT
    ToolbarPosition.End -> if (!isRtl) ToolbarDockPosition.RIGHT else ToolbarDockPosition.LEFT
  }

/** Each contextual toolbar kind keeps its last position under its own toolbar view id. */
public fun ContextualToolbarKind.getPositionPreferenceId(): Int =
  when (this) {
    // The annotation toolbar id is also the key attach uses to read the last stored position.
    ContextualToolbarKind.Annotation -> R.id.pspdf__annotation_toolbar
    ContextualToolbarKind.DocumentEditing -> R.id.pspdf__document_editing_toolbar
    ContextualToolbarKind.ContentEditing -> R.id.pspdf__content_editing_toolbar
  }
