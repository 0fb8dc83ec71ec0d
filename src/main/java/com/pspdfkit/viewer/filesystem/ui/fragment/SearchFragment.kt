/*
 * Runs file searches through SearchService and shows the results in a RecyclerView, switching
 * among initial, loading, loaded and empty panels. A changed fileFilterQuery or searchEverywhere
 * starts search, which disposes any pending search, waits 600 ms, queries on the io scheduler and
 * applies results to the adapter on the main thread. The adapter is created in onCreate and the
 * views are looked up in onViewCreated, so search and the show state methods need both to have run
 * first. Tapping a PDF result sends an analytics event and opens the document, at the matched page
 * when one is given.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.modules.SearchService
import com.pspdfkit.viewer.shared.utils.compatToTinted
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class SearchFragment : Fragment() {

    companion object {

        /**
         * Bundle key under which onSaveInstanceState stores whether the root view was visible.
         */
        private const val STATE_VISIBLE = "SearchFragment.visible"
    }

    /**
     * Each dependency is resolved from Koin on first access and reused afterwards.
     */
    private val errorReporter: ErrorReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ErrorReporter>() }
    private val searchService: SearchService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SearchService>() }
    private val fileDocumentViewer: FileDocumentViewer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<FileDocumentViewer>() }
    private val analytics: ViewerAnalytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ViewerAnalytics>() }

    /**
     * The current query.
     */
    var fileFilterQuery: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (old != new) {
            // Any change, including a change to null, restarts the search; a null or blank query
            // clears the results and shows the initial panel.
            search(new)
        } else if (!adapter.results.isEmpty()) {
            // Assigning the same query again does not search; it only brings back the list if the
            // retained adapter still holds results.
            showLoadedState()
        }
    }

    /**
     * Whether to search everywhere instead of only in [currentDirectory].
     */
    var searchEverywhere: Boolean by Delegates.observable<Boolean>(true) { _, old, new ->
        if (old != new) {
            // Toggling the scope reruns the current query so the results match the new scope.
            search(fileFilterQuery)
        }
    }

    /**
     * The directory to search in when [searchEverywhere] is false.
     */
    var currentDirectory: Directory? = null

    /**
     * Used to cancel the ongoing search when a new one starts.
     */
    private var currentSearchDisposable: Disposable? = null

    /**
     * The show state methods set the visibility of all three of these and the list together.
     */
    private lateinit var initialView: View
    private lateinit var emptyView: View
    private lateinit var progressView: View

    /**
     * Assigned only in onCreate when a context exists; any access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: SearchAdapter
    private lateinit var recyclerView: RecyclerView

    internal fun search(query: String?) {
        // Disposing first keeps an older, slower search from overwriting newer results.
        currentSearchDisposable?.dispose()
        if (query.isNullOrBlank()) {
            adapter.results = listOf()
            adapter.notifyDataSetChanged()
            this.showInitialState()

        } else {
            // When searching everywhere, null is passed instead of a directory.
            val directory = if (searchEverywhere) null else currentDirectory

            // The progress panel appears at once, during the 600 ms wait as well.
            showLoadingState()
            val pendingSearch = searchService.search(query, directory)
            // Delay the search by 600 ms; a newer query disposes it before it starts.
            val delay = Observable.timer(600L, TimeUnit.MILLISECONDS, Schedulers.computation())

            // The work subscribes on the io scheduler, but results are observed on the main thread
            // because the callbacks touch views.
            currentSearchDisposable = pendingSearch.delaySubscription(delay)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ searchResults ->
                        adapter.results = searchResults
                        // A new result list starts scrolled to its first entry.
                        recyclerView.scrollToPosition(0)
                        adapter.notifyDataSetChanged()
                        if (searchResults.isNotEmpty()) {
                            showLoadedState()
                        } else {
                            showEmptyState()
                        }
                    }, { throwable ->
                        errorReporter.reportException(throwable)
                        // A failed search is reported and then shown as empty, so the progress
                        // panel does not stay up.
                        showEmptyState()
                    })
        }
    }

    private fun showEmptyState() {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        initialView.visibility = View.GONE
        progressView.visibility = View.GONE
    }

    private fun showInitialState() {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
        initialView.visibility = View.VISIBLE
        progressView.visibility = View.GONE
    }

    internal fun showLoadedState() {
        recyclerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        initialView.visibility = View.GONE
        progressView.visibility = View.GONE
    }

    private fun showLoadingState() {
        // INVISIBLE rather than GONE keeps the list's layout space while the spinner shows.
        recyclerView.visibility = View.INVISIBLE
        emptyView.visibility = View.GONE
        initialView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The retained instance keeps the adapter and its results across configuration changes, so
        // onCreate does not run again for them.
        retainInstance = true

        // Without a context the adapter stays unassigned.
        context?.let { context ->
            // Set up a new adapter using the new context.
            adapter = SearchAdapter(context).apply {
                // Taps on files that are not PDFs do nothing.
                itemTapListener = { file, pageIndex ->
                    if (file.isPdf) {
                        val bundle = Bundle()
                        bundle.putString("file_system_provider_identifier", file.connection.provider.identifier)
                        // A null page index is logged as a document match; any page index is
                        // logged as a full-text match.
                        if (pageIndex == null) {
                            bundle.putString("search_result_kind", "document")
                        } else {
                            bundle.putString("search_result_kind", "fts")
                        }
                        analytics.sendEvent("search_result_selected", bundle)

                        fileDocumentViewer.viewDocument(context, file, true, false, pageIndex)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the retained adapter outlive the destroyed RecyclerView without staying
        // attached to it.
        recyclerView.adapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A search still pending at this point would otherwise deliver results to views of a
        // destroyed fragment.
        currentSearchDisposable?.dispose()
        currentSearchDisposable = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves whether the root view is visible; only a true value is acted on when the view is
        // recreated.
        outState.putBoolean(STATE_VISIBLE, view?.visibility == View.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up views.
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.adapter = adapter

        // The icon drawable is mutated before tinting so the tint does not change other users of
        // the same drawable.
        emptyView = view.findViewById(R.id.emptyContainer)!!
        emptyView.findViewById<ImageView>(R.id.emptyIcon)!!.run {
            drawable.mutate().compatToTinted(context.getColor(com.pspdfkit.viewer.shared.R.color.emptyPlaceholderImage)).let {
                // Update the image in the placeholder.
                setImageDrawable(it)
            }
        }

        initialView = view.findViewById(R.id.initialContainer)!!
        initialView.findViewById<ImageView>(R.id.emptyIcon)!!.run {
            drawable.mutate().compatToTinted(context.getColor(com.pspdfkit.viewer.shared.R.color.emptyPlaceholderImage)).let {
                // Update the image in the placeholder.
                setImageDrawable(it)
            }
        }

        // Set up progress view.
        progressView = view.findViewById(R.id.progress)!!

        // Restore visibility state, if it exists.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_VISIBLE)) {
            // Only the visible case is restored; otherwise the root view keeps the visibility it
            // was inflated with.
            view.visibility = View.VISIBLE
        }
        // A new view always starts in the initial state even when the retained adapter still holds
        // results.
        this.showInitialState()
    }
}
