package com.pspdfkit.viewer.filesystem.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.pspdfkit.animation.FadeAnimations
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.ui.MainToolbarHost
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter
import com.pspdfkit.viewer.shared.utils.logged
import com.pspdfkit.viewer.ui.BackPressConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

open class DirectoryFragment : FileListFragment(), BackPressConsumer {

    // Observable property that emits events when the root directory is swapped.
    var rootDirectory: Directory? by Delegates.observable(null) { _, old, new ->
        if (old != new) {
            onRootDirectoryChanged()
        }
    }

    // Observable property that holds the root directory's display label.
    var rootDirectoryLabel: String? by Delegates.observable(null) { _, old, new ->
        if (old != new) {
            onRootDirectoryLabelChanged()
        }
    }

    // Observable property that emits events when the current directory is swapped.
    var currentDirectory: Directory? by Delegates.observable(null) { _, old, _ ->
        // Save current directory scroll position.
        if (null != old) {
            // Before moving away, remember how far the previous directory was scrolled, so
            // returning to it restores the position. A value of -1 means no item was visible, so
            // nothing is stored.
            val recycler = recyclerView
            val layoutManager = recycler?.layoutManager
            val firstVisiblePosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
            if (firstVisiblePosition != -1) {
                scrollPositionCache[old.identifier.toString()] = firstVisiblePosition
            }
        }

        // This refreshes the listing and re-arms the scroll restore before listeners and the
        // search fragment see the new value.
        onCurrentDirectoryChanged()
        onDirectoryChangeListener?.invoke(currentDirectory)

        // also tell 'currentSearchFragment' about the change
        currentSearchFragment?.currentDirectory = currentDirectory

        // the current directory is not necessarily one of the parents of the breadcrumb directory so this is necessary
        pushBreadcrumb()
    }

    // Optional callback invoked each time the current directory has been changed.
    var onDirectoryChangeListener: ((directory: Directory?) -> Unit)? = null

    // Optional callback invoked each time an error occurs.
    var onErrorListener: ((fragment: DirectoryFragment, error: Throwable?) -> Unit)? = null

    // Optional factory for creating a custom view for temporary directory listing errors
    var listingErrorViewFactory: ((content: FrameLayout, exception: Throwable) -> View)? = null

    val fileSystemConnectionStore: FileSystemConnectionStore by inject()

    private val scrollPositionCache = hashMapOf<String, Int>()

    private var currentConnectionSubscription: Disposable? = null

    private var observeCurrentDirectory: Disposable? = null

    var currentSearchFragment: SearchFragment? = null
        set(currentSearchFragment) {
            field = currentSearchFragment

            // tell 'currentSearchFragment' about the current directory
            currentSearchFragment?.currentDirectory = currentDirectory
        }

    private var shouldScrollToCachedPosition = true

    private var runningDirectoryListing: Disposable? = null
    private var restoreDirectoriesSubscription: Disposable? = null
    private var fileListRefreshRetryTimeout: Disposable? = null
    private var progressInfoViewTimeout: Disposable? = null

    private var errorViewContainer: FrameLayout? = null

    private fun hideErrorView() {
        errorViewContainer?.let { container ->
            FadeAnimations.fadeOut(container)
                    .doOnAnimationEnd { container.visibility = View.GONE }
                    .subscribe()
        }
    }

    internal fun onCurrentDirectoryChanged() {
        observeCurrentDirectory?.dispose()

        // Errors from the content watcher are logged and swallowed, so a failing watcher only
        // stops auto-refresh and doesn't fail the fragment. Each change event triggers a full
        // relist.
        observeCurrentDirectory = currentDirectory?.observeContentChanges()
                ?.doOnError(logged)
                ?.onErrorResumeNext { Observable.empty() }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { _ ->
                    refreshFilesList()
                }

        // Reset this flag so we scroll to saved position on files refreshed.
        shouldScrollToCachedPosition = true

        // While files are loading, we should hide the lists.
        recyclerView?.let { recycler ->
            if (recycler.visibility != View.GONE) {
                FadeAnimations.fadeOut(recycler, 120L)
                        .doOnAnimationEnd { recycler.visibility = View.GONE }
                        .subscribe()
            }
        }

        // While we may load the files, also hide the empty view placeholder.
        emptyViewContainer?.let { emptyViewContainer ->
            if (emptyViewContainer.visibility != View.GONE) {
                FadeAnimations.fadeOut(emptyViewContainer, 120L)
                        .doOnAnimationEnd { emptyViewContainer.visibility = View.GONE }
                        .subscribe()
            }
        }

        // While we may load the files, also remove the error view placeholder.
        hideErrorView()

        // With animations disabled, refreshFilesList delays the listing by
        // ITEM_ANIMATIONS_DEBOUNCE_MILLIS. The success and error handlers turn animations back on.
        disableFileAnimations()
        refreshFilesList()
    }

