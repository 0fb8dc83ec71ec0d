package com.pspdfkit.internal.views.outline.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.document.OutlineElement
import com.pspdfkit.ui.PdfOutlineView
import com.pspdfkit.utils.PdfLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the outline list state.
 *
 * The full document outline is held as a tree plus a preorder snapshot (built off the main
 * thread by [load]). The visible list is published from that snapshot: with no search the
 * tree's expanded nodes are shown ([toggleExpansion]); while searching a flat filtered list
 * derived from the debounced search query is published.
 */
internal class OutlineListViewModel(
    /** Dispatcher for the search-filter pass; [Dispatchers.Default] is used when null. */
    private val filterDispatcher: CoroutineDispatcher? = null,
    /** Dispatcher for building the tree; [Dispatchers.Default] is used when null. */
    private val loadDispatcher: CoroutineDispatcher? = null,
) : ViewModel() {

    /**
     * Identifies the currently loaded source, compared by identity to skip repeated loads; `null`
     * while unloaded. Held weakly so the view model does not keep the source alive.
     */
    private var loadedSource: WeakReference<Any>? = null

    /** Observable list contents and flags. */
    private val _state = MutableStateFlow(OutlineListState())
    val state: StateFlow<OutlineListState> = _state.asStateFlow()

    /** Top-level nodes of the full outline tree (built off-main by [load]). */
    private var roots: List<TreeNode> = emptyList()

    /** Preorder snapshot of the [roots] subtrees; every filter pass scans this plain list. */
    private var preorder: List<TreeNode> = emptyList()

    /** Raw search text feeding the debounced search. */
    private val searchQueries = MutableStateFlow("")

    /** IDs of currently expanded nodes; the visible list is the roots plus expanded subtrees. */
    private var expandedIds: MutableSet<Int> = mutableSetOf()

    /**
     * Set once a tree has been installed ([onTreeLoaded]); searches are ignored until then.
     */
    private var isTreeLoaded = false

    /**
     * Snapshot of the expansion set taken when a non-empty search starts. Restored when the
     * query becomes empty again.
     */
    private var expandedIdsBeforeSearch: Set<Int>? = null

    /** Launched by [load]; cancelled by a new load or [reset] so superseded builds cannot publish. */
    private var loadingJob: Job? = null

    init {
        viewModelScope.launch {
            // collectLatest cancels a filter pass still running when a newer debounced query
            // arrives, so a stale result cannot overwrite a newer one.
            searchQueries.debounce(SEARCH_DEBOUNCE_MS).collectLatest { applySearch(it) }
        }
    }

    /**
     * Loads [provider]'s outline tree off the main thread and installs it. [source] identifies
     * the document; repeated loads of the same source (`===`) are skipped.
     *
     * While the tree is built the state is flipped to [OutlineListState.isLoading].
     */
    fun load(source: Any, provider: PdfOutlineView.DocumentOutlineProvider) {
        // A collected source yields null here, which never equals a live source, so that case
        // always reloads.
        if (loadedSource?.get() === source) return
        loadedSource = WeakReference(source)
        // Until the new tree lands, searches are ignored.
        isTreeLoaded = false
        // Cancelling the previous build keeps it from installing its tree over the new load.
        loadingJob?.cancel()
        _state.update {
            it.copy(
                isLoading = true,
                nodes = emptyList(),
                showNoMatches = false,
                hasError = false,
            )
        }
        loadingJob = viewModelScope.launch {
            try {
                val tree = withContext(loadDispatcher ?: Dispatchers.Default) {
                    buildTree(provider.outlineElements)
                }
                // Runs after withContext returns, back on the scope's dispatcher, so the tree
                // fields are only written there.
                onTreeLoaded(tree)
            } catch (cancellation: CancellationException) {
                // A superseded load cancels this job; cancellation is not a load error.
                throw cancellation
            } catch (throwable: Throwable) {
                onLoadFailed(throwable)
            }
        }
    }

    /** A finished outline tree: the top-level [roots], their [preorder] snapshot and default expansion. */
    private class BuiltTree(
        val roots: List<TreeNode>,
        val preorder: List<TreeNode>,
        val defaultExpandedIds: Set<Int>,
    )

    /** A tree node, built off the main thread by [load]. */
    private class TreeNode(
        val id: Int,
        val element: OutlineElement,
        val indentation: Int,
        /** Parent link used to collect ancestors; `null` only for the roots. */
        val parent: TreeNode?,
    ) {
        val children = mutableListOf<TreeNode>()
    }

    /**
     * Walks [source] into a [BuiltTree]. Each node's id is its index in the preorder list.
     */
    private fun buildTree(source: List<OutlineElement>): BuiltTree {
        val roots = ArrayList<TreeNode>()
        val nodes = ArrayList<TreeNode>()
        val defaultExpandedIds = LinkedHashSet<Int>()
        for (element in source) {
            roots.add(buildNode(nodes, defaultExpandedIds, element, 0, null))
        }
        return BuiltTree(roots, nodes, defaultExpandedIds)
    }

    private fun buildNode(
        nodes: MutableList<TreeNode>,
        defaultExpandedIds: MutableSet<Int>,
        element: OutlineElement,
        indentation: Int,
        parent: TreeNode?,
    ): TreeNode {
        // The id is taken before the add, so it equals the node's preorder index: root A with
        // child B, then root C, gives ids 0, 1 and 2.
        val node = TreeNode(
            id = nodes.size,
            element = element,
            indentation = indentation,
            parent = parent,
        )
        nodes.add(node)
        // Only nodes with children seed the expansion set; an expanded flag on a leaf is ignored.
        if (element.children.isNotEmpty() && element.isExpanded) {
            defaultExpandedIds.add(node.id)
        }
        for (child in element.children) {
            node.children.add(buildNode(nodes, defaultExpandedIds, child, indentation + 1, node))
        }
        return node
    }

    private fun defaultFilterDispatcher() = Dispatchers.Default

    /**
     * One filter pass over the preorder snapshot [nodes]: keeps every title-matching node
     * (case-insensitive) plus its ancestors in tree order, emitting a flat list in which each
     * node keeps its tree depth.
     */
    private fun filterNodes(
        nodes: List<TreeNode>,
        query: String,
    ): List<OutlineListNode> {
        val kept = linkedMapOf<Int, OutlineListNode>()
        for (node in nodes) {
            // Never reached with an empty query, which would match every title; applySearch
            // returns before filtering.
            if (!node.element.title.contains(query, ignoreCase = true)) continue
            val ancestors = mutableListOf<TreeNode>()
            var parent = node.parent
            while (parent != null) {
                ancestors.add(parent)
                parent = parent.parent
            }
            for (ancestor in ancestors.asReversed()) {
                // Keyed by id, so an ancestor shared by several matches is stored once. Re-putting
                // an existing key keeps its first position, so the output stays in preorder: with
                // A > B and A > C both matching, the result is A, B, C.
                kept[ancestor.id] = ancestor.toListNode(isExpanded = true)
            }
            if (!kept.containsKey(node.id)) {
                // A match inserted here as collapsed is overwritten as expanded if a later
                // descendant also matches.
                kept[node.id] = node.toListNode(isExpanded = false)
            }
        }
        return kept.values.toList()
    }

    private suspend fun applySearch(query: String) {
        if (!isTreeLoaded) return
        if (query.isEmpty()) {
            // The snapshot is taken before any filtering, and toggles are refused while filtering,
            // so this restores exactly the pre-search expansion.
            expandedIdsBeforeSearch?.let { expandedIds = it.toMutableSet() }
            expandedIdsBeforeSearch = null
            _state.update { it.copy(isFiltering = false, showNoMatches = false) }
            publishVisibleNodes()
            return
        }
        // Snapshot the expansion set once when a search starts; toggles are ignored while
        // filtering (see toggleExpansion).
        expandedIdsBeforeSearch ?: run { expandedIdsBeforeSearch = expandedIds.toSet() }
        // Captured on the calling thread before switching dispatchers, so the pass scans one fixed
        // list even if a load or reset replaces the field meanwhile.
        val nodes = preorder
        val filtered = withContext(filterDispatcher ?: defaultFilterDispatcher()) { filterNodes(nodes, query) }
        // A load or reset that replaced the tree, or a cleared query, makes this pass stale.
        if (!isTreeLoaded || preorder !== nodes || searchQueries.value.isEmpty()) return
        // isEmpty is true only for a search with no matches; the unfiltered list always publishes
        // it as false.
        _state.update { it.copy(nodes = filtered, isFiltering = true, showNoMatches = filtered.isEmpty()) }
    }

    private fun onLoadFailed(throwable: Throwable) {
        PdfLog.e(LOG_TAG, throwable, "Failed to load the outline elements.")
        // Allow a later load of the same source to retry instead of being skipped.
        loadedSource = null
        isTreeLoaded = false
        roots = emptyList()
        preorder = emptyList()
        expandedIds = mutableSetOf()
        expandedIdsBeforeSearch = null
        // hasError, not isEmpty, marks this state, and the tree fields are cleared so a stale tree
        // cannot be searched.
        _state.update { it.copy(isLoading = false, nodes = emptyList(), showNoMatches = false, hasError = true) }
    }

    private fun onTreeLoaded(tree: BuiltTree) {
        roots = tree.roots
        preorder = tree.preorder
        isTreeLoaded = true
        // Start from the outline's own expansion state.
        expandedIds = tree.defaultExpandedIds.toMutableSet()
        expandedIdsBeforeSearch = null
        _state.update { it.copy(isLoading = false) }
        // A query entered while loading was ignored by applySearch; run it against the fresh tree now.
        val pendingQuery = searchQueries.value
        if (pendingQuery.isNotEmpty()) {
            // applySearch suspends and this function does not, so the pending pass is launched
            // rather than called.
            viewModelScope.launch { applySearch(pendingQuery) }
        } else {
            publishVisibleNodes()
        }
    }

    /** Publishes the visible state derived from the tree and the current [expandedIds]. */
    private fun publishVisibleNodes() {
        val visible = ArrayList<OutlineListNode>()
        for (root in roots) addVisibleNode(visible, root)
        _state.update { it.copy(nodes = visible, isFiltering = false, showNoMatches = false) }
    }

    /**
     * Pre-order walk that appends [node] and, if expanded, its subtree to [out].
     */
    private fun addVisibleNode(out: MutableList<OutlineListNode>, node: TreeNode) {
        val isExpanded = expandedIds.contains(node.id)
        out.add(node.toListNode(isExpanded))
        if (isExpanded) {
            for (child in node.children) addVisibleNode(out, child)
        }
    }

    private fun TreeNode.toListNode(isExpanded: Boolean) = OutlineListNode(
        id = id,
        element = element,
        indentation = indentation,
        hasChildren = children.isNotEmpty(),
        isExpanded = isExpanded,
    )

    public override fun onCleared() {
        // viewModelScope is cancelled when the view model is cleared, which also stops any
        // in-flight load and the search collector.
        loadedSource = null
    }

    /** Clears the loaded outline and returns the list to its loading state. */
    fun reset() {
        // Clear the dedupe source so the same document re-loads, and cancel an in-flight build
        // so it can never publish onto the reset state.
        loadedSource = null
        isTreeLoaded = false
        loadingJob?.cancel()
        loadingJob = null
        roots = emptyList()
        preorder = emptyList()
        expandedIds = mutableSetOf()
        expandedIdsBeforeSearch = null
        _state.update { it.copy(isLoading = true, nodes = emptyList(), showNoMatches = false, hasError = false) }
    }

    /** Sets whether page labels are shown. */
    fun setShowPageLabels(show: Boolean) {
        _state.update { it.copy(showPageLabels = show) }
    }

    /** Updates the raw query displayed in the search input and schedules a filter pass. */
    fun onSearchQueryChanged(query: String) {
        _state.update { it.copy(searchQuery = query) }
        searchQueries.value = query
        if (query.isEmpty()) {
            // Clearing skips the debounce so the tree view comes back at once; the debounced ""
            // that follows only republishes the same list.
            viewModelScope.launch { applySearch("") }
        }
    }

    /** Expands or collapses the node with [nodeId]. */
    fun toggleExpansion(nodeId: Int) {
        // Expansion is frozen while filtering.
        if (_state.value.isFiltering) return
        // remove returns false when the id was absent, which turns the call into an add, so one
        // call toggles either way.
        if (!expandedIds.remove(nodeId)) expandedIds.add(nodeId)
        publishVisibleNodes()
    }

    private companion object {
        /** Log tag. */
        const val LOG_TAG = "Nutri.OutlineList"

        /** Debounce applied to search queries. */
        const val SEARCH_DEBOUNCE_MS = 200L
    }
}
