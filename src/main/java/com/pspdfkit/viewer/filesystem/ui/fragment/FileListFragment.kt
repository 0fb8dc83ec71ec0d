/*
 * Shows a directory listing in a RecyclerView and keeps per-list display settings (view mode, sort
 * mode, sort direction, viewing options) in the default SharedPreferences. Data flows from `files`
 * through `filterFiles`, which applies the running file operations, into the `filteredFiles`
 * setter. That setter waits for layout, picks a fade between the list and the empty view, pushes
 * the items into the adapter and scrolls to any pending target. The adapter is built in onCreate,
 * before the view exists, and attached in onViewCreated. Settings are reread in onResume and
 * written in onPause and after every picker change, and a view-mode change swaps in a new adapter.
 * Listeners for file actions, multi-selection and running operations are active only between
 * onStart and onStop.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pspdfkit.animation.FadeAnimations
import com.pspdfkit.animation.moveAndFade
import com.pspdfkit.viewer.FileContentProvider
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.isImage
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.ui.FileViewingOption
import com.pspdfkit.viewer.filesystem.ui.MainToolbarHost
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter
import com.pspdfkit.viewer.filesystem.ui.widget.ViewModePicker
import com.pspdfkit.viewer.modules.DocumentActions
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.MultiSelectionHandlerListener
import com.pspdfkit.viewer.modules.fileactions.FileOperation
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.waitForLayout
import com.pspdfkit.viewer.ui.widget.FileActionsPopup
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import com.pspdfkit.viewer.shared.utils.debug

/** How long a listing waits while item animations are off, so a directory change doesn't animate. */
internal const val ITEM_ANIMATIONS_DEBOUNCE_MILLIS = 300L

/**
 * Subclasses supply the listing by assigning `files` and must implement refreshFilesList, which
 * the swipe-to-refresh gesture calls.
 */
abstract class FileListFragment : Fragment(), FileActions.FileActionsListener {

    /**
     * Preference keys are built as prefix + viewModeKey + suffix, so each list keeps its own
     * settings; with the default key "files" the sort mode is stored under
     * "ViewMode_files_SortMode".
     */
    companion object {
        internal const val PREFERENCES_KEY_VIEWMODE_PREFIX = "ViewMode_"

        internal const val PREFERENCES_KEY_SUFFIX_VIEWMODE = "_ViewMode"
        internal const val PREFERENCES_KEY_SUFFIX_SORTMODE = "_SortMode"
        internal const val PREFERENCES_KEY_SUFFIX_SORTASCENDING = "_SortAscending"
        internal const val PREFERENCES_KEY_SUFFIX_FILE_VIEWING_OPTIONS = "_FileViewingOptions"

        /**
         * Used only when nothing is stored yet for the current viewModeKey;
         * syncViewModeFromPreferences falls back to the adapter's current values instead.
         */
        internal val DEFAULT_VIEW_MODE = ViewMode.GRID
        internal val DEFAULT_SORT_MODE = SortMode.NAME
        internal const val DEFAULT_SORT_ASCENDING = true
    }

    /**
     * List of default click handlers for file system resources. Each click handler is called in order
     * and should return true if it handled the tap.
     */
    private val resourceTapHandlers = listOf<(FileSystemResource) -> Boolean>(
        handlePdf(),
        handleImage(),
        handleRemoteFile(),
        handleViewInAnotherAppFile()
    )

    /**
     * Set in onAttach only when the hosting activity implements the interface and cleared in
     * onDetach, so every toolbar call goes through a null-safe access.
     */
    var mainToolbarHost: MainToolbarHost? = null
    /**
     * The four collaborators are injected lazily by Koin on first access.
     */
    val fileDocumentViewer: FileDocumentViewer by inject()
    val documentActions: DocumentActions by inject()
    val fileActions: FileActions by inject()
    val multiSelectionHandler: MultiSelectionHandler by inject()

    /**
     * The setter emits false on fileAnimationSubject, which holds back any pending enable/disable
     * of item animations until this listing has been laid out. It also stops the refresh spinner
     * and recomputes the displayed list from the raw value.
     */
    var files = emptyList<FileSystemResource>()
        set(value) {
            field = value
            fileAnimationSubject.onNext(false)
            swipeRefreshLayout?.isRefreshing = false
            filteredFiles = filterFiles(field)
        }

    /**
     * Starts as true, meaning no listing is in flight; the files setter pushes false and the
     * filteredFiles setter pushes true again once the items are applied.
     */
    private val fileAnimationSubject = BehaviorSubject.createDefault(true)

    /**
     * Created in onCreate and replaced only through swapAdapter or setViewMode; it outlives the
     * view, which is why it is stopped in onDestroy.
     */
    var fileAdapter: FileAdapter? = null

