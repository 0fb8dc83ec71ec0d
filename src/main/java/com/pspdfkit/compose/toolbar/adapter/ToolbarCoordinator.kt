/*
 * Keeps the state of a main toolbar and an optional contextual toolbar and publishes it as
 * StateFlows for the UI, and routes toolbar actions to interceptors, listeners and handlers
 * registered by id. Each visibility and position has two layers: the value the producer sets, and
 * a host override that masks main-toolbar visibility or limits contextual positions before
 * anything is published. saveState writes frame, item and contextual values into a flat map, and
 * restoreState or the constructor reads them back. Saved item state waits for the next updateItems
 * call, and a saved contextual position waits for a contextual toolbar of the same kind. The class
 * has no locking, so all calls are expected on one thread.
 */
package com.pspdfkit.compose.toolbar.adapter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import com.pspdfkit.compose.search.ToolbarSearchSession
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.DocumentTitleOverlayState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarFrame
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarInsets
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * savedState is applied to the frame right away; item and contextual values from it are held until
 * matching items or a matching contextual toolbar arrive.
 */
public class ToolbarCoordinator(
    private val scope: CoroutineScope,
    frame: ToolbarFrame = ToolbarFrame.Default,
    items: ToolbarItems = ToolbarItems.Empty,
    savedState: Map<String, Any>? = null,
) {
    /**
     * The writer whose registered action ids are tracked, so they can all be dropped together when
     * the writer changes or releases.
     */
    private var _activeWriter: Any? = null

    public val activeWriter: Any?
        get() = _activeWriter

    /**
     * Only a non-empty saved map is applied; a null or empty one leaves the given frame unchanged.
     */
    private val _frame: MutableStateFlow<ToolbarFrame> = MutableStateFlow(
        if (savedState != null && savedState.isNotEmpty()) {
            frame.restored(savedState)
        } else {
            frame
        },
    )

    public val frame: StateFlow<ToolbarFrame> = _frame.asStateFlow()

    private val _items: MutableStateFlow<ToolbarItems> = MutableStateFlow(items)

    public val items: StateFlow<ToolbarItems> = _items.asStateFlow()

    private val _searchSession: MutableStateFlow<ToolbarSearchSession?> = MutableStateFlow(null)

    public val searchSession: StateFlow<ToolbarSearchSession?> = _searchSession.asStateFlow()

    private val _mainToolbarColors: MutableStateFlow<UiColorScheme?> = MutableStateFlow(null)

    public val mainToolbarColors: StateFlow<UiColorScheme?> = _mainToolbarColors.asStateFlow()

    private val _documentTitleOverlay: MutableStateFlow<DocumentTitleOverlayState> = MutableStateFlow(DocumentTitleOverlayState.Hidden)

    public val documentTitleOverlay: StateFlow<DocumentTitleOverlayState> = _documentTitleOverlay.asStateFlow()

    private val _contextualToolbar: MutableStateFlow<ContextualToolbarState?> = MutableStateFlow(null)

    public val contextualToolbar: StateFlow<ContextualToolbarState?> = _contextualToolbar.asStateFlow()

    /**
     * These three fields make delivery non-reentrant: a change made from inside a listener is
     * queued and delivered after the current round.
     */
    private val contextualToolbarChangeListeners: MutableList<(ContextualToolbarState?) -> Unit> = mutableListOf()

    private val pendingContextualNotifications: ArrayDeque<ContextualToolbarState?> = ArrayDeque()

    private var notifyingContextualListeners: Boolean = false

    /**
     * Kind name and position decoded from saved state, waiting for showContextualToolbar or
     * restoreState with a contextual toolbar of the same kind; close clears it.
     */
    private var pendingContextualPositionRestore: Pair<String, ToolbarPosition>? =
        savedState?.let { decodeContextualPosition(it) }

    /**
     * The contextual state as last set, before host restrictions. The setters build on this value,
     * not the published one, so a host limit never overwrites the producer's allowed positions.
     */
    private var producerContextualToolbar: ContextualToolbarState? = null

    /**
     * Starts from the frame after any saved state is applied, so a restored visibility counts as
     * the producer's choice.
     */
    private var producerMainToolbarVisible: Boolean = _frame.value.isVisible

    /**
     * Published visibility is producer AND host, so a hidden host hides the toolbar whatever the
     * producer sets.
     */
    private var hostMainToolbarVisible: Boolean = true

    /**
     * Held in Compose state rather than a flow, so reading the getter during composition
     * recomposes when the provider changes.
     */
    private val _contextualToolbarGroupingProvider: MutableState<ContextualToolbarGroupingProvider?> = mutableStateOf(null)

    public val contextualToolbarGroupingProvider: ContextualToolbarGroupingProvider?
        get() = _contextualToolbarGroupingProvider.value

    /**
     * Null means the host sets no limit on contextual positions.
     */
    private var hostContextualAllowedPositions: ImmutableList<ToolbarPosition>? = null

    /**
     * The constructor's items are not restored; this map is applied once, by the first updateItems
     * call.
     */
    private var pendingItemRestore: Map<String, Any>? = savedState?.takeIf { it.isNotEmpty() }

    private val actionListeners: MutableList<(ToolbarAction) -> Unit> = mutableListOf<(ToolbarAction) -> Unit>()

    private val actionInterceptors: MutableList<(ToolbarAction) -> Boolean> = mutableListOf<(ToolbarAction) -> Boolean>()

    /**
     * Handlers looked up by dispatchAction; actionsByWriter records which of these ids each writer
     * registered.
     */
    private val actionRegistry: MutableMap<String, () -> Unit> = mutableMapOf<String, () -> Unit>()

    private val actionsByWriter: MutableMap<Any, MutableSet<String>> = mutableMapOf<Any, MutableSet<String>>()

    /**
     * Acquiring again with the current writer does nothing; a different writer first removes every
     * id the previous writer registered from the registry.
     */
    public fun acquireWriter(writer: Any) {
        val existing = _activeWriter
        if (existing === writer) return
        existing?.let { previous ->
            actionsByWriter.remove(previous)?.forEach { id ->
                actionRegistry.remove(id)
            }
        }
        _activeWriter = writer
        // Makes sure the new writer has an id set for registerAction to add to.
        actionsByWriter[writer] = actionsByWriter[writer] ?: mutableSetOf()
    }

    /**
     * Interceptors run before listeners; the first one that returns true stops the action from
     * reaching later interceptors and all listeners.
     */
    public fun addActionInterceptor(
        interceptor: (ToolbarAction) -> Boolean,
    ): ToolbarSubscription {
        actionInterceptors.add(interceptor)
        return ToolbarSubscription {
            actionInterceptors.remove(interceptor)
        }
    }

    public fun addActionListener(
        listener: (ToolbarAction) -> Unit,
    ): ToolbarSubscription {
        actionListeners.add(listener)
        return ToolbarSubscription {
            actionListeners.remove(listener)
        }
    }

    public fun addContextualToolbarChangeListener(
        listener: (ContextualToolbarState?) -> Unit,
    ): ToolbarSubscription {
        contextualToolbarChangeListeners.add(listener)
        // The new listener gets the current value at once, before the subscription is returned.
        listener(_contextualToolbar.value)
        return ToolbarSubscription {
            contextualToolbarChangeListeners.remove(listener)
        }
    }

    /**
     * Only item clicks whose kind is null reach this handler; other actions pass through
     * untouched.
     */
    public fun addItemClickHandler(handler: MainToolbarItemClickHandler): ToolbarSubscription = addActionListener { action ->
        if (action is ToolbarAction.ItemClicked && action.kind == null) {
            handler.onItemClick(action.id)
        }
    }

    public fun addNavigationClickHandler(handler: MainToolbarNavigationClickHandler): ToolbarSubscription = addActionListener { action ->
        if (action is ToolbarAction.NavigationClicked) handler.onNavigationClick()
    }

    /**
     * The contextual toolbar is set to null before its listeners are cleared, so they receive a
     * final null if one was showing. Frame, items, search session and colors are left as they are.
     */
    public fun close() {
        actionListeners.clear()
        actionInterceptors.clear()
        actionRegistry.clear()
        actionsByWriter.clear()
        _activeWriter = null
        setContextualToolbarState(null)
        contextualToolbarChangeListeners.clear()
        pendingContextualPositionRestore = null
        _contextualToolbarGroupingProvider.value = null
    }

    public fun dispatch(action: ToolbarAction) {
        // Both lists are copied before iterating, so an interceptor or listener can unsubscribe
        // during dispatch without breaking the loop.
        actionInterceptors.toList().forEach { interceptor ->
            if (interceptor(action)) return
        }
        actionListeners.toList().forEach { listener ->
            listener(action)
        }
    }

    /**
     * An unknown id is ignored.
     */
    public fun dispatchAction(id: String) {
        actionRegistry[id]?.invoke()
    }

    public fun hideContextualToolbar() {
        setContextualToolbarState(null)
    }

    /**
     * Registering an id again replaces its handler. With no active writer the id belongs to no
     * writer and stays until its subscription is closed or close runs.
     */
    public fun registerAction(id: String, handler: () -> Unit): ToolbarSubscription {
        actionRegistry[id] = handler
        _activeWriter?.let { writer ->
            actionsByWriter.getOrPut(writer) { mutableSetOf() }.add(id)
        }
        return ToolbarSubscription {
            // The identity check stops an old subscription from removing a newer handler
            // registered under the same id.
            if (actionRegistry[id] === handler) {
                actionRegistry.remove(id)
                actionsByWriter.values.forEach { ids -> ids.remove(id) }
            }
        }
    }

    public fun releaseWriter(writer: Any) {
        // Only the active writer can release; a call from any other writer is ignored.
        if (_activeWriter !== writer) return
        actionsByWriter.remove(writer)?.forEach { id ->
            actionRegistry.remove(id)
        }
        _activeWriter = null
    }

    /**
     * An empty map changes nothing. The frame is restored over the producer frame, so the host's
     * visibility override is not saved into the producer value.
     */
    public fun restoreState(map: Map<String, Any>) {
        if (map.isEmpty()) return

        publishFrame(producerFrame().restored(map))

        val currentItems = _items.value
        // Items are restored in place here, so pendingItemRestore is neither used nor cleared.
        _items.value = currentItems.copy(
            visible = currentItems.visible.map { item -> item.restoredFrom(map) }.toPersistentList(),
            overflow = currentItems.overflow.map { item -> item.restoredFrom(map) }.toPersistentList(),
        )

        decodeContextualPosition(map)?.let { (kind, position) ->
            val current = producerContextualToolbar
            // If the current contextual toolbar has the saved kind, its position is set now;
            // otherwise the position waits for a matching showContextualToolbar.
            if (current != null && current.kind.name == kind) {
                setContextualToolbarState(current.copy(position = position))
            } else {
                pendingContextualPositionRestore = kind to position
            }
        }
    }

    /**
     * Item keys have the form items.<actionId>.isEnabled. The title is written only when it is
     * set, and on restore a missing title keeps the current one. Contextual values are taken from
     * the published, host-limited state.
     */
    public fun saveState(): Map<String, Any> = mutableMapOf<String, Any>().apply {
        // This is the producer's visibility, without the host override.
        put(KEY_FRAME_VISIBLE, producerMainToolbarVisible)
        put(KEY_FRAME_HEIGHT_DP, _frame.value.height.value)
        put(KEY_FRAME_POSITION, _frame.value.position.name)
        put(KEY_FRAME_INSETS, _frame.value.insets.encode())
        _frame.value.title?.let { title -> put(KEY_FRAME_TITLE, title) }
        (_items.value.visible + _items.value.overflow).forEach { item ->
            put("$ITEM_PREFIX${item.actionId}.isEnabled", item.state.isEnabled)
            put("$ITEM_PREFIX${item.actionId}.isSelected", item.state.isSelected)
            put("$ITEM_PREFIX${item.actionId}.isVisible", item.state.isVisible)
        }
        _contextualToolbar.value?.let { contextual ->
            put(KEY_CONTEXTUAL_KIND, contextual.kind.name)
            put(KEY_CONTEXTUAL_POSITION, contextual.position.name)
        }
    }

    public fun setContextualToolbarAllowedPositions(positions: List<ToolbarPosition>?) {
        // Lists are compared by content; passing null removes the host limit.
        val hostAllowedPositions = positions?.toPersistentList()
        if (hostContextualAllowedPositions == hostAllowedPositions) return

        hostContextualAllowedPositions = hostAllowedPositions
        // Setting the producer state again republishes it with the new limit applied.
        producerContextualToolbar?.let { contextual ->
            setContextualToolbarState(contextual)
        }
    }

    public fun setContextualToolbarDefaultChildIds(ids: ImmutableList<Int>) {
        // Does nothing when no contextual toolbar is shown or the ids have not changed;
        // setContextualToolbarDraggable below follows the same rules.
        val contextual = producerContextualToolbar ?: return

        if (contextual.defaultChildIds == ids) return

        setContextualToolbarState(contextual.copy(defaultChildIds = ids))
    }

    public fun setContextualToolbarDraggable(draggable: Boolean) {
        val contextual = producerContextualToolbar ?: return

        if (contextual.isDraggable == draggable) return

        setContextualToolbarState(contextual.copy(isDraggable = draggable))
    }

    public fun setContextualToolbarGroupingProvider(provider: ContextualToolbarGroupingProvider?) {
        _contextualToolbarGroupingProvider.value = provider
    }

    /**
     * The position is not checked here; if the host does not allow it, restrictedToHostPositions
     * moves the published state to an allowed position.
     */
    public fun setContextualToolbarPosition(position: ToolbarPosition) {
        val contextual = producerContextualToolbar ?: return

        setContextualToolbarState(contextual.copy(position = position))
    }

    public fun setDocumentTitleOverlay(title: String?, isTitleVisible: Boolean) {
        _documentTitleOverlay.value = DocumentTitleOverlayState(title, isTitleVisible)
    }

    public fun setMainToolbarColors(colors: UiColorScheme?) {
        _mainToolbarColors.value = colors
    }

    /**
     * For example, producer true and host false publishes false. A later
     * setMainToolbarVisible(true) still stays hidden until the host passes true.
     */
    public fun setMainToolbarHostVisible(visible: Boolean) {
        if (hostMainToolbarVisible == visible) return

        hostMainToolbarVisible = visible
        _frame.value = _frame.value.copy(isVisible = producerMainToolbarVisible && visible)
    }

    public fun setMainToolbarInsets(insets: ToolbarInsets) {
        updateFrame { it.copy(insets = insets) }
    }

    public fun setMainToolbarItems(items: ToolbarItems) {
        updateItems { items }
    }

    public fun setMainToolbarNavigationIcon(icon: ToolbarIcon?, contentDescription: String?) {
        // A null icon becomes None and drops the content description, so no description is
        // published without an icon.
        val resolvedIcon = icon ?: ToolbarIcon.None
        updateFrame {
            it.copy(
                navigationIcon = resolvedIcon,
                navigationContentDescription = if (resolvedIcon == ToolbarIcon.None) null else contentDescription,
            )
        }
    }

    public fun setMainToolbarTitle(title: String?) {
        updateFrame { it.copy(title = title) }
    }

    /**
     * Goes through publishFrame, so this is recorded as producer visibility and is still masked by
     * the host.
     */
    public fun setMainToolbarVisible(visible: Boolean) {
        updateFrame { it.copy(isVisible = visible) }
    }

    public fun setSearchSession(session: ToolbarSearchSession?) {
        _searchSession.value = session
    }

    public fun showContextualToolbar(state: ContextualToolbarState) {
        val pending = pendingContextualPositionRestore
        // A pending restore is used only for a matching kind name; for any other kind it stays
        // pending.
        val resolvedState = if (pending != null && pending.first == state.kind.name) {
            pendingContextualPositionRestore = null
            state.copy(position = pending.second)
        } else {
            state
        }
        setContextualToolbarState(resolvedState)
    }

    public fun updateContextualItems(transform: (ImmutableList<ToolbarItem>) -> ImmutableList<ToolbarItem>) {
        // Does nothing without a contextual toolbar; the transform gets the producer's items.
        val contextual = producerContextualToolbar ?: return
        setContextualToolbarState(contextual.copy(items = transform(contextual.items)))
    }

    public fun updateFrame(
        transform: (ToolbarFrame) -> ToolbarFrame,
    ) {
        // The transform sees the producer frame with producer visibility, not the host-masked
        // value.
        publishFrame(transform(producerFrame()))
    }

    public fun updateItems(
        transform: (ToolbarItems) -> ToolbarItems,
    ) {
        // Saved item state is applied after the transform and cleared on the first call, even if
        // no item matches a saved key.
        val nextItems = transform(_items.value)
        val items = pendingItemRestore?.also {
            pendingItemRestore = null
        }?.let { restoredState ->
            nextItems.copy(
                visible = nextItems.visible.map { item -> item.restoredFrom(restoredState) }.toPersistentList(),
                overflow = nextItems.overflow.map { item -> item.restoredFrom(restoredState) }.toPersistentList(),
            )
        } ?: nextItems
        _items.value = items
    }

    /**
     * Reads the format written by encode. For example custom:8.0,0.0,4.0,4.0,true gives top 8,
     * bottom 0, start 4, end 4 and side bars true. A missing fifth field gives false.
     */
    private fun decodeInsets(encoded: String): ToolbarInsets? = when {
        encoded == INSETS_STATUS_BARS -> ToolbarInsets.StatusBars
        encoded == INSETS_NONE -> ToolbarInsets.None
        encoded.startsWith(INSETS_CUSTOM_PREFIX) -> {
            val fields = encoded.removePrefix(INSETS_CUSTOM_PREFIX).split(",")
            val parts = fields
                .take(4)
                .mapNotNull { it.toFloatOrNull() }
            // If any of the first four fields is not a number, mapNotNull leaves fewer than four
            // values. The result is null and restore keeps the current insets.
            if (parts.size >= 4) {
                ToolbarInsets.Custom(
                    top = Dp(parts[0]),
                    bottom = Dp(parts[1]),
                    start = Dp(parts[2]),
                    end = Dp(parts[3]),
                    includesSideSystemBars = fields.getOrNull(4)?.toBoolean() ?: false,
                )
            } else {
                null
            }
        }
        else -> null
    }

    /**
     * Writes Dp values as floats, so Custom(8.dp, 0.dp, 4.dp, 4.dp, true) becomes
     * custom:8.0,0.0,4.0,4.0,true.
     */
    private fun ToolbarInsets.encode(): String = when (this) {
        ToolbarInsets.StatusBars -> INSETS_STATUS_BARS
        ToolbarInsets.None -> INSETS_NONE
        is ToolbarInsets.Custom -> buildString {
            append(INSETS_CUSTOM_PREFIX)
            append(top.value)
            append(",")
            append(bottom.value)
            append(",")
            append(start.value)
            append(",")
            append(end.value)
            append(",")
            append(includesSideSystemBars)
        }
    }

    // The frame as the producer set it, before the host's visibility override.
    private fun producerFrame(): ToolbarFrame = _frame.value.copy(isVisible = producerMainToolbarVisible)

    private fun publishFrame(value: ToolbarFrame) {
        // Records the requested visibility as the producer's before the host mask is applied.
        producerMainToolbarVisible = value.isVisible
        _frame.value = value.copy(isVisible = value.isVisible && hostMainToolbarVisible)
    }

    /**
     * Each key falls back to the current value when it is missing or has the wrong type. Height
     * must be a Float, so a Double is ignored. An unknown position name makes valueOf throw, which
     * runCatching turns into the fallback.
     */
    private fun ToolbarFrame.restored(encoded: Map<String, Any>): ToolbarFrame = copy(
        isVisible = encoded[KEY_FRAME_VISIBLE] as? Boolean ?: isVisible,
        height = Dp(encoded[KEY_FRAME_HEIGHT_DP] as? Float ?: height.value),
        position = (encoded[KEY_FRAME_POSITION] as? String)?.let { name ->
            runCatching { ToolbarPosition.valueOf(name) }.getOrNull()
        } ?: position,
        title = encoded[KEY_FRAME_TITLE] as? String ?: title,
        insets = (encoded[KEY_FRAME_INSETS] as? String)?.let { decodeInsets(it) } ?: insets,
    )

    /**
     * Values are looked up by actionId. When nothing changes, the same instance is returned, and
     * the when must cover each item subtype to copy in the new state.
     */
    private fun ToolbarItem.restoredFrom(encoded: Map<String, Any>): ToolbarItem {
        val itemPrefix = "$ITEM_PREFIX$actionId."
        val restoredState = ToolbarItemState(
            encoded[itemPrefix + "isEnabled"] as? Boolean ?: state.isEnabled,
            encoded[itemPrefix + "isSelected"] as? Boolean ?: state.isSelected,
            encoded[itemPrefix + "isVisible"] as? Boolean ?: state.isVisible,
        )
        if (restoredState == state) return this

        return when (val item = this) {
            is ToolbarItem.Button -> item.copy(state = restoredState)
            is ToolbarItem.Toggle -> item.copy(state = restoredState)
            is ToolbarItem.Submenu -> item.copy(state = restoredState)
        }
    }

    /**
     * For example, the producer allows A, B and C at B, and the host allows only C: the result
     * allows C, positioned at C. If the host allows none of A, B or C, the producer's list and
     * position are kept.
     */
    private fun ContextualToolbarState.restrictedToHostPositions(): ContextualToolbarState {
        val hostPositions = hostContextualAllowedPositions ?: return this

        // Falls back to the producer's positions when none of them is allowed by the host.
        val restrictedPositions = allowedPositions
            .filter { it in hostPositions }
            .toPersistentList()
            .ifEmpty { allowedPositions }
        val nextPosition = if (position in restrictedPositions) {
            position
        } else {
            restrictedPositions.first()
        }
        return copy(position = nextPosition, allowedPositions = restrictedPositions)
    }

    private fun setContextualToolbarState(state: ContextualToolbarState?) {
        // The producer state is stored even when the published value stays the same.
        producerContextualToolbar = state
        val effectiveState = state?.restrictedToHostPositions()
        if (_contextualToolbar.value == effectiveState) return

        _contextualToolbar.value = effectiveState
        // Changes made by listeners during a round are queued here.
        pendingContextualNotifications.add(effectiveState)
        // Changes made by listeners are queued and delivered after the current round.
        if (notifyingContextualListeners) return

        notifyingContextualListeners = true
        try {
            while (!pendingContextualNotifications.isEmpty()) {
                val value = pendingContextualNotifications.removeFirst()
                contextualToolbarChangeListeners.toList().forEach { listener ->
                    if (_contextualToolbar.value == value) {
                        listener(value)
                    }
                }
            }
        } finally {
            // The flag is reset even when a listener throws; values still queued are checked
            // against the current value on the next change.
            notifyingContextualListeners = false
        }
    }

    private companion object {
        /**
         * Both keys are needed, and an unknown position name gives null, so only a complete and
         * valid pair is returned.
         */
        private fun decodeContextualPosition(map: Map<String, Any>): Pair<String, ToolbarPosition>? {
            val kindName = map[KEY_CONTEXTUAL_KIND] as? String ?: return null
            val positionName = map[KEY_CONTEXTUAL_POSITION] as? String
            val position = positionName?.runCatching { ToolbarPosition.valueOf(this) }?.getOrNull()
            return if (position != null) kindName to position else null
        }

        /**
         * Item keys are this prefix, then the action id, then a dot and the field name.
         */
        private const val ITEM_PREFIX = "items."

        private const val KEY_CONTEXTUAL_KIND = "contextual.kind"

        private const val KEY_CONTEXTUAL_POSITION = "contextual.position"

        private const val KEY_FRAME_HEIGHT_DP = "frame.height_dp"

        private const val KEY_FRAME_INSETS = "frame.insets"

        private const val KEY_FRAME_POSITION = "frame.position"

        private const val KEY_FRAME_TITLE = "frame.title"

        private const val KEY_FRAME_VISIBLE = "frame.isVisible"

        private const val INSETS_CUSTOM_PREFIX = "custom:"

        private const val INSETS_NONE = "none"

        private const val INSETS_STATUS_BARS = "statusBars"
    }

    /**
     * Called from addItemClickHandler with the id of the clicked item.
     */
    public fun interface MainToolbarItemClickHandler {
        public fun onItemClick(itemId: Int)
    }

    public fun interface MainToolbarNavigationClickHandler {
        public fun onNavigationClick()
    }
}