    private fun onDirectoryListError(error: Throwable) {
        val container = errorViewContainer
        // Only temporary listing errors, when an error view factory and container exist, get an
        // inline error view and an automatic retry. Every other error goes to onErrorListener.
        if (error is TemporaryDirectoryListingError && listingErrorViewFactory != null && container != null) {
            container.removeAllViews()
            listingErrorViewFactory?.let {
                container.addView(it(container, error))
            }

            FadeAnimations.fadeIn(container)
                .doOnAnimationStart { container.visibility = View.VISIBLE }
                .subscribe()

            // Retry after some time
            val retryInterval = 5000
            // The list is retried 5000 ms later. The next refreshFilesList call disposes this
            // timer, so retries never pile up.
            fileListRefreshRetryTimeout = Observable
                .timer(retryInterval.toLong(), TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ -> refreshFilesList() }
        } else {
            onErrorListener?.invoke(this, error)
        }

        // The progress timer is set back to null so the next refresh can start a new one.
        // refreshFilesList only starts a timer when this is null.
        progressInfoViewTimeout?.dispose()
        progressInfoViewTimeout = null
        enableFileAnimations()
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onDirectoryListSuccess(value: List<FileSystemResource>) {
        progressInfoViewTimeout?.dispose()
        progressInfoViewTimeout = null
        files = value
        hideErrorView()
        enableFileAnimations()
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Called each time the root directory has been changed.
     */
    internal fun onRootDirectoryChanged() {
        setBreadcrumbDirectory(rootDirectory)
        // The breadcrumb is set before currentDirectory because the currentDirectory observer
        // calls pushBreadcrumb, which must already see the new breadcrumb.
        currentDirectory = rootDirectory
        currentConnectionSubscription?.dispose()
        // A false value from the connection's connected stream is reported as an IOException. The
        // subscription is replaced whenever the root changes.
        currentConnectionSubscription = rootDirectory?.connection?.connected?.let {
            val subscription = it.subscribe { connected ->
                if (!connected) {
                    // Forward the error on a closed connection to the error listener.
                    onErrorListener?.invoke(this, IOException("Connection was closed."))
                }
            }

            subscription
        }
    }

    /**
     * Called each time the root directory label has been changed.
     */
    internal fun onRootDirectoryLabelChanged() {
        pushBreadcrumb()
    }

    /**
     * Updates the breadcrumb and reflects current directory changes.
     */
    internal fun pushBreadcrumb() {
        // Pushing breadcrumbs without a MainToolbarHost does not make sense at all.
        val toolbarHost: MainToolbarHost? = mainToolbarHost
        if (null == toolbarHost) {
            return
        }

        // If the breadcrumb directory has not been defined, remove the breadcrumb from display.
        var crumbResource = breadcrumbDirectory
        if (null == crumbResource) {
            toolbarHost.clearBreadcrumb()
            return
        }

        // Take the breadcrumb resource and climb up until we find the root. This is so that we
        // collect all required parent resources for display within the breadcrumb list.
        val crumbs = ArrayList<Directory>()
        // The code climbs parents until it reaches null. For example, directory D with parent P,
        // whose parent R has no parent, yields [D, P, R], which is then reversed to [R, P, D].
        while (null != crumbResource) {
            crumbs.add(crumbResource)
            crumbResource = crumbResource.parent
        }

        // Create the breadcrumb so that it contains elements ordered from ancestor to descendant.
        Collections.reverse(crumbs)
        // Assigning currentDirectory always runs its observer and relists, even for the same
        // directory, because that observer has no old != new check. Comparing first avoids a
        // needless reload.
        toolbarHost.setBreadcrumb(crumbs, currentDirectory, rootDirectoryLabel) { navigator ->
            if (navigator != currentDirectory) {
                currentDirectory = navigator
            }
        }
    }

    // The directory shown at the end of the breadcrumb
    private var breadcrumbDirectory: Directory? = null

    internal fun setBreadcrumbDirectory(directory: Directory?) {
        breadcrumbDirectory = directory
        pushBreadcrumb()
    }

    override fun filterFiles(unFilteredFiles: List<FileSystemResource>): List<FileSystemResource> {
        var result = unFilteredFiles
        // Operations are applied in list order, each receiving the previous one's output.
        for (fileOperation in currentOperations) {
            result = fileOperation.prepareForDisplay(currentDirectory, result)
        }
        return result
    }

    override fun onAdapterChanged(adapter: FileAdapter) {
        // Cached positions index into the old adapter's items, so they are meaningless for a new
        // adapter.
        scrollPositionCache.clear()
    }

    override fun onAdapterContentsUpdated() {
        super.onAdapterContentsUpdated()

        val recycler = recyclerView
        val layoutManager = recycler?.layoutManager as? LinearLayoutManager
        // We want to scroll to the previous position only immediately after changing directories.
        if (layoutManager != null && shouldScrollToCachedPosition) {
            // The key is the identifier string, or "null" when there is no current directory,
            // matching how positions are stored. A directory with no cached entry starts at the
            // top.
            val positionOfCurrentDir = scrollPositionCache[currentDirectory?.identifier.toString()]
            if (null == positionOfCurrentDir) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            } else {
                layoutManager.scrollToPositionWithOffset(positionOfCurrentDir, 0)
            }
            // Restoring only once per directory change keeps later content refreshes from jumping
            // away from where the user has scrolled.
            shouldScrollToCachedPosition = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // tell 'currentSearchFragment' about the current directory
        currentSearchFragment?.currentDirectory = currentDirectory
    }

    override fun onBackPressed(activity: FragmentActivity): Boolean {
        // At the root, false is returned so the activity handles back itself.
        val isRootDirectory = (currentDirectory == rootDirectory)
        if (!isRootDirectory) {
            // Pop the directory stack so we visually move to the parent directory.
            currentDirectory = currentDirectory?.parent
            return true
        }

        // Reset the current directory in the search fragment.
        currentSearchFragment?.currentDirectory = null
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onSaveInstanceState always writes STATE_SCROLL_POSITIONS, so a bundle saved by this
        // fragment contains it. API 33 and later use the typed lookup.
        if (null != savedInstanceState) {
            scrollPositionCache.clear()
            @Suppress("UNCHECKED_CAST")
            val cache = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(STATE_SCROLL_POSITIONS, java.util.HashMap::class.java)!! as Map<String, Int>
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(STATE_SCROLL_POSITIONS) as Map<String, Int>
            }
            scrollPositionCache.putAll(cache)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainToolbarHost?.clearBreadcrumb()
        currentConnectionSubscription?.dispose()
        currentConnectionSubscription = null

        observeCurrentDirectory?.dispose()
        observeCurrentDirectory = null

        fileListRefreshRetryTimeout?.dispose()
        fileListRefreshRetryTimeout = null

        runningDirectoryListing?.dispose()
        runningDirectoryListing = null

        progressInfoViewTimeout?.dispose()
        progressInfoViewTimeout = null

        restoreDirectoriesSubscription?.dispose()
        restoreDirectoriesSubscription = null
    }

    override fun onFileSystemResourceTapped(resource: FileSystemResource) {
        if (resource is Directory) {
            // If this is a directory, make it the end of the breadcrumb.
            setBreadcrumbDirectory(resource)

            // If this resource is a directory, navigate to it.
            currentDirectory = resource
        } else {
            super.onFileSystemResourceTapped(resource)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Each directory key is written only when non-null. onViewCreated restores directories
        // only if root, current and breadcrumb are all present.
        rootDirectoryLabel?.let {
            outState.putString(STATE_ROOT_DIRECTORY_LABEL, it)
        }

        rootDirectory?.let {
            outState.putString(STATE_ROOT_DIRECTORY, it.identifier.toString())
        }

        currentDirectory?.let {
            outState.putString(STATE_CURRENT_DIRECTORY, it.identifier.toString())
        }

        breadcrumbDirectory?.let {
            outState.putString(STATE_BREADCRUMB_DIRECTORY, it.identifier.toString())
        }

        // Save the scroll position of the current state.
        val recycler = recyclerView
        val layoutManager = recycler?.layoutManager
        val firstVisiblePosition = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
        if (firstVisiblePosition != -1) {
            scrollPositionCache[currentDirectory?.identifier.toString()] = firstVisiblePosition
        }

        outState.putSerializable(STATE_SCROLL_POSITIONS, scrollPositionCache)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let { bundle ->
            // Retrieve all state strings that uniquely identify the root, current and breadcrumb directory.
            val root = bundle.getString(STATE_ROOT_DIRECTORY)
            val current = bundle.getString(STATE_CURRENT_DIRECTORY)
            val breadcrumbs = bundle.getString(STATE_BREADCRUMB_DIRECTORY)
            rootDirectoryLabel = bundle.getString(STATE_ROOT_DIRECTORY_LABEL)

            // If any of the three identifiers is missing, only the label is restored.
            if (root != null && current != null && breadcrumbs != null) {
                val rootDirectory = ResourceIdentifier(root)
                val currentDirectory = ResourceIdentifier(current)
                val breadcrumbDirectory = ResourceIdentifier(breadcrumbs)

                // Every emission of the connections list repeats the lookup. All three identifiers
                // are resolved on the connection that owns the root.
                restoreDirectoriesSubscription?.dispose()
                restoreDirectoriesSubscription = fileSystemConnectionStore.connections.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ connections ->
                        try {
                            val connection = connections.firstOrNull { it.identifier == rootDirectory.connectionIdentifier }
                            if (connection != null) {
                                // If any resource fails to load or isn't a Directory, the whole
                                // zip fails and a single generic error is reported.
                                Single.zip(
                                    Single.zip(
                                        connection.getResource(rootDirectory).cast(Directory::class.java),
                                        connection.getResource(currentDirectory).cast(Directory::class.java)
                                    ) { rootDir, currentDir ->
                                        Pair(rootDir, currentDir)
                                    },
                                    connection.getResource(breadcrumbDirectory).cast(Directory::class.java)
                                ) { directories, breadcrumbDir ->
                                    Triple(directories.first, directories.second, breadcrumbDir)
                                }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeBy(onError = {
                                        onErrorListener?.invoke(this, IllegalStateException("Couldn't load the directories."))
                                    }, onSuccess = { directories ->
                                        this.rootDirectory = directories.first
                                        this.currentDirectory = directories.second
                                        setBreadcrumbDirectory(directories.third)
                                    })
                            } else {
                                onErrorListener?.invoke(this, IllegalStateException("No connection with identifier '${rootDirectory.connectionIdentifier}' was found."))
                            }
                        } catch (error: Throwable) {
                            onErrorListener?.invoke(this, error)
                        }
                    }, { error ->
                        onErrorListener?.invoke(this, error)
                    })
            }
        }

        // A root assigned before the view existed gets its breadcrumb pushed here.
        rootDirectory?.let {
            setBreadcrumbDirectory(it)
        }

        // When using a DirectoryFragment, the default empty view will be set to the one describing an empty folder.
        LayoutInflater.from(view.context).inflate(R.layout.empty_folder, emptyViewContainer, true)
        emptyViewContainer?.findViewById<ImageView>(R.id.emptyIcon)?.setColorFilter(view.context.getColor(com.pspdfkit.viewer.shared.R.color.emptyPlaceholderImage))

        errorViewContainer = view.findViewById(R.id.errorContainer)
    }

    override fun refreshFilesList() {
        // Cancelling the previous listing keeps a late result from an earlier directory from
        // overwriting the new one. A pending retry is cancelled for the same reason.
        runningDirectoryListing?.dispose()
        runningDirectoryListing = null
        fileListRefreshRetryTimeout?.dispose()
        fileListRefreshRetryTimeout = null
        // Only show progress info view if not already visible (timer running)
        if (progressInfoViewTimeout == null) {
            // The progress info view appears only if listing takes longer than 10 seconds. If
            // progressInfoViewFactory is null, the Maybe completes empty and nothing is shown.
            progressInfoViewTimeout = Maybe.fromCallable { progressInfoViewFactory }
                .delaySubscription(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = logged, onSuccess = { showProgressInfoView() })
        }
        val currentDir = currentDirectory
        if (currentDir != null) {
            var observable = currentDir.list()
                .subscribeOn(Schedulers.io())
            if (!fileAnimationsEnabled) {
                observable = observable.delay(ITEM_ANIMATIONS_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, Schedulers.computation())
            }
            runningDirectoryListing = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onDirectoryListSuccess(it) },
                    { onDirectoryListError(it) }
                )
        } else {
            // With no current directory, the list is cleared through the normal success path.
            onDirectoryListSuccess(listOf())
        }
    }

    companion object {
        const val STATE_ROOT_DIRECTORY = "rootDirectory"
        const val STATE_ROOT_DIRECTORY_LABEL = "rootDirectoryLabel"
        const val STATE_CURRENT_DIRECTORY = "currentDirectory"
        const val STATE_BREADCRUMB_DIRECTORY = "breadcrumbDirectory"

        const val STATE_SCROLL_POSITIONS = "scrollPositions"
    }
}
