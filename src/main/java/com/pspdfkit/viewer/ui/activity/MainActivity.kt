/*
 * Hosts the file browser's main screen: a fragment container for connection and directory
 * listings, a Compose app bar with search, and a Compose floating button for creating documents,
 * folders and connections. Each attached fragment gets its listeners through onAttachFragment, and
 * every back stack change refreshes the button, the selection overlay and the app bar from
 * whichever fragment now fills the container. The app bar and the button read their state from
 * toolbarState and fabState, which the activity's methods and the fragments' callbacks write.
 * Lifecycle calls drive the rest: onCreate blocks touches and sets up views, onStart subscribes to
 * policy and rollback events, onStop clears those subscriptions, and onDestroy ends any pending
 * connection opening.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.pspdfkit.Nutrient
import com.pspdfkit.configuration.policy.DefaultApplicationPolicy
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.feature.FeatureRollbackInteractor
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.getRootDirectory
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.supportsDirectoryCreation
import com.pspdfkit.viewer.filesystem.model.supportsFileCreation
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsConnection
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsListFragment
import com.pspdfkit.viewer.filesystem.ui.MainToolbarHost
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment
import com.pspdfkit.viewer.filesystem.ui.fragment.FileListFragment
import com.pspdfkit.viewer.filesystem.ui.fragment.SearchFragment
import com.pspdfkit.viewer.modules.DocumentActions
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.modules.LocalFilesWithDemoProvider
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.MultiSelectionHandlerListener
import com.pspdfkit.viewer.modules.fts.FTSIndexingWorker
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import com.pspdfkit.viewer.policy.PolicyViewDialogFragment
import com.pspdfkit.viewer.shared.R as SharedR
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.shared.utils.dpToPixels
import com.pspdfkit.viewer.shared.utils.layoutId
import com.pspdfkit.viewer.shared.utils.waitForLayout
import com.pspdfkit.viewer.shared.utils.warn
import com.pspdfkit.viewer.ui.BackPressConsumer
import com.pspdfkit.viewer.ui.OverflowItemProvider
import com.pspdfkit.viewer.ui.fragment.DocumentCreationFragment
import com.pspdfkit.viewer.ui.fragment.RootFileSystemFragment
import com.pspdfkit.viewer.ui.settings.SettingsActivity
import com.pspdfkit.viewer.ui.settings.SubSettingsActivity
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.ui.theme.compose.ViewerTheme
import com.pspdfkit.viewer.ui.widget.selectionoverlay.SelectionOverlayView
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.utils.toast
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.reflect.KClass
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Acts as the MainToolbarHost for hosted fragments, so insets, breadcrumbs and the view mode
 * action all flow through this activity into toolbarState.
 */
class MainActivity : BaseViewerActivity(), DocumentCreationFragment.OnDocumentCreatedCallback, MainToolbarHost {

    private val mainAppBar: ComposeView by layoutId(R.id.mainAppBar)
    private val toolbarState = MainToolbarState()
    /**
     * Zero until adaptToInsets first runs; mainContentTopInsetPx reads it, so the reported top
     * inset leaves out the status bar until then.
     */
    private var lastStatusBarInset = 0
    private val searchContainer: FrameLayout by layoutId(R.id.searchContainer)
    private val searchList: View by layoutId(R.id.searchList)
    private val createDocumentFab: ComposeView by layoutId(R.id.createDocumentFab)
    /**
     * Read by the Compose CreateDocumentFab; writing its flags and callbacks changes which actions
     * the button offers.
     */
    private val fabState = CreateDocumentFabState()

    /**
     * Called with the new top inset each time insets change, and once on registration so a new
     * listener never waits for the next inset change.
     */
    private var mainContentTopInsetListener: ((Int) -> Unit)? = null
    /**
     * Supplied by the current fragment; while it is null the app bar hides its view mode button.
     */
    private var viewModeAction: ((View) -> Unit)? = null

    internal val selectionOverlay: SelectionOverlayView by layoutId(R.id.selectionOverlay)

    /**
     * Looked up on every read, so it always reflects the fragment manager's current state rather
     * than a cached reference.
     */
    private val mainFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * The cast throws if the searchList container holds no SearchFragment, so this is only usable
     * after the layout has inflated that fragment.
     */
    private val searchFragment: SearchFragment
        get() = supportFragmentManager.findFragmentById(R.id.searchList) as SearchFragment

