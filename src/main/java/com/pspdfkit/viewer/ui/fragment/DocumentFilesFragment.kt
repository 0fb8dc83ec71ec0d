/*
 * Shows a list of files in a RecyclerView, filters them by a search query and lets the user switch
 * between list and grid layouts. Subclasses implement refreshFilesList and supply data by
 * assigning files. Each assignment reruns filterFiles, which filters off the main thread and hands
 * the result to filteredFiles, which updates the adapter and toggles the empty view. The view
 * mode, filter query and search box state survive recreation through the saved instance state.
 * Tapping an item opens it through documentViewer, and a deleted-file result from the details
 * screen triggers refreshFilesList.
 */
package com.pspdfkit.viewer.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.lazyInstance
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.internal.DocumentStore
import com.pspdfkit.viewer.ui.activity.DocumentViewer
import com.pspdfkit.viewer.ui.activity.FileDetailsActivity
import com.pspdfkit.viewer.ui.adapter.DocumentFilesAdapter
import com.pspdfkit.viewer.ui.adapter.DocumentFilesAdapter.ViewMode
import com.pspdfkit.viewer.utils.compatTintIcon
import com.pspdfkit.viewer.utils.obtainColorFromAttribute
import java.io.File
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class DocumentFilesFragment : Fragment() {

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate; the view mode is
         * stored as its enum name and parsed with ViewMode.valueOf.
         */
        private const val STATE_CURRENT_VIEW_MODE = "CurrentViewMode"
        private const val STATE_CURRENT_FILTER_QUERY = "CurrentFilterQuery"
        private const val STATE_IS_FILTER_TEXT_BOX_OPENED = "IsFilterTextBoxOpened"

        /**
         * Request code that onActivityResult matches to pick out results coming from the details
         * screen.
         */
        private const val FILE_DETAILS_REQUEST = 1
    }

    protected val documentStore: DocumentStore by appKodein.lazyInstance()
    protected val documentViewer: DocumentViewer by appKodein.lazyInstance()

    /**
     * Created in onCreate and replaced on every view mode switch, so it must exist before
     * onCreateView runs or filteredFiles is used, since both read it.
     */
    private lateinit var localFileAdapter: DocumentFilesAdapter

    /**
     * Assigned in onCreateOptionsMenu; onOptionsItemSelected reads it, so it relies on the options
     * menu having been created first.
     */
    protected lateinit var menu: Menu

    protected var recyclerView: RecyclerView? = null
    protected var emptyViewContainer: FrameLayout? = null

    protected var files: List<File> = emptyList()
        set(value) {
            field = value
            // Filters the list just stored with the current query; filteredFiles changes later on
            // the main thread, not by the time this setter returns.
            filterFiles(files, filterQuery)
        }

    /**
     * Has no backing field of its own and reads the adapter's list. Setting an empty list shows
     * the empty container and hides the recycler; for example, a query of "xyz" that matches no
     * file name shows the empty view.
     */
    protected var filteredFiles: List<File>
        get() = localFileAdapter.files
        set(value) {
            localFileAdapter.files = value
            if (value.isNotEmpty()) {
                emptyViewContainer?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            } else {
                emptyViewContainer?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }
        }

    /**
     * Null or blank means no filtering; kept across recreation together with
     * isFilterTextBoxOpened.
     */
    internal var filterQuery: String? = null
    private var isFilterTextBoxOpened = false
    /**
     * Holds only the latest filter run; filterFiles unsubscribes the previous one, so a stale
     * result is not delivered over a newer one.
     */
    private var filterDocumentsSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called, and the search and view mode actions
        // would not appear.
        setHasOptionsMenu(true)

        // Restore the view mode, defaulting to the list.
        val viewMode = savedInstanceState?.getString(STATE_CURRENT_VIEW_MODE,
                ViewMode.List.name)?.let {
            ViewMode.valueOf(it)
        } ?: ViewMode.List

        if (savedInstanceState != null) {
            filterQuery = savedInstanceState.getString(STATE_CURRENT_FILTER_QUERY, null)
            isFilterTextBoxOpened = savedInstanceState.getBoolean(STATE_IS_FILTER_TEXT_BOX_OPENED, false)
        }

        // Create the adapter itself.
        localFileAdapter = DocumentFilesAdapter.forMode(viewMode, emptyList(), appKodein)
        // Stable ids are set only on this first adapter; adapters created by a view mode switch
        // are built without this call.
        localFileAdapter.setHasStableIds(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(STATE_CURRENT_VIEW_MODE, localFileAdapter.viewMode.name)
        outState.putString(STATE_CURRENT_FILTER_QUERY, filterQuery)
        outState.putBoolean(STATE_IS_FILTER_TEXT_BOX_OPENED, isFilterTextBoxOpened)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.document_fragment, container, false)

        // The cast throws if the layout's recyclerView id is not a RecyclerView.
        with(rootView.findViewById(R.id.recyclerView) as RecyclerView) {
            recyclerView = this
            isVerticalScrollBarEnabled = true

            // Set the adapter.
            adapter = localFileAdapter
            localFileAdapter.prepareRecyclerView(this)

            // These listeners are moved to the new adapter on each view mode switch, so they are
            // set only here.
            localFileAdapter.documentItemTapListener = { file ->
                documentViewer.viewDocumentFromFile(context, file)
            }
            localFileAdapter.overflowButtonTapListener = { file ->
                onFileDetailsButtonTapped(this, file)
            }
        }
        emptyViewContainer = rootView.findViewById(R.id.emptyContainer) as FrameLayout
        // Both views stay hidden until the first filter result reaches filteredFiles, which then
        // shows exactly one of them.
        recyclerView?.visibility = View.GONE
        emptyViewContainer?.visibility = View.GONE

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu

        inflater.inflate(R.menu.local_files_fragment, menu)

        // Tint the icons depending on the theme.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // Uses colorControlNormal from the action bar's themed context if there is an action bar,
        // and otherwise the inverse primary text color; in both cases iconsColor is the fallback.
        val colorPrimary = if (actionBar != null) {
            actionBar.themedContext.obtainColorFromAttribute(R.attr.colorControlNormal, R.color.iconsColor)
        } else {
            context.obtainColorFromAttribute(android.R.attr.textColorPrimaryInverse, R.color.iconsColor)
        }

        val searchItem = menu.findItem(R.id.searchAction)
        compatTintIcon(searchItem, colorPrimary)

        // Setup the search view.
        val searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting only drops focus, because filtering already ran on every text change.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke starts a new filter run and cancels the one still pending.
                filterQuery = newText
                filterFiles(files, filterQuery)
                return true
            }
        })

        val colorPrimarySelected = colorPrimary
        MenuItemCompat.setOnActionExpandListener(searchItem, object: MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isFilterTextBoxOpened = true
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                isFilterTextBoxOpened = false
                return true
            }
        })

        // Expand the search view if it was open before the state was restored.
        if (isFilterTextBoxOpened) {
            // Copies the query before expanding, so the saved text is reapplied even if expanding
            // changes filterQuery through the text listener.
            val currentFilterQuery = filterQuery
            MenuItemCompat.expandActionView(searchItem)
            searchView.setQuery(currentFilterQuery, false)
            searchView.requestFocus()
        }

        // Only show the action that switches to the other view mode.
        val listModeItem = menu.findItem(R.id.listModeAction)
        // Only the action for the other mode is visible: list mode shows the grid action, and grid
        // mode shows the list action.
        listModeItem.isVisible = localFileAdapter.viewMode != ViewMode.List
        compatTintIcon(listModeItem, colorPrimarySelected)

        val gridModeItem = menu.findItem(R.id.gridModeAction)
        gridModeItem.isVisible = localFileAdapter.viewMode != ViewMode.Grid
        compatTintIcon(gridModeItem, colorPrimarySelected)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.listModeAction, R.id.gridModeAction -> {
                val newAdapter = when (item.itemId) {
                    R.id.listModeAction -> {
                        menu.findItem(R.id.listModeAction).isVisible = false
                        menu.findItem(R.id.gridModeAction).isVisible = true

                        // The new adapter is built from the adapter's current, already filtered
                        // list, so the active filter carries over to the new layout.
                        DocumentFilesAdapter.forMode(ViewMode.List, localFileAdapter.files, appKodein)
                    }
                    else -> {
                        menu.findItem(R.id.gridModeAction).isVisible = false
                        menu.findItem(R.id.listModeAction).isVisible = true

                        DocumentFilesAdapter.forMode(ViewMode.Grid, localFileAdapter.files, appKodein)
                    }
                }
                // Update the listeners and the adapter itself.
                recyclerView?.apply {
                    newAdapter.documentItemTapListener = localFileAdapter.documentItemTapListener
                    newAdapter.overflowButtonTapListener = localFileAdapter.overflowButtonTapListener
                    localFileAdapter.documentItemTapListener = null
                    localFileAdapter.overflowButtonTapListener = null

                    localFileAdapter.cleanUpRecyclerView(this)
                    localFileAdapter = newAdapter

                    setAdapter(localFileAdapter)
                    localFileAdapter.prepareRecyclerView(this)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Stops a pending filter delivery so it cannot update the adapter or views after the
        // fragment is destroyed.
        filterDocumentsSubscription?.unsubscribe()
        super.onDestroy()
    }

    abstract fun refreshFilesList()

    /**
     * Performs filtering of the given list of files.
     */
    internal fun filterFiles(files: List<File>, filterQuery: String?) {
        filterDocumentsSubscription?.unsubscribe()
        filterDocumentsSubscription = Observable.from(files)
                .filter { filterQuery.isNullOrBlank() || it.name.contains(filterQuery.toString(), true) }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { filteredFiles = it }
    }

    /**
     * Opens the details screen of the given file.
     */
    internal fun onFileDetailsButtonTapped(view: RecyclerView, file: File) {
        // The result is routed back to onActivityResult under FILE_DETAILS_REQUEST.
        startActivityForResult(FileDetailsActivity.getIntentForFile(view.context, file), FILE_DETAILS_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_DETAILS_REQUEST) {
            // Only a file deletion reloads the list; any other result code from the details screen
            // is ignored.
            if (resultCode == FileDetailsActivity.RESULT_FILE_DELETED) {
                refreshFilesList()
            }
        } else {
            // Results for request codes this fragment did not start are passed to the default
            // handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
