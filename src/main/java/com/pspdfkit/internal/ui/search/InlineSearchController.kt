package com.pspdfkit.internal.ui.search

import android.os.Bundle
import com.pspdfkit.compose.search.InlineSearchActions
import com.pspdfkit.compose.search.InlineSearchState
import com.pspdfkit.compose.search.ToolbarSearchSession
import com.pspdfkit.configuration.search.SearchConfiguration
import com.pspdfkit.datastructures.Range
import com.pspdfkit.document.search.SearchOptions
import com.pspdfkit.document.search.SearchResult
import com.pspdfkit.document.search.TextSearch
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.ui.search.InlineSearchControllerKt.firstResultIndexAtOrAfter
import com.pspdfkit.internal.utilities.coroutines.chunkedByTime
import com.pspdfkit.listeners.OnSearchResultListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * View agnostic handler with the logic for inline search.
 */
internal class InlineSearchController @JvmOverloads constructor(
    private val searchConfiguration: SearchConfiguration,
    /**
     * The listener that will be called on inline search result callbacks.
     */
    private var listener: OnSearchResultListener,
    private val coroutineScope: CoroutineScope = MainScope(),
) : ToolbarSearchSession, InlineSearchActions {

    /**
     * Listener that will be notified of when the search view is opened or closed.
     */
    fun interface OnActiveChangedListener {
        /**
         * Called when the active state of the search view changes.
         *
         * @param active Whether the view is now active (true) or no longer active (false).
         */
        fun onActiveChanged(active: Boolean)
    }

    // region Properties

    /**@suppress */
    var onActiveChangedListener: OnActiveChangedListener? = null

    /** Page index of the page currently in view. Used for ordering search results and priority search. */
    var currentPage: Int = NO_PAGE

    private val _state = MutableStateFlow(InlineSearchState.Empty)

    private val state: StateFlow<InlineSearchState> = _state.asStateFlow()

    override fun getState(): StateFlow<InlineSearchState> = state

    /** Whether the search UI is currently open. */
    private val _searchActive = MutableStateFlow(false)
    val searchActive = _searchActive.asStateFlow()

    /** Number of pages in the bound document. */
    private var pageCount: Int = 0
    /**
     * All search results (accumulated as they come in).
     */
    private val results = mutableListOf<SearchResult>()

    /** Index into [results] of the currently selected result, or [NO_SELECTION] if none selected. */
    private var selectedIndex = NO_SELECTION

    // Selected index restored from a previous saved state, which should be applied once search results arrive.
    private var pendingRestoredSelection: Int = NO_SELECTION

    // region Search

    // Background search job for the current query. Null when inactive or not currently searching.
    private var searchInProgress: Job? = null

    /**
     * This stays null until bindSearch and is reset by unbind.
     */
    private var performSearchAsync: ((String, SearchOptions) -> Flow<List<SearchResult>>)? = null

    private fun cancelSearch() {
        searchInProgress?.cancel()
        searchInProgress = null
    }

    private fun clearSearch() {
        cancelSearch()

        results.clear()
        selectedIndex = NO_SELECTION

        listener.onSearchCleared()

        // The query is kept, so the UI still shows the text after results are cleared.
        _state.value = _state.value.copy(
            isSearching = false,
            isCompleted = false,
            resultCount = 0,
            selectedIndex = NO_SELECTION
        )
    }

    private fun performSearch(query: String) {
        // Clear previous search results.
        clearSearch()

        // clearSearch has already run, so while nothing is bound a query still wipes old results
        // and notifies the listener, but no search starts.
        val performSearchAsync = performSearchAsync ?: return

        // Configure search.
        val searchOptions = buildSearchOptions()

        // Launch search in a separate job.
        searchInProgress = coroutineScope.launch {
            // CancellationException is rethrown below so that a search cancelled by a newer query
            // or by close is never reported through onSearchError.
            try {
                listener.onSearchStarted(query)
                _state.value = _state.value.copy(
                    isSearching = true,
                    isCompleted = false,
                    resultCount = 0,
                    selectedIndex = NO_SELECTION
                )

                // Add a small delay so that we don't immediately start searching on every key press.
                delay(SEARCH_DELAY_MS)

                // Perform search, delivering results in time-buffered chunks.
                performSearchAsync(query, searchOptions).chunkedByTime(
                    SEARCH_BUFFER_DURATION_MS
                ).map { it.flatten() }.collect { searchResults ->
                    if (searchResults.isNotEmpty()) {
                        // Results are appended in chunk arrival order, which is the order
                        // selection indices refer to.
                        results += searchResults
                        listener.onMoreSearchResults(searchResults)
                        // resultCount grows with each chunk while isSearching stays true.
                        _state.value = _state.value.copy(resultCount = results.size)
                    }
                }

                listener.onSearchCompleted()

                // Log to analytics SDK.
                Modules.getAnalytics()
                    .event("perform_search")
                    .addInt("length", query.length)
                    .addInt("count", results.size)
                    .send()

                _state.value = _state.value.copy(
                    isSearching = false,
                    isCompleted = true,
                    resultCount = results.size
                )

                // Restore a previous selection (e.g. after rotation) if there is one, otherwise select the result on the current page or the next one coming up.
                val selectedIndexRestore = pendingRestoredSelection
                // The restored selection is used by one completed search only, so later queries
                // fall back to the page-based choice.
                pendingRestoredSelection = NO_SELECTION

                if (results.isNotEmpty()) {
                    // A restored index outside the new results is ignored, for example when the
                    // document changed and now yields fewer matches.
                    val initialIndex = if (selectedIndexRestore in results.indices) {
                        selectedIndexRestore
                    } else {
                        firstResultIndexAtOrAfter(results.map { it.pageIndex }, currentPage)
                    }
                    selectIndex(initialIndex)
                }
            } catch (error: CancellationException) {
                // Cancellation is not reported as an error.
                throw error
            } catch (error: Throwable) {
                // Partial results collected before the error stay in results, and hasCompleted
                // stays false.
                listener.onSearchError(error)

                _state.value = _state.value.copy(isSearching = false)
            }
        }
    }

    private fun buildSearchOptions(): SearchOptions {
        val searchOptions = SearchOptions.Builder()
            .snippetLength(searchConfiguration.snippetLength)

        // Start search on current page (with remainder of document after).
        if (searchConfiguration.startSearchOnCurrentPage && currentPage >= 0) {
            // The range is a start page and a count running to the last page. For example, 10
            // pages with currentPage 3 gives Range(3, 7), which covers pages 3 to 9.
            searchOptions.priorityPages(listOf(Range(currentPage, pageCount - currentPage)))
        }

        // With no configured limit, the builder's own default applies.
        searchConfiguration.maxSearchResults?.let { maxResults ->
            searchOptions.maxSearchResults(maxResults.toInt())
        }

        return searchOptions.build()
    }

    fun open() {
        // Repeated opens are ignored, so the listener and analytics see one start per session.
        if (_searchActive.value) return
        _searchActive.value = true
        onActiveChangedListener?.onActiveChanged(true)

        Modules.getAnalytics()
            .event("start_search")
            .addString("search_type", SEARCH_TYPE_INLINE)
            .send()
    }

    // endregion

    override fun close() {
        cancelSearch()

        results.clear()
        selectedIndex = NO_SELECTION
        // Without this, a selection restored before close would apply to the next search after
        // reopening.
        pendingRestoredSelection = NO_SELECTION

        // These callbacks fire even when search was not active. onActiveChanged and exit analytics
        // fire only on a real transition.
        listener.onSearchResultSelected(null)
        listener.onSearchCleared()

        val wasActive = _searchActive.value
        _searchActive.value = false
        // Unlike clearSearch, this also drops the query.
        _state.value = InlineSearchState.Empty

        if (wasActive) {
            onActiveChangedListener?.onActiveChanged(false)
            Modules.getAnalytics().event("exit_search").send()
        }
    }

    // region InlineSearchActions

    /** Programmatic entry point for setting the query from the embedding app (e.g. a [TextField] binding). */
    override fun setQuery(query: String) {
        _state.value = _state.value.copy(query = query)

        // Queries shorter than startSearchChars clear results but keep the typed query in state.
        if (query.length < searchConfiguration.startSearchChars) {
            clearSearch()
        } else {
            performSearch(query)
        }
    }

    override fun selectIndex(index: Int) {
        if (results.isEmpty()) return

        // Indices are clamped, not wrapped. selectNext on the last result keeps it selected, and
        // selectPrevious with no selection (-1) asks for -2 and lands on 0.
        val index = index.coerceIn(0, results.size - 1)
        selectedIndex = index

        val result = results[index]
        listener.onSearchResultSelected(result)

        _state.value = _state.value.copy(selectedIndex = index)

        Modules.getAnalytics()
            .event("select_search_result")
            .addInt("page_index", result.pageIndex)
            .addString("sort", index.toString())
            .send()
    }

    override fun selectNext() {
        if (results.isNotEmpty()) {
            selectIndex(selectedIndex + 1)
        }
    }

    override fun selectPrevious() {
        if (results.isNotEmpty()) {
            selectIndex(selectedIndex - 1)
        }
    }

    // region ToolbarSearchSession / InlineSearchActions implementation

    override fun getActions(): InlineSearchActions = this

    override fun isActive(): StateFlow<Boolean> = searchActive

    // endregion

    // region State Save and Restore

    /**
     * Restores the controller from a previously-saved state bundle populated by [onSaveInstanceState]. Does nothing if no state was saved.
     */
    fun onRestoreInstanceState(state: Bundle) {
        // Only an active session is restored. Active is set here without onActiveChanged or
        // analytics, and no search runs until bindSearch re-runs the query.
        if (!state.getBoolean(STATE_ACTIVE, false)) return

        _searchActive.value = true
        _state.value = _state.value.copy(query = state.getString(STATE_QUERY) ?: "")

        // This index is applied when the next search completes. It can be NO_SELECTION if nothing
        // was selected when saved.
        pendingRestoredSelection = state.getInt(STATE_SELECTED_INDEX, NO_SELECTION)
    }

    /**
     * Saves the controller's state to a bundle which can be restored later via [onRestoreInstanceState].
     */
    fun onSaveInstanceState(state: Bundle) {
        if (!_searchActive.value) return

        state.putBoolean(STATE_ACTIVE, true)
        state.putString(STATE_QUERY, _state.value.query)
        state.putInt(STATE_SELECTED_INDEX, selectedIndex)
    }

    /**
     * Binds the controller to a search implementation. Call this every time a [PdfDocument] has been loaded or locally modified and clear it when the document is no longer in use using [unbind].
     *
     * @param searchAsync Search function which returns a flow with the search results.
     * @param totalPages Number of pages in the document.
     */
    fun bindSearch(
        searchAsync: ((query: String, options: SearchOptions) -> Flow<List<SearchResult>>),
        totalPages: Int = 0
    ) {
        this.performSearchAsync = searchAsync
        this.pageCount = totalPages

        // Re-run the current query against the new document if the search UI is open.
        if (_searchActive.value) {
            // Re-running resets the selection. Only a pending restored index or the current page
            // decides the new one.
            setQuery(_state.value.query)
        }
    }

    /**
     * Binds the controller to a Pspdfkit search implementation. Call this every time a [PdfDocument] has been loaded or locally modified and clear it when the document is no longer in use using [unbind].
     *
     * @param textSearch Search object which actually performs the search.
     * @param totalPages Number of pages in the document.
     */
    fun bindSearch(textSearch: TextSearch, totalPages: Int) {
        bindSearch(
            searchAsync = { query: String, options: SearchOptions -> textSearch.performSearchAsync(query, options) },
            totalPages = totalPages
        )
    }

    /**
     * Clears the search implementation that was set via [bindSearch].
     */
    fun unbind() {
        // Search stays open after unbinding; only results and the search function are dropped.
        clearSearch()
        performSearchAsync = null
    }

    /**
     * Replaces the listener that receives inline search result callbacks.
     */
    fun setResultListener(listener: OnSearchResultListener) {
        this.listener = listener
    }

    /**
     * Returns a snapshot of all accumulated search results.
     */
    fun getCurrentResults(): List<SearchResult> = results.toList()

    private companion object {
        const val SEARCH_DELAY_MS = 300L
        const val SEARCH_BUFFER_DURATION_MS = 300L

        const val SEARCH_TYPE_INLINE = "SEARCH_INLINE"

        /** Value for [currentPage] indicating that there is no current page. */
        const val NO_PAGE = -1

        // This is also the default when the bundle holds no saved index.
        const val NO_SELECTION = -1

        const val STATE_ACTIVE = "InlineSearch.Active"
        const val STATE_QUERY = "InlineSearch.Query"
        const val STATE_SELECTED_INDEX = "InlineSearch.SelectedIndex"
    }
}