    // Wires up the listeners of a newly attached fragment.
    private fun bindFragmentListeners(fragment: Fragment) {
        (fragment as? RootFileSystemFragment)?.let { rootFragment ->
            rootFragment.onConnectionClickedListener = { connection ->
                if (connection is RecentDocumentsConnection) {
                    // Recents get their own list fragment type, which also changes FAB visibility
                    // and the selection overlay's move and copy option.
                    browseFileSystemConnection(connection, RecentDocumentsListFragment::class)
                } else {
                    // Any other connection falls back to the plain DirectoryFragment default.
                    browseFileSystemConnection(connection)
                }
            }
            // A directory tapped on the root screen opens directly, with no authentication step,
            // labelled with its connection's name.
            rootFragment.onDirectoryClickedListener = { directory ->
                val directoryFragment = DirectoryFragment().apply {
                    rootDirectory = directory
                    rootDirectoryLabel = directory.connection.name
                }
                setMainFragment(directoryFragment, true)
            }
        }

        (fragment as? DirectoryFragment)?.let { directoryFragment ->
            directoryFragment.onErrorListener = { _, throwable ->
                if (!isStopped) {
                    // Popping after the state has been saved would throw, so a failed listing only
                    // leaves the screen while the activity is started; the toast and log happen
                    // either way.
                    supportFragmentManager.popBackStack()
                }

                Toast.makeText(this, SharedR.string.toast_error_listing_directory, Toast.LENGTH_SHORT).show()
                warn("Error listing directory content", throwable)
            }
            // Keeps the FAB's create-folder action in step with the directory being browsed; a
            // null directory disables it.
            directoryFragment.onDirectoryChangeListener = { directory ->
                fabState.folderActionAvailable = directory != null && directory.supportsDirectoryCreation
            }
            // Lets the directory fragment drive the shared search list, which is why the search
            // fragment must exist before any directory fragment attaches.
            directoryFragment.currentSearchFragment = searchFragment
        }
    }

    /**
     * Used for every connection tapped on the root screen; directoryFragmentClass must have a
     * no-argument constructor because it is instantiated by reflection.
     */
    private fun browseFileSystemConnection(
        connection: FileSystemConnection,
        directoryFragmentClass: KClass<out DirectoryFragment> = DirectoryFragment::class,
    ) {
        // Authentication runs before the root directory is requested, and both run on the io
        // scheduler. The fragment is built and shown on the ui scheduler, unless the activity has
        // been destroyed by then.
        browseDisposable += connection.authenticate(this, supportFragmentManager)
            .andThen(connection.getRootDirectory())
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(
                { rootDirectory ->
                    val fragment = directoryFragmentClass.java.getDeclaredConstructor().newInstance()
                    // The label shown for the root is the connection's name, not the directory's.
                    fragment.rootDirectory = rootDirectory
                    // Matches the label used when a directory is tapped directly on the root
                    // screen.
                    fragment.rootDirectoryLabel = connection.name
                    // Added to the back stack so back returns to the root screen;
                    // commitAllowingStateLoss lets this run even if the result arrives while
                    // stopped.
                    setMainFragment(fragment, true)
                },
                {
                    // Any failure, whether in authentication or in fetching the root, ends here
                    // with the connection's name in the message.
                    Toast.makeText(
                        this,
                        getString(SharedR.string.toast_error_cant_view_files, connection.name),
                        Toast.LENGTH_SHORT
                    ).show()
                },
            )
    }

    /**
     * When true, the policy screen is never shown and touches are re-enabled on the first policy
     * preference emission.
     */
    private val isPolicyPopUpDisabledGlobally: Boolean by inject(named("PolicyPopUpDisabled"))