    /**
     * Null until onViewCreated runs initRecyclerView, so code that touches the view must tolerate
     * null.
     */
    var recyclerView: RecyclerView? = null

    var emptyViewContainer: FrameLayout? = null
    private var progressInfoViewContainer: FrameLayout? = null
    /**
     * Called with the progress container each time showProgressInfoView runs, so it must return a
     * fresh view every time.
     */
    var progressInfoViewFactory: ((ViewGroup) -> View)? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Subscription to running operations, opened in onStart and disposed in onStop.
     */
    var operationsDisposable: Disposable? = null

    /**
     * Latest list of running operations, applied in order by filterFiles on every recompute.
     */
    var currentOperations = emptyList<FileOperation>()

    /**
     * lateinit: assigned only in initViewModePicker, so reading it before onViewCreated, or when
     * the context was null there, throws UninitializedPropertyAccessException.
     */
    lateinit var viewModePicker: ViewModePicker
    lateinit var viewModePopup: PopupWindow
    /**
     * Built once in onCreate and reused for every overflow tap; stays null if no context was
     * available then.
     */
    private var fileActionsPopup: FileActionsPopup? = null

    /**
     * Holds at most one pending animation-mode request; each new enable or disable disposes the
     * previous one, so the last call wins.
     */
    private var fileAnimationModeChangeDisposable: Disposable? = null

    /**
     * The list/empty-view fade currently running; disposed when a new listing has to bring a GONE
     * list back.
     */
    private var recyclerViewAnimation: Disposable? = null

    /**
     * Set by onDirectoryCreated and onFileRenamed. It is consumed by onAdapterContentsUpdated and,
     * while set, suppresses the fade-in so the scroll and highlight stay visible.
     */
    private var fileToScrollTo: FileSystemResource? = null

    /**
     * Read on every filteredFiles layout pass to add or remove the RecyclerView item animator.
     */
    var fileAnimationsEnabled = true
        private set

    /**
     * Every selection event rebinds all rows so each item reflects its selected state.
     * Motion-event splitting is on only while selecting, which lets separate fingers touch
     * different items during multi-selection.
     */
    private val multiSelectionListener = object : MultiSelectionHandlerListener {
        override fun onStartedSelecting() {
            recyclerView?.isMotionEventSplittingEnabled = true
            fileAdapter?.notifyDataSetChanged()
        }

        override fun onFinishedSelecting() {
            recyclerView?.isMotionEventSplittingEnabled = false
            fileAdapter?.notifyDataSetChanged()
        }

        override fun onSelectionChanged() {
            fileAdapter?.notifyDataSetChanged()
        }
    }

    private var filterDocumentsSubscription: Disposable? = null