    private val analytics: ViewerAnalytics by inject()
    private val connectionStore: FileSystemConnectionStore by inject()
    private val fileDocumentViewer: FileDocumentViewer by inject()
    private val permissionProvider: PermissionProvider by inject()
    private val documentActions: DocumentActions by inject()
    private val fileActions: FileActions by inject()
    private val documentStore: DocumentStore by inject()
    private val appShortcutManager: AppShortcutManager by inject()
    private val featureRollbackInteractor: FeatureRollbackInteractor by inject()
    private val featureInteractor: FeatureInteractor by inject()
    private val reactivePreferences: ReactivePreferences by inject()
    private val ioScheduler: Scheduler by inject(named("io"))
    private val uiScheduler: Scheduler by inject(named("ui"))
    /**
     * Holds subscriptions that live from onStart to onStop; clear() in onStop lets each onStart
     * subscribe again without piling up duplicates.
     */
    private val disposable = CompositeDisposable()
    /**
     * Holds the opening of a tapped connection, which goes on while stopped and ends at onDestroy.
     */
    private val browseDisposable = CompositeDisposable()
    /**
     * Its selection state is checked before showing the FAB, and the listener is only registered
     * while started.
     */
    private val multiSelectionHandler: MultiSelectionHandler by inject()
    private val multiSelectionHandlerListener: MultiSelectionHandlerListener = SelectionOverlayListener(this)
    /**
     * Starts true so anything checking it before the first onStart sees the activity as stopped.
     */
    private var isStopped = true

    /**
     * Sets new main fragment.
     *
     * @param fragment      The fragment.
     * @param saveInHistory If this is true, we'll add transaction to the history, otherwise not.
     */
    private fun setMainFragment(fragment: Fragment, saveInHistory: Boolean = false) {
        // Replacing rather than adding means only one main fragment sits in fragmentContainer at a
        // time.
        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.fragmentContainer, fragment)
        if (saveInHistory) {
            // With a back stack entry, back and the up button return to the replaced fragment; the
            // root fragment is set without one, so back leaves the activity from there.
            transaction.addToBackStack(null)
        }

        // Allows state loss because callers include asynchronous results that may land after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Connects every app bar callback to an activity method before composing, then syncs the bar
     * with whatever fragment is already shown.
     */
    private fun setupMainAppBar() {
        // The title is the app name on every screen; fragments change breadcrumbs and overflow
        // items, not the title.
        toolbarState.title = getString(R.string.app_name)
        toolbarState.onSearchOpened = { openSearch() }
        toolbarState.onSearchClosed = { closeSearch() }
        // Query changes only apply while searching.
        toolbarState.onQueryChanged = { query ->
            if (toolbarState.searching) {
                searchFragment.fileFilterQuery = query
            }
        }
        // Voice results return through onActivityResult and reopen search with the recognised
        // text.
        toolbarState.onVoiceSearch = { startVoiceSearch() }
        // The toolbar toggle is worded as current-folder-only, while the search fragment takes the
        // opposite flag.
        toolbarState.onFolderSearchToggled = { currentFolderOnly ->
            searchFragment.searchEverywhere = !currentFolderOnly
        }
        // Routes through the dispatcher so the up button behaves exactly like the back button,
        // including closing the FAB or search first.
        toolbarState.onUpButtonTapped = { onBackPressedDispatcher.onBackPressed() }
        // The app bar itself is passed as the anchor view for whatever the fragment shows.
        toolbarState.onViewModeTapped = { viewModeAction?.invoke(mainAppBar) }
        toolbarState.onSettings = { showSettings() }
        toolbarState.onHelp = { showHelpScreen() }
        toolbarState.onAbout = { showAboutScreen() }

        // Must run after all callbacks are assigned because MainAppBar reads them from
        // toolbarState.
        mainAppBar.setContent {
            ViewerTheme {
                MainAppBar(toolbarState)
            }
        }
        // Needed on first setup because no back stack change has happened yet to trigger this.
        updateToolbarForCurrentFragment()
    }

    /**
     * Called on every onStart and disposed in onStop, so the current preference is re-evaluated
     * each time the activity is started.
     */
    private fun subscribeForPolicyShowEvent() {
        disposable += reactivePreferences
            .getValue<Boolean>("USER_AGREED_TO_POLICY")
            .observeOn(uiScheduler)
            .subscribe { preference ->
                if (shouldHidePolicyScreen(preference)) {
                    // Re-enable the touches that were blocked in onCreate.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // For example, with the global switch off and a stored value of true, touches
                    // are enabled and the policy screen is dismissed.
                    PolicyViewDialogFragment.hidePolicyScreen(this)
                } else {
                    // A missing or false preference leaves touches blocked and shows the policy
                    // screen.
                    PolicyViewDialogFragment.showPolicyScreen(this)
                }
            }
    }

    /**
     * True when the global switch is on, or when the preference exists and is true; a missing
     * preference counts as not agreed.
     */
    private fun shouldHidePolicyScreen(policyAgreedPreference: ReactivePreferences.PreferenceValue<Boolean>): Boolean {
        // Skip policy screen if it's disabled globally or if the user already agreed to it.
        return isPolicyPopUpDisabledGlobally || (policyAgreedPreference is ReactivePreferences.PreferenceValue.ExistingValue &&
            (policyAgreedPreference as ReactivePreferences.PreferenceValue.ExistingValue<Boolean>).value)
    }

    /**
     * Each of these navigation helpers sends its analytics event before starting the activity.
     */
    private fun showAddConnectionScreen() {
        analytics.sendEvent("open_add_connection_screen")
        startActivity(Intent(this, AddConnectionActivity::class.java))
    }

    private fun showSettings() {
        analytics.sendEvent("open_settings")
        startActivity(Intent(this, SettingsActivity::class.java))
        // Uses the shared activity open animations, as do the about and help screens.
        overridePendingTransition(SharedR.anim.activity_open_enter, SharedR.anim.activity_open_exit)
    }

    private fun showAboutScreen() {
        analytics.sendEvent("open_about_screen")
        val intent = Intent(this, SubSettingsActivity::class.java)
        // The same SubSettingsActivity serves both about and help, told apart only by this extra's
        // value.
        intent.putExtra("START_WITH_SCREEN_INTENT_EXTRA", 7)
        startActivity(intent)
        overridePendingTransition(SharedR.anim.activity_open_enter, SharedR.anim.activity_open_exit)
    }

    private fun showHelpScreen() {
        analytics.sendEvent("open_help_screen")
        val intent = Intent(this, SubSettingsActivity::class.java)
        intent.putExtra("START_WITH_SCREEN_INTENT_EXTRA", 5)
        startActivity(intent)
        overridePendingTransition(SharedR.anim.activity_open_enter, SharedR.anim.activity_open_exit)
    }

    /**
     * Used for opening search, restoring it after recreation and applying a voice result; it keeps
     * toolbarState and the search fragment in agreement.
     */
    private fun showSearch(query: String, searchInFolderOnly: Boolean) {
        toolbarState.query = query
        toolbarState.searchCurrentFolderOnly = searchInFolderOnly
        searchFragment.searchEverywhere = !searchInFolderOnly
        // An empty query clears the filter, so search opens with no filter applied.
        searchFragment.fileFilterQuery = if (query.isEmpty()) null else query
        toolbarState.searching = true
        searchContainer.visibility = View.VISIBLE
        searchList.visibility = View.VISIBLE
        // Passing open explicitly hides the FAB while searching regardless of which fragment is
        // shown.
        updateFabVisibility(open = false)
    }

    /**
     * Clears both the toolbar query and the fragment's filter so reopening search starts empty.
     */
    private fun closeSearch() {
        toolbarState.searching = false
        toolbarState.query = ""
        searchFragment.fileFilterQuery = null
        searchList.visibility = View.GONE
        searchContainer.visibility = View.GONE
        // Called with defaults, so the FAB returns to whatever the current fragment calls for.
        updateFabVisibility()
    }

    private fun openSearch() {
        analytics.sendEvent("open_search_screen")
        // Always opens searching everywhere with an empty query.
        showSearch("", false)
    }