    /**
     * If the layout already exists it is updated at once; otherwise initSwipeRefresh reads the
     * value when the view is created, so setting it early also works.
     */
    var enableSwipeRefresh by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            swipeRefreshLayout?.isEnabled = new
        }
    }

    /**
     * Changing the key reloads the adapter from the new key's stored settings, which fall back to
     * defaults when none exist. The swap carries over the current items, and the settings are then
     * written back under the new key. The reload needs an attached context.
     */
    var viewModeKey: String by Delegates.observable("files") { _, old, new ->
        if (old != new) {
            val newAdapter = createAdapterFromSavedViewMode()
            swapAdapter(newAdapter)

            // Save the view mode for the new key.
            saveCurrentViewMode()
        }
    }

    /**
     * The spinner started by swipe-to-refresh stops only when `files` is assigned again.
     */
    abstract fun refreshFilesList()

    /**
     * Animate the adapter change.
     */
    private fun animateAdapterChange(recyclerView: RecyclerView, adapter: FileAdapter) {
        // On a visible list the old content slides down 20 px and fades out over 100 ms. The
        // adapter is switched at the end of that step, and the view jumps to -20 px and slides
        // back to 0 while fading in.
        if (recyclerView.visibility != View.GONE) {
            recyclerView.moveAndFade(translationDeltaY = 20f, toAlpha = 0f, duration = 100)
                .doOnAnimationEnd {
                    recyclerView.adapter = adapter
                    recyclerView.translationY = -20f
                }
                .andThen(recyclerView.moveAndFade(translationDeltaY = 0f, toAlpha = 1f, duration = 100))
                .subscribe()
        } else {
            // A GONE list has nothing to fade out, so the adapter is attached and the view is made
            // visible, transparent and offset by -20 px as the first animation becomes ready.
            recyclerView.moveAndFade(translationDeltaY = 20f, toAlpha = 0f, duration = 100)
                .doOnAnimationReady {
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.adapter = adapter
                    recyclerView.translationY = -20f
                    recyclerView.alpha = 0f
                }
                .andThen(recyclerView.moveAndFade(translationDeltaY = 0f, toAlpha = 1f, duration = 100))
                .subscribe()
        }
    }

    private fun applyMenuPopupAnimation(viewModePopup: PopupWindow) {
        viewModePopup.animationStyle = R.style.PopupMenuAnimation
    }

    /**
     * Stored names must match the enum constants exactly, because valueOf throws on any other
     * string. The adapter starts with no items; swapAdapter or the filteredFiles setter fills it.
     */
    internal fun createAdapterFromSavedViewMode(): FileAdapter {
        // Get the view mode, sort mode and sort ascending settings from shared preferences
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val viewMode = ViewMode.valueOf(preferences.getString(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_VIEWMODE, DEFAULT_VIEW_MODE.name)!!)
        val sortMode = SortMode.valueOf(preferences.getString(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTMODE, DEFAULT_SORT_MODE.name)!!)
        val sortAscending = preferences.getBoolean(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTASCENDING, DEFAULT_SORT_ASCENDING)
        val fileViewingOptions = getFileOptionsOrDefault(preferences)

        // Return the adapter from the loaded settings.
        return createAdapterFromViewMode(viewMode, sortMode, sortAscending, fileViewingOptions)
    }

    /**
     * Builds an adapter for the given settings with an empty item list.
     */
    private fun createAdapterFromViewMode(viewMode: ViewMode, sortMode: SortMode, sortAscending: Boolean, fileViewingOptions: EnumSet<FileViewingOption>): FileAdapter {
        return FileAdapter.forMode(viewMode, sortMode, sortAscending, emptyList()).apply {
            fileOptions = fileViewingOptions
        }
    }

    /**
     * Checking for the key distinguishes "never saved" from "saved as empty". A user who turned
     * every option off gets an empty set back and is not reset to FOLDERS_ON_TOP.
     */
    private fun getFileOptionsOrDefault(preferences: SharedPreferences): EnumSet<FileViewingOption> {
        return if (preferences.contains(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_FILE_VIEWING_OPTIONS)) {
            val parsedOptionsSet = EnumSet.noneOf(FileViewingOption::class.java)
            val value = preferences.getStringSet(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_FILE_VIEWING_OPTIONS, emptySet())
            value?.let {
                // Each stored name is converted with valueOf and added to the EnumSet, so
                // duplicates collapse.
                it.map { option ->
                    val validOption = FileViewingOption.valueOf(option)
                    parsedOptionsSet.add(validOption)
                }
            }

            parsedOptionsSet
        } else {
            // Show folders on top as default option.
            EnumSet.of(FileViewingOption.FOLDERS_ON_TOP)
        }
    }

    /**
     * Returns the files that should be displayed.
     * Subclasses can override this to filter the files they want to show.
     */
    open fun filterFiles(files: List<FileSystemResource>): List<FileSystemResource> {
        // Apply the running file operations.
        return currentOperations.fold(files) { filteredFiles, operation ->
            operation.prepareForDisplay(null, filteredFiles)
        }
    }

    /**
     * Called after the adapter is created or replaced, or after its sort or options change.
     * onViewModeChanged and setViewMode call it again after swapAdapter has already done so, so
     * one change can reach an override twice.
     */
    open fun onAdapterChanged(adapter: FileAdapter) {
        // May be overridden by subclasses.
    }

    /**
     * API that subclasses can override when the item contents have changed.
     * Scrolls to the file defined by [fileToScrollTo].
     *
     * May be overridden by subclasses.
     */
    open fun onAdapterContentsUpdated() {
        // Runs after each listing is applied. It looks up the target's position, scrolls there 150
        // ms later and, when the scroll stops, waits another 150 ms and pulses the row to 1.25x
        // and back. Scrolling only happens with a LinearLayoutManager, which includes its grid
        // subclass.
        fileToScrollTo?.let { file ->
            val position = fileAdapter?.getPositionOfFile(file) ?: RecyclerView.NO_POSITION

            // NO_POSITION comes back when the file is not among the adapter's items or there is no
            // adapter; the target is still cleared below, so each target gets a single attempt.
            if (position != RecyclerView.NO_POSITION) {
                (recyclerView?.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    val smoothScroller = object : LinearSmoothScroller(context) {
                        override fun onStop() {
                            super.onStop()
                            // The pulse is skipped if the row is not laid out when the timer
                            // fires, because findViewByPosition then returns null.
                            Observable.timer(150, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // Uses the position captured when the scroll was scheduled.
                                    layoutManager
                                        .findViewByPosition(position)?.run {
                                            animate()
                                                .scaleX(1.25f)
                                                .scaleY(1.25f)
                                                .withEndAction {
                                                    animate()
                                                        .scaleX(1.0f)
                                                        .scaleY(1.0f)
                                                }.start()
                                        }
                                }
                        }
                    }

                    // Delay the scroll by 150 ms.
                    Observable.timer(150, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The target must be set on the scroller before startSmoothScroll
                            // hands it to the layout manager.
                            smoothScroller.targetPosition = position
                            layoutManager.startSmoothScroll(smoothScroller)
                        }
                }
            }

            // Reset selected state.
            fileToScrollTo = null
        }
    }

    /**
     * Any activity that doesn't implement MainToolbarHost leaves the host null, which turns all
     * toolbar callbacks into no-ops.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainToolbarHost = activity as? MainToolbarHost
    }

    /**
     * The adapter is built here, before the view exists, so initRecyclerView can attach it and
     * swapAdapter always has an adapter to replace. requireContext inside the builder is satisfied
     * because the fragment is attached by now.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fileAdapter = createAdapterFromSavedViewMode()
        onAdapterChanged(fileAdapter!!)

        // The popup is created only when a context is present; otherwise overflow taps do nothing.
        if (fileActions != null && documentActions != null) {
            context?.let { fileActionsPopup = FileActionsPopup(it, fileActions, documentActions, multiSelectionHandler) }
        }
    }

    /**
     * The inflated layout must provide the recyclerView, swipeRefreshLayout, emptyContainer and
     * progressInformationContainer ids used in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.pspdfkit.viewer.filesystem.R.layout.fragment_file_list, container, false)
    }

    /**
     * The adapter lives from onCreate to onDestroy, so it is stopped here and not in
     * onDestroyView.
     */
    override fun onDestroy() {
        fileAdapter?.onStop()
        super.onDestroy()
    }

    /**
     * Detaching the adapter unregisters the RecyclerView's observer, so the surviving adapter no
     * longer holds the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        mainToolbarHost = null
    }

    /**
     * The next listing scrolls to and pulses the new directory instead of fading the list in.
     */
    override fun onDirectoryCreated(createdDirectory: Directory) {
        // Scroll to the created directory.
        fileToScrollTo = createdDirectory
    }

    /**
     * Deletions need no local handling; the listing changes when `files` is reassigned.
     */
    override fun onFileDeleted(file: FileSystemResource) {
        // Do nothing.
    }

    /**
     * Same as directory creation: the renamed item becomes the scroll target of the next listing.
     */
    override fun onFileRenamed(file: FileSystemResource) {
        fileToScrollTo = file
    }

    /**
     * Handle overflow button taps.
     */
    open fun onFileSystemResourceOverflowButtonTapped(viewHolder: FileAdapter.ViewHolder, file: FileSystemResource) {
        // The popup is anchored to the row's overflow button.
        viewHolder.getOverflowButton().let { showFileOverflowPopupMenu(file, it) }
    }

    /**
     * Default behavior for tapping on a file system resource item.
     * Uses the [resourceTapHandlers] to decide what it should do when a specific file system resource was tapped.
     *
     * @param file The file system resource that was tapped.
     */
    open fun onFileSystemResourceTapped(file: FileSystemResource) {
        // Handlers run in order (PDF, image, remote file, then another app) and the first that
        // returns true stops the loop. A PDF that is also remote is therefore opened by the PDF
        // handler and never reaches the remote one. The last handler always returns false.
        for (resourceTapHandler in resourceTapHandlers) {
            if (resourceTapHandler.invoke(file)) {
                break
            }
        }
    }

    /**
     * Settings are saved and the toolbar callbacks removed, so the host cannot call into a paused
     * fragment; onResume registers them again.
     */
    override fun onPause() {
        super.onPause()

        // Save the current view mode.
        saveCurrentViewMode()

        mainToolbarHost?.setViewModeAction(null)
        mainToolbarHost?.setMainContentTopInsetListener(null)
    }

    /**
     * The view-mode button and inset listener are registered on every resume. The stored settings
     * are then reread, because another list using the same key may have changed them while this
     * one was paused.
     */
    override fun onResume() {
        super.onResume()

        mainToolbarHost?.setViewModeAction(::onChangeViewMode)
        mainToolbarHost?.setMainContentTopInsetListener { topInset ->
            recyclerView?.let {
                // Only the top padding is replaced by the inset; the other sides keep their
                // current values.
                it.setPadding(
                    it.paddingLeft,
                    topInset,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        }

        // Sync the current view mode.
        syncViewModeFromPreferences()
    }

    /**
     * All three registrations here are undone in onStop, so the fragment reacts to file actions,
     * selection and operations only while started.
     */
    override fun onStart() {
        super.onStart()

        // Listen for file actions.
        fileActions?.addListener(this)
        multiSelectionHandler.addMultiSelectionHandlerListener(multiSelectionListener)

        // Listen for running operations.
        operationsDisposable?.dispose()
        // Each emission replaces currentOperations and refilters the raw `files`, not the already
        // filtered list, so no operation is applied twice.
        operationsDisposable = fileActions?.observeRunningOperations()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { operations ->
                currentOperations = operations
                filteredFiles = filterFiles(files)
            }
    }

    /**
     * While stopped, running-operation changes no longer refilter the list; the next onStart
     * resubscribes and gets a fresh state.
     */
    override fun onStop() {
        super.onStop()

        fileActions?.removeListener(this)
        multiSelectionHandler.removeMultiSelectionHandlerListener(multiSelectionListener)
        operationsDisposable?.dispose()
    }

    /**
     * The adapter from onCreate is attached first. Both the list and the empty view then stay GONE
     * until the first filteredFiles assignment decides which one to show.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView(view)
        initSwipeRefresh(view)

        emptyViewContainer = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.emptyContainer)
        progressInfoViewContainer = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.progressInformationContainer)

        recyclerView?.visibility = View.GONE
        emptyViewContainer?.visibility = View.GONE

        initViewModePicker()

        // Every vertical scroll delta is forwarded to the toolbar host.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mainToolbarHost?.onContentScrolled(dy)
            }
        })
    }

    /**
     * Changes the view mode once the view mode button was tapped.
     */
    private fun onChangeViewMode(viewModeButton: View) {
        // The picker's listeners are set again on each open, and the picker is seeded from the
        // live adapter, so it always shows the current state. The popup is end-aligned under the
        // toolbar button.
        val adapter = fileAdapter
        if (adapter != null) {
            viewModePicker.setViewModeChangedListener { viewMode ->
                onViewModeChanged(viewMode)
            }
            viewModePicker.setSortModeChangedListener { sortMode, sortAscending ->
                onSortModeChanged(sortMode, sortAscending)
            }
            viewModePicker.setOptionsChangedListener { viewingOptions ->
                onFileOptionsChanged(viewingOptions)
            }
            viewModePicker.viewMode = adapter.viewMode
            viewModePicker.sortMode = adapter.sortMode
            viewModePicker.sortAscending = adapter.sortAscending
            viewModePicker.fileOptions = adapter.fileOptions
            viewModePopup.showAsDropDown(viewModeButton, 0, 0, Gravity.END)
        } else {
            debug(this, "Can't change view mode without existing adapter.")
        }
    }

    /**
     * Options change the adapter in place; no new adapter is needed. They are persisted right
     * away.
     */
    private fun onFileOptionsChanged(viewingOptions: EnumSet<FileViewingOption>) {
        val adapter = fileAdapter
        if (adapter != null) {
            adapter.fileOptions = viewingOptions
            saveCurrentViewMode()
            onAdapterChanged(adapter)
        } else {
            debug(this, "File options were changed without existing adapter.")
        }
    }

    /**
     * Changes the sorting mode.
     */
    private fun onSortModeChanged(sortMode: SortMode, sortAscending: Boolean) {
        // Sorting also changes the adapter in place and is persisted at once.
        val adapter = fileAdapter
        if (adapter != null) {
            adapter.sortMode = sortMode
            adapter.sortAscending = sortAscending
            saveCurrentViewMode()
            onAdapterChanged(adapter)
        } else {
            debug(this, "Sort mode was changed without existing adapter.")
        }
    }

    /**
     * Changes the view mode.
     */
    private fun onViewModeChanged(viewMode: ViewMode) {
        // A different view mode needs a different adapter from forMode. Sort settings, items and
        // options are carried over, and swapAdapter runs the transition.
        val adapter = fileAdapter
        if (adapter != null) {
            val newAdapter = FileAdapter.forMode(viewMode, adapter.sortMode, adapter.sortAscending, adapter.items)
            newAdapter.fileOptions = adapter.fileOptions
            swapAdapter(newAdapter)
            saveCurrentViewMode()
            onAdapterChanged(newAdapter)
        } else {
            debug(this, "View mode was changed without existing adapter")
        }
    }

    /**
     * Saves the current view mode.
     */
    internal fun saveCurrentViewMode() {
        // All four settings are written in one editor under the current viewModeKey. The options
        // are stored as the set of their enum names, which getFileOptionsOrDefault parses back.
        val adapter = fileAdapter
        if (adapter != null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            preferences.edit {
                putString(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_VIEWMODE, adapter.viewMode.name)
                putString(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTMODE, adapter.sortMode.name)
                putBoolean(PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTASCENDING, adapter.sortAscending)
                putStringSet(
                    PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_FILE_VIEWING_OPTIONS,
                    adapter.fileOptions.map { option -> option.name }.toSet()
                )
            }
        } else {
            debug(this, "Can't save current view mode without existing adapter.")
        }
    }

    @Suppress("DEPRECATION")
    private fun setBackground(popupWindow: PopupWindow) {
        // A null drawable removes the popup window's default background.
        popupWindow.setBackgroundDrawable(null)
    }

    /**
     * Inside run, `recyclerView` still refers to the fragment property. Tap listeners are wired
     * only onto the adapter present now; later adapters inherit them through swapAdapter.
     */
    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(com.pspdfkit.viewer.filesystem.R.id.recyclerView)
        recyclerView?.run {
            setHasFixedSize(false)
            isMotionEventSplittingEnabled = false
            isVerticalScrollBarEnabled = true
            (recyclerView as RecyclerView).adapter = fileAdapter
            fileAdapter?.let {
                it.itemTapListener = { fileSystemResource -> onFileSystemResourceTapped(fileSystemResource) }
                it.overflowButtonTapListener = { viewHolder, fileSystemResource -> onFileSystemResourceOverflowButtonTapped(viewHolder, fileSystemResource) }
            }
        }
    }

    private fun initSwipeRefresh(view: View) {
        // The layout must contain this id, because a missing view throws on the non-null
        // assertion.
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(com.pspdfkit.viewer.filesystem.R.id.swipeRefreshLayout)!!.also {
            it.isEnabled = enableSwipeRefresh

            // Wire the refresh listener.
            it.setOnRefreshListener {
                // Each pull delegates to the subclass; the spinner keeps showing until `files` is
                // assigned.
                refreshFilesList()
            }
        }
    }

    /**
     * The picker and popup are created once per view. When the context is null both lateinit
     * properties stay unassigned.
     */
    private fun initViewModePicker() {
        context?.let {
            val viewModePicker = ViewModePicker(it)
            this.viewModePicker = viewModePicker
            // The popup uses its own theme resource.
            viewModePopup = PopupWindow(ContextThemeWrapper(it, R.style.CustomPopupTheme)).apply {
                contentView = viewModePicker
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Outside-touchable plus focusable makes a tap outside the popup dismiss it;
                // overlapAnchor lets it cover the toolbar button.
                overlapAnchor = true
                setBackground(this)
                applyMenuPopupAnimation(this)
                isOutsideTouchable = true
                isFocusable = true
            }
        }
    }

    /**
     * Missing keys fall back to the adapter's own values, so they never count as a change. Viewing
     * options are not reread. For example, a stored GRID against a LIST adapter builds a new
     * adapter, while the same mode with only sortAscending flipped updates the adapter in place.
     * Nothing is saved here.
     */
    private fun syncViewModeFromPreferences() {
        val adapter = fileAdapter
        if (adapter != null) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val viewMode = ViewMode.valueOf(
                preferences
                    .getString(
                        PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_VIEWMODE,
                        adapter.viewMode.name
                    )!!
            )
            val sortMode = SortMode.valueOf(
                preferences
                    .getString(
                        PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTMODE,
                        adapter.sortMode.name
                    )!!
            )
            val sortAscending = preferences
                .getBoolean(
                    PREFERENCES_KEY_VIEWMODE_PREFIX + viewModeKey + PREFERENCES_KEY_SUFFIX_SORTASCENDING,
                    adapter.sortAscending
                )

            // Apply the saved settings if they differ from the current adapter.
            val changedViewMode = viewMode != adapter.viewMode
            val changedSorting = sortMode != adapter.sortMode || sortAscending != adapter.sortAscending
            if (changedViewMode || changedSorting) {
                if (changedViewMode) {
                    // The view mode changed, so create a new adapter.
                    val newAdapter = FileAdapter.forMode(viewMode, sortMode, sortAscending, adapter.items)
                    newAdapter.fileOptions = adapter.fileOptions
                    swapAdapter(newAdapter)
                } else {
                    adapter.sortMode = sortMode
                    adapter.sortAscending = sortAscending
                    onAdapterChanged(adapter)
                }
            }
        }
    }

    /**
     * Tap listeners move to the new adapter, and the old adapter's listeners are
     * cleared. Items are copied even without a recycler view, so the swap works before the view
     * exists.
     */
    internal fun swapAdapter(adapter: FileAdapter) {
        // The old adapter's listeners are cleared, so it cannot dispatch taps after being
        // replaced. Without an existing adapter the new one is dropped and only a debug message is
        // logged.
        val oldAdapter = fileAdapter

        if (oldAdapter != null) {
            val recyclerView = recyclerView
            if (recyclerView != null) {
                adapter.itemTapListener = oldAdapter.itemTapListener
                adapter.overflowButtonTapListener = oldAdapter.overflowButtonTapListener
                oldAdapter.itemTapListener = null
                oldAdapter.overflowButtonTapListener = null
                animateAdapterChange(recyclerView, adapter)
            }
            // Items are copied after the animation starts; the RecyclerView only switches to the
            // new adapter from the animation callback.
            adapter.items = oldAdapter.items
            fileAdapter = adapter
            onAdapterChanged(adapter)
        } else {
            debug(this, "Can't swap adapter. Existing adapter was missing.")
        }
    }

    /**
     * Sets the view mode, sort mode and file options. Must be called from the UI thread.
     */
    fun setViewMode(viewMode: ViewMode, sortMode: SortMode, sortAscending: Boolean, fileViewingOptions: EnumSet<FileViewingOption>) {
        // Calls made off the main thread only log and change nothing.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            val adapter = createAdapterFromViewMode(viewMode, sortMode, sortAscending, fileViewingOptions)
            // Before any adapter exists there is nothing to animate. The new adapter is installed
            // directly, and the filteredFiles setter fills it with the current listing.
            if (fileAdapter != null) {
                swapAdapter(adapter)
            } else {
                fileAdapter = adapter
                filteredFiles = filterFiles(files)
            }
            saveCurrentViewMode()
            onAdapterChanged(adapter)
        } else {
            debug(this, "Can't call setViewMode() from non-UI thread.")
        }
    }

    private fun showFileOverflowPopupMenu(file: FileSystemResource, view: View) {
        // The single reused popup is dismissed first. The subclass hook runs before the resource
        // is set and the popup is shown again at the new anchor.
        fileActionsPopup?.apply {
            dismiss()
            prepareFileActionsPopup(this)
            fileSystemResource = file
            showAsDropDown(view)
        }
    }

    open fun prepareFileActionsPopup(fileActionsPopup: FileActionsPopup) {
        // Can be overridden by subclasses.
    }

    /**
     * Displays the view created by [progressInfoViewFactory] on top of the file list.
     */
    fun showProgressInfoView() {
        // Any earlier progress view is removed first; without a factory the container is simply
        // left empty.
        progressInfoViewContainer?.run {
            removeAllViews()
            progressInfoViewFactory?.let { factory ->
                addView(factory(this))
            }
        }
    }

    /**
     * Removes the progress info view.
     */
    private fun hideProgressInfoView() {
        // Clears the container that showProgressInfoView fills.
        progressInfoViewContainer?.removeAllViews()
    }

    /**
     * Disables the file item animations. They will not be shown until enableFileAnimations is called.
     */
    fun disableFileAnimations() {
        // The BehaviorSubject hands its current value to the new subscriber at once. When no
        // listing is in flight (true), animations turn off immediately; otherwise the change waits
        // until the filteredFiles setter emits true, so the listing already in progress keeps its
        // animation mode.
        fileAnimationModeChangeDisposable?.dispose()

        fileAnimationModeChangeDisposable = fileAnimationSubject.subscribe {
            if (it) {
                fileAnimationsEnabled = false
                fileAnimationModeChangeDisposable?.dispose()
                fileAnimationModeChangeDisposable = null
            }
        }
    }

    /**
     * Enables previously disabled file animations.
     */
    fun enableFileAnimations() {
        // Mirrors disableFileAnimations, with the same wait for the in-flight listing.
        fileAnimationModeChangeDisposable?.dispose()

        fileAnimationModeChangeDisposable = fileAnimationSubject.subscribe {
            if (it) {
                fileAnimationsEnabled = true
                fileAnimationModeChangeDisposable?.dispose()
                fileAnimationModeChangeDisposable = null
            }
        }
    }

    /**
     * Like files but filtered by the running file operations.
     */
    var filteredFiles: List<FileSystemResource>
        get() = fileAdapter?.items ?: emptyList()
        set(value) {
            // A GONE view is not laid out while an INVISIBLE one is, so the list is switched to
            // INVISIBLE before waiting for layout. Any running fade is cancelled first, since the
            // empty-list fade ends by setting GONE and would undo this.
            recyclerView?.run {
                if (visibility == View.GONE) {
                    recyclerViewAnimation?.dispose()
                    visibility = View.INVISIBLE
                }

                // The item animator is set per listing from fileAnimationsEnabled, so a disabled
                // state also covers structural item changes.
                waitForLayout().subscribe {
                    // If animations are disabled then disable the item animator
                    if (!fileAnimationsEnabled) {
                        itemAnimator = null
                    } else if (itemAnimator == null) {
                        itemAnimator = DefaultItemAnimator()
                    }

                    // The list fades in only when the new list is non-empty, differs from the
                    // adapter's current items and no scroll target is pending. An empty list
                    // always fades to the empty view, and reassigning an equal list runs no
                    // animation.
                    val animation = when {
                        !value.isEmpty() && fileToScrollTo == null && fileAdapter?.items != value ->
                            getFilteredFilesAnimation(this)
                        value.isEmpty() -> getFilteredFilesEmptyAnimation(this)
                        else -> null
                    }

                    // Items are set before onAdapterContentsUpdated, so the scroll target's
                    // position is looked up in the new list.
                    fileAdapter?.run {
                        items = value
                    }
                    onAdapterContentsUpdated()

                    // An empty list always has an animation, so the empty view is shown only
                    // through getFilteredFilesEmptyAnimation. A non-empty list without an
                    // animation is shown immediately.
                    when {
                        animation != null -> {
                            recyclerViewAnimation = animation.subscribe()
                        }
                        value.isNotEmpty() -> {
                            visibility = View.VISIBLE
                            this@FileListFragment.emptyViewContainer?.visibility = View.GONE
                        }
                    }
                    // Marks the listing as applied, which releases any pending enable or disable
                    // of item animations.
                    fileAnimationSubject.onNext(true)
                }
            }
        }

    /**
     * The list is made visible at alpha 0 when the animation becomes ready and fades in;
     * afterwards the empty view fades out and becomes GONE. Without an empty container only the
     * fade-in runs.
     */
    private fun getFilteredFilesAnimation(recyclerView: RecyclerView) =
        FadeAnimations.fadeIn(recyclerView)
            .doOnAnimationReady {
                recyclerView.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                }
            }.let {
                emptyViewContainer?.run {
                    it.andThen(
                        FadeAnimations.fadeOut(this).doOnAnimationEnd {
                            visibility = View.GONE
                        }
                    )
                } ?: it
            }

    /**
     * The reverse of getFilteredFilesAnimation: the list fades out and becomes GONE, then the
     * empty view appears transparent and fades in.
     */
    private fun getFilteredFilesEmptyAnimation(recyclerView: RecyclerView) =
        FadeAnimations.fadeOut(recyclerView)
            .doOnAnimationEnd {
                recyclerView.visibility = View.GONE
            }
            .let {
                emptyViewContainer?.run {
                    it.andThen(
                        FadeAnimations.fadeIn(this).doOnAnimationReady {
                            alpha = 0f
                            visibility = View.VISIBLE
                        }
                    )
                } ?: it
            }

    /**
     * Last handler in the chain: it sends the resource's uri and MIME type to any app handling
     * ACTION_VIEW. Any exception from startActivity shows the not-found toast. It always returns
     * false, and nothing happens without an activity or a uri.
     */
    private fun handleViewInAnotherAppFile(): (FileSystemResource) -> Boolean {
        return { file ->
            activity?.let { activity ->
                file.uri?.let { uri ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, file.mimeType)

                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(activity, R.string.toast_app_not_found, Toast.LENGTH_LONG).show()
                    }
                }
            }
            false
        }
    }

    /**
     * Handle taps on remote files: open downloaded files or start the download of unsynced ones.
     */
    private fun handleRemoteFile(): (FileSystemResource) -> Boolean {
        // Only a File that is also a RemoteFileSystemResource is claimed. It is claimed even when
        // there is no context or its status is neither DOWNLOADED nor UNSYNCED, and in those cases
        // the tap does nothing.
        return { file ->
            if (file is RemoteFileSystemResource && file is File) {
                val context = context
                if (context != null) {
                    // A downloaded file opens through an intent built by FileContentProvider. An
                    // unsynced one starts its download, and a later tap opens it.
                    if (file.syncStatus == RemoteFileSystemResource.SyncStatus.DOWNLOADED) {
                        // File has already been downloaded.
                        val intent = FileContentProvider.getViewIntentForFile(file, context)

                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, R.string.toast_app_not_found, Toast.LENGTH_LONG).show()
                        }
                    } else if (file.syncStatus == RemoteFileSystemResource.SyncStatus.UNSYNCED) {
                        file.startDownload()
                    }
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Handle taps on a PDF file.
     *
     * @return the click handler
     */
    private fun handlePdf(): (FileSystemResource) -> Boolean {
        // A PDF File opens in the injected document viewer. The tap is claimed even without a
        // context, so later handlers never see a PDF File.
        return { file: FileSystemResource ->
            if (file.isPdf && file is File) {
                context?.let {
                    fileDocumentViewer.viewDocument(it, file)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Handle taps on an image file.
     *
     * @return the click handler
     */
    private fun handleImage(): (FileSystemResource) -> Boolean {
        // Same as handlePdf but for image files, which go to the same document viewer.
        return { file: FileSystemResource ->
            if (file.isImage && file is File) {
                context?.let {
                    fileDocumentViewer.viewDocument(it, file)
                }
                true
            } else {
                false
            }
        }
    }
}