    /**
     * Asks the recognizer for up to five results; onActivityResult picks one of them.
     */
    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(SharedR.string.action_search))
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
        }

        try {
            // The request code ties the result back to REQUEST_VOICE_SEARCH in onActivityResult.
            startActivityForResult(intent, REQUEST_VOICE_SEARCH)
        } catch (_: ActivityNotFoundException) {
            // No app handles speech recognition.
            toast(SharedR.string.toast_app_not_found)
        }
    }

    /**
     * Blocks the calling thread until the copy completes, so the demo files exist before the main
     * content is created.
     */
    private fun prepareDemoDocuments() {
        // Copy the preloaded demo documents to local storage.
        val localFilesWithDemoProvider: LocalFilesWithDemoProvider by inject()
        localFilesWithDemoProvider.copyPreLoadedDocumentsFromAssets().blockingAwait()
    }

    /**
     * Blocks all touches on the activity window until the policy subscription clears the flag.
     */
    private fun preventActivityContentClicks() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reauthorisation shows a toast; a cancelled one is silently ignored.
        if (requestCode == REQUEST_GOOGLE_DRIVE_REAUTH) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, SharedR.string.toast_auth_error_resolved, Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_VOICE_SEARCH && resultCode == RESULT_OK) {
            // Use the first non-blank recognition result as the search query.
            val query = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull { it.isNotBlank() }
            // For example, results of "", "  " and "invoices" give the query "invoices"; if all
            // are blank, search stays as it was.
            if (query != null) {
                // Keeps the current folder-only setting rather than resetting it.
                showSearch(query, toolbarState.searchCurrentFolderOnly)
            }
        }
    }

    /**
     * Runs for every fragment attached to this activity's manager; fragments other than root and
     * directory fragments only trigger the toolbar refresh.
     */
    @Deprecated("Deprecated in Java")
    override fun onAttachFragment(fragment: Fragment) {
        bindFragmentListeners(fragment)
        updateToolbarForCurrentFragment()
    }

    override fun onContentScrolled(dy: Int) {
        // Lets the app bar react to scrolling in the hosted content.
        toolbarState.onContentScrolled(dy)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to every view created afterwards.
        setTheme(SharedR.style.AppTheme)
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this)

        // Touches are blocked before any content exists and stay blocked until the policy
        // preference says the policy screen can be hidden.
        preventActivityContentClicks()
        prepareDemoDocuments()

        setContentView(R.layout.activity_main)

        // Dark status bar icons in light mode, light ones in night mode.
        window.statusBarColor = Color.TRANSPARENT
        // Masks out the night bits of uiMode; anything other than UI_MODE_NIGHT_YES counts as
        // light.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !isNightMode

        // Both Compose views need the layout inflated by setContentView, so these calls must come
        // after it.
        setupMainAppBar()
        initCreateDocumentButton()

        // Must precede onStart, where performRollbackIfNeeded runs.
        featureRollbackInteractor.setActivity(this)
        // Routes document creation results to onDocumentCreated and onDocumentCreationFailed.
        DocumentCreationFragment.registerCallback(supportFragmentManager, this)

        // Keep up to date with currently displayed fragment.
        supportFragmentManager.addOnBackStackChangedListener {
            // A back stack change is the point where mainFragment switches, so everything derived
            // from it is refreshed here.
            updateFabVisibility()
            updateSelectionOverlay()
            updateToolbarForCurrentFragment()
        }

        // Lets the selection overlay know which directory is currently shown.
        selectionOverlay.currentDirectoryGrabber = grabber@{
            (mainFragment as? DirectoryFragment)?.currentDirectory?.let { return@grabber it }
            (mainFragment as? RootFileSystemFragment)?.rootFileSystemConnection?.getRootDirectory()?.blockingGet()
        }

        // Handle back button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    // Back first collapses an expanded FAB, then closes search, then offers the
                    // fragment a chance, before falling through.
                    fabState.expanded -> fabState.expanded = false

                    toolbarState.searching -> closeSearch()

                    (mainFragment as? BackPressConsumer)?.onBackPressed(this@MainActivity) == true -> Unit

                    else -> {
                        // Disabling this callback before re-dispatching lets the default handling
                        // run instead of looping back into this method; it is re-enabled
                        // afterwards so later presses come here again.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            }
        })

        // On recreation the fragment manager restores the fragments itself, so only the search UI
        // needs rebuilding.
        if (savedInstanceState == null) {
            setMainFragment(RootFileSystemFragment())
        } else {
            restoreSearchState(savedInstanceState)
        }
    }

    /**
     * Reopens the search that was open when the state was saved.
     */
    private fun restoreSearchState(savedInstanceState: Bundle) {
        val wasSearching = savedInstanceState.getBoolean(STATE_SEARCHING, false)
        // If search was closed, or nothing was saved for it, the saved query and scope are
        // ignored.
        if (!wasSearching) return
        val query = savedInstanceState.getString(STATE_SEARCH_QUERY)
        val searchCurrentFolderOnly = savedInstanceState.getBoolean(STATE_SEARCH_CURRENT_FOLDER_ONLY)
        // A missing query reopens search with no filter.
        showSearch(query ?: "", searchCurrentFolderOnly)
    }

    /**
     * Saves exactly the values restoreSearchState reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_SEARCHING, toolbarState.searching)
        outState.putString(STATE_SEARCH_QUERY, toolbarState.query)
        outState.putBoolean(STATE_SEARCH_CURRENT_FOLDER_ONLY, toolbarState.searchCurrentFolderOnly)
    }

    override fun onResume() {
        super.onResume()

        // Not animated, so the FAB does not animate in every time the screen resumes.
        updateFabVisibility(animate = false)
        updateToolbarForCurrentFragment()

        documentActions.onResume(this)
        // Throws if the layout has no view with the activity_main id.
        fileActions.onResume(this, findViewById(R.id.activity_main)!!)

        // Keep app shortcuts up to date.
        appShortcutManager.refreshAppShortcuts(documentStore)

        // Start full-text search indexing.
        FTSIndexingWorker.startIndexing(this)
    }

    override fun onPause() {
        super.onPause()

        // Paired with the onResume calls so these modules only act while the activity is in the
        // foreground.
        documentActions.onPause()
        fileActions.onPause()
    }

    override fun onStart() {
        super.onStart()

        // From here until onStop, directory errors may pop the back stack.
        isStopped = false

        multiSelectionHandler.addMultiSelectionHandlerListener(multiSelectionHandlerListener)
        // Rollback runs on every start and is cancelled by disposable.clear() in onStop if it is
        // still running.
        disposable += featureRollbackInteractor.performRollbackIfNeeded()

        subscribeForPolicyShowEvent()
    }

    override fun onStop() {
        // Set before the rest of onStop so listeners triggered during teardown already see the
        // stopped state.
        isStopped = true

        multiSelectionHandler.removeMultiSelectionHandlerListener(multiSelectionHandlerListener)
        // clear() rather than dispose(), so the same container can take new subscriptions on the
        // next onStart.
        disposable.clear()

        super.onStop()
    }

    override fun onDestroy() {
        // Reset the application policy only if Nutrient has been initialized.
        if (Nutrient.isInitialized()) {
            // Restores the default application policy when this activity goes away.
            Nutrient.setApplicationPolicy(DefaultApplicationPolicy())
        }
        // Drops any connection opening still in flight, so its result never builds a fragment for
        // a destroyed activity.
        browseDisposable.dispose()

        super.onDestroy()
    }

    /**
     * Opens a newly created document straight away in the document viewer.
     */
    override fun onDocumentCreated(file: File) {
        fileDocumentViewer.viewDocument(this, file)
    }

    override fun onDocumentCreationFailed(error: Throwable?) {
        debug("Error while creating document", error)
        toast(SharedR.string.toast_error_while_creating_new_document, Toast.LENGTH_LONG)
    }

    /**
     * Called from outside this class; it only toggles the FAB's add-connection action and does not
     * change FAB visibility.
     */
    fun showAddConnectionButton() {
        fabState.addConnectionActionAvailable = true
    }

    fun hideAddConnectionButton() {
        fabState.addConnectionActionAvailable = false
    }

    /**
     * Keeps [mainAppBar], the search container and [createDocumentFab] inside the status and nav insets.
     */
    override fun adaptToInsets(statusBarTopPx: Int, navBarBottomPx: Int) {
        // Stored before notifying so the listener and mainContentTopInsetPx see the new value.
        lastStatusBarInset = statusBarTopPx
        // Publish the new top inset to the listener.
        mainContentTopInsetListener?.invoke(mainContentTopInsetPx())
        toolbarState.topInsetPx = statusBarTopPx

        // Search container sits directly below the app bar.
        applyInsetAsTopMargin(searchContainer, statusBarTopPx + pillHeightPx())

        // Keep the FAB above the navigation bar.
        applyInsetAsBottomMargin(createDocumentFab, navBarBottomPx)
    }

    /**
     * The app bar's resting height in pixels at the current screen density.
     */
    private fun pillHeightPx(): Int = dpToPixels(MainAppBarRestingHeight).toInt()

    /**
     * For example, with a 60 px status bar, a 112 px pill and 12 dp at density 2 giving 24 px, the
     * content starts 196 px from the top.
     */
    override fun mainContentTopInsetPx(): Int =
        lastStatusBarInset + pillHeightPx() +
            dpToPixels(MAIN_CONTENT_TOP_GAP_DP).toInt()

    /**
     * Passing null stops updates; a non-null listener gets the current value at once.
     */
    override fun setMainContentTopInsetListener(mainContentTopInsetListener: ((Int) -> Unit)?) {
        this.mainContentTopInsetListener = mainContentTopInsetListener
        mainContentTopInsetListener?.invoke(mainContentTopInsetPx())
    }

    /**
     * The toolbar's view mode button is shown exactly when an action is supplied.
     */
    override fun setViewModeAction(viewModeAction: ((View) -> Unit)?) {
        this.viewModeAction = viewModeAction
        toolbarState.viewModeAvailable = viewModeAction != null
    }

    /**
     * Stores the whole breadcrumb in toolbarState so the app bar can render it and report taps on
     * ancestors.
     */
    override fun setBreadcrumb(
        ancestors: List<Directory>,
        selected: Directory?,
        rootLabel: String?,
        onAncestorTapped: (Directory) -> Unit,
    ) {
        toolbarState.breadcrumb = ancestors
        toolbarState.breadcrumbSelected = selected
        toolbarState.breadcrumbRootLabel = rootLabel
        toolbarState.onBreadcrumbDirectoryTapped = onAncestorTapped
    }

    /**
     * Uses a no-op tap handler rather than null so the app bar can always invoke it.
     */
    override fun clearBreadcrumb() {
        toolbarState.breadcrumb = emptyList()
        toolbarState.breadcrumbSelected = null
        toolbarState.breadcrumbRootLabel = null
        toolbarState.onBreadcrumbDirectoryTapped = { }
    }

    /**
     * Rebuilds toolbar state from the current main fragment; called on setup, attach, resume and
     * every back stack change.
     */
    private fun updateToolbarForCurrentFragment() {
        val current = mainFragment
        // Expands the app bar again whenever the screen changes.
        toolbarState.collapsed = false

        // The up button appears only when there is a back stack entry to return to, so it is
        // hidden on the root screen.
        toolbarState.showUpButton = supportFragmentManager.backStackEntryCount > 0

        // Search-mode toggle only applies where a DirectoryFragment is hosted.
        toolbarState.folderSearchToggleAvailable = current is DirectoryFragment

        // Forward the current fragment's overflow items to the toolbar.
        val provider = current as? OverflowItemProvider
        // Only the first element of each overflow item pair is passed to the toolbar; a fragment
        // that is not an OverflowItemProvider gives an empty list.
        val items = provider?.getOverflowItems()
            ?.map { it.first }
            .orEmpty()
        toolbarState.dynamicOverflowItems = items

        // Breadcrumbs are only shown for directory fragments.
        if (current !is DirectoryFragment) {
            // Fragments other than directory fragments never set breadcrumbs, so stale ones from a
            // previous directory are removed here.
            clearBreadcrumb()
        }
    }

    private fun initCreateDocumentButton() {
        // 16 dp is converted to pixels for the current density before being set as elevation.
        createDocumentFab.elevation = dpToPixels(16f)
        // The camera action is offered only on devices reporting a camera feature.
        fabState.cameraActionAvailable = permissionProvider.hasFeature(PackageManager.FEATURE_CAMERA)
        fabState.onAddConnection = { showAddConnectionScreen() }
        fabState.onCreateFolder = { createNewDirectory() }
        fabState.onCreateBlankDocument = {
            createNewDocument(DocumentCreationFragment.CreationType.NEW_PAGE)
        }
        fabState.onCreateFromCamera = {
            createNewDocument(DocumentCreationFragment.CreationType.CAMERA)
        }
        fabState.onCreateFromGalleryImage = {
            createNewDocument(DocumentCreationFragment.CreationType.GALLERY)
        }

        // Composed after all callbacks are set, since CreateDocumentFab reads them from fabState.
        createDocumentFab.setContent {
            ViewerTheme {
                CreateDocumentFab(fabState)
            }
        }

        // Once the FAB has been laid out, update its layout params.
        createDocumentFab.waitForLayout().subscribe {
            // The cast assumes the FAB's parent gives it CoordinatorLayout layout params; any other type throws
            // ClassCastException here.
            val layoutParams = createDocumentFab.layoutParams as CoordinatorLayout.LayoutParams
            // Pins the FAB to the bottom of its parent once real layout params exist.
            layoutParams.gravity = Gravity.BOTTOM
            createDocumentFab.layoutParams = layoutParams
        }
    }

    /**
     * Creates a folder only inside the directory currently shown; otherwise the attempt is
     * reported to the ErrorReporter and nothing is created.
     */
    private fun createNewDirectory() {
        val currentDirectory = (mainFragment as? DirectoryFragment)?.currentDirectory
        if (currentDirectory == null || !currentDirectory.supportsDirectoryCreation) {
            get<ErrorReporter>().reportException(IllegalStateException("Tried to create a folder in a directory that does not support this."))
            return
        }

        fileActions.createDirectory(currentDirectory)
    }

    /**
     * Creates the document in the current directory when it supports file creation, otherwise in
     * the root of the connection with identifier "internal-documents".
     */
    private fun createNewDocument(creationType: DocumentCreationFragment.CreationType) {
        val currentDirectory = (mainFragment as? DirectoryFragment)?.currentDirectory

        if (currentDirectory == null || !currentDirectory.supportsFileCreation) {
            // Without a directory that supports file creation, create documents in the internal documents connection.
            connectionStore.getConnectionWithIdentifier("internal-documents")
                .getRootDirectory()
                .observeOn(uiScheduler)
                .subscribe(
                    { directory ->
                        DocumentCreationFragment.createDocument(supportFragmentManager, creationType, directory, listener = this)
                    },
                    { err ->
                        get<ErrorReporter>().reportException(
                            IllegalStateException("The internal files connection could not be retrieved for setting up document creation.", err),
                        )
                    },
                )

            // The document creation for this case happens asynchronously in the subscription
            // above.
            return
        }

        // The activity is passed as the listener, so creation results arrive in onDocumentCreated
        // or onDocumentCreationFailed.
        DocumentCreationFragment.createDocument(supportFragmentManager, creationType, currentDirectory, listener = this)
    }

    /**
     * Defaults read the current main fragment; callers pass open to force a state, as showSearch
     * does with false.
     */
    internal fun updateFabVisibility(
        currentFragment: Fragment? = mainFragment,
        open: Boolean? = null,
        animate: Boolean = true,
    ) {
        // Unless given explicitly, the FAB is shown for file listings other than recents,
        // and never while files are being selected.
        val isFileListing = currentFragment !is RecentDocumentsListFragment && currentFragment is FileListFragment
        // For example, open = false hides the FAB even over a file listing, while open = null
        // decides by fragment type.
        val desiredVisibility = open ?: isFileListing
        // An ongoing multi-file selection always hides the FAB, even if open is true.
        if (desiredVisibility && !multiSelectionHandler.isSelectingFiles()) {
            fabState.setVisible(true)
        } else {
            // Only hiding honours animate; showing always uses setVisible's default behaviour.
            fabState.setVisible(false, animate)
        }

        // The create-folder action needs a directory that supports it.
        val activeDirectory = (currentFragment as? DirectoryFragment)?.currentDirectory
        // Recomputed here so the folder action is correct for the fragment now shown, not only
        // when a directory changes.
        fabState.folderActionAvailable = activeDirectory != null && activeDirectory.supportsDirectoryCreation
    }

    /**
     * Run on every back stack change so the overlay matches the fragment just shown.
     */
    private fun updateSelectionOverlay() {
        // Move and copy are only offered inside a directory, not in recents.
        selectionOverlay.isMoveAndCopyEnabled =
            mainFragment is DirectoryFragment && mainFragment !is RecentDocumentsListFragment
    }

    companion object {
        /**
         * Request codes compared in onActivityResult; they must differ from each other and from
         * other request codes this activity uses.
         */
        const val REQUEST_VOICE_SEARCH = 2345

        const val REQUEST_GOOGLE_DRIVE_REAUTH = 1241

        /**
         * Bundle keys shared by onSaveInstanceState and restoreSearchState; renaming one loses the
         * saved search state on the next restore.
         */
        private const val STATE_SEARCHING = "MainActivity.searching"
        private const val STATE_SEARCH_QUERY = "MainActivity.searchQuery"
        private const val STATE_SEARCH_CURRENT_FOLDER_ONLY = "MainActivity.searchCurrentFolderOnly"

        /**
         * The extra gap in dp between the app bar and the main content, added in
         * mainContentTopInsetPx.
         */
        private const val MAIN_CONTENT_TOP_GAP_DP = 12f
    }

}
