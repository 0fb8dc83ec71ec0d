/*
 * Runs the document viewer screen on top of the SDK's PdfActivity, adding file-system lookups, Pro
 * feature gating, document tabs and handling of files changed outside the app. onCreate sets up
 * the floating toolbar, inset clearances, listeners and restored tabs. Whenever a document becomes
 * visible, its URI is resolved to a file-system File through the connection store, and that file
 * is watched for changes. Each DocumentDescriptor is weakly mapped to an
 * ExternalFileChangeDetector, which the save callbacks and onOpenFileChanged consult with
 * FileStamp snapshots to decide whether to reload, refuse a save or show a conflict dialog.
 * Lifecycle callbacks dispose subscriptions, persist settings and tabs, and defer change handling
 * while the activity is stopped.
 */
package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.unit.Dp
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.checkpoint.PdfDocumentCheckpointer
import com.pspdfkit.document.checkpoint.PdfDocumentCheckpointingStrategy
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.document.editor.page.PageTemplate
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.listeners.OnVisibilityChangedListener
import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.DocumentDescriptor
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfOutlineView
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewModeChangeListener
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage
import com.pspdfkit.viewer.database.DefaultOnDocumentsChangedListener
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureAvailability
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.feature.ui.imageediting.ImageEditingFirstUsageDialogFragment
import com.pspdfkit.viewer.filesystem.FileSystemDataProvider
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getResourceWithIdentifier
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.provider.local.BaseLocalFile
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.policy.PolicyViewDialogFragment
import com.pspdfkit.viewer.repository.DocumentDescriptorRepository
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.shared.utils.swallowed
import com.pspdfkit.viewer.ui.theme.compose.OpenSdkViews
import com.pspdfkit.viewer.ui.theme.compose.applyViewerColorScheme
import com.pspdfkit.viewer.ui.theme.compose.FloatingToolbarTopClearance
import com.pspdfkit.viewer.ui.theme.compose.DocumentTabsClearance
import com.pspdfkit.viewer.ui.theme.compose.installDocumentFloatingToolbar
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.utils.preferences.getOpenNewDocumentsAsTabsPreferences
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import java.util.WeakHashMap
import kotlin.math.roundToInt
import com.pspdfkit.R as PdfR
import com.pspdfkit.viewer.shared.R as SharedR

class ViewerActivity : PdfActivity() {
  private val connectionStore: FileSystemConnectionStore by inject()
  private val featureInteractor: FeatureInteractor by inject()
  private val reactivePreferences: ReactivePreferences by inject()

  /** Represents if the policy pop up is permanently disabled. */
  private val isPolicyPopUpDisabledGlobally: Boolean by inject(named("PolicyPopUpDisabled"))
  private val documentDescriptorRepository: DocumentDescriptorRepository by inject()
  private val pageTemplateProvider: PageTemplateProvider by inject()

  private var imageDocumentNewEditTime = System.currentTimeMillis()

  private val configurationService: PdfActivityConfigurationProvider by inject()

  /**
   * Resource lookups and stream checks run on ioScheduler; their results come back on uiScheduler
   * before they touch views or activity state.
   */
  private val ioScheduler: Scheduler by inject(named("io"))
  private val uiScheduler: Scheduler by inject(named("ui"))

  /**
   * Holds the two preference subscriptions made in onStart. onStop calls clear, not dispose, so
   * the container stays usable and the next onStart can add new subscriptions to it.
   */
  private val disposable = CompositeDisposable()

  private val appSettings by inject<AppSettings>()
  private val fileActions by inject<FileActions>()
  /**
   * Keys are weak, so descriptors dropped by the coordinator do not keep their detector alive. A
   * reload moves the detector to the new descriptor, so its save and reload state survives the
   * descriptor swap.
   */
  private val fileChangesByDocument = WeakHashMap<DocumentDescriptor, ExternalFileChangeDetector>()
  /**
   * Page index to return to once a reloaded descriptor finishes loading. onDocumentLoaded removes
   * the entry and clamps the index to the new page count.
   */
  private val pagesToRestoreAfterReload = WeakHashMap<DocumentDescriptor, Int>()
  /**
   * Each time a tab or document becomes visible, its file URI is resolved again, so renaming and
   * change watching follow the visible document.
   */
  private val documentVisibleListener =
    DocumentCoordinator.OnDocumentVisibleListener { descriptor ->
      resolveOpenFile(descriptor.documentSource.fileUri)
    }

  private var fileChangeDisposable: Disposable? = null
  private var fileReadCheckDisposable: Disposable? = null
  private var observeScreenTimeout: Disposable? = null
  private var featureAvailabilities: Disposable? = null
  /**
   * File-system resource of the visible document, set asynchronously by resolveOpenFile. It is
   * null until the lookup succeeds or when no connection holds the URI, and while it is null the
   * rename item is hidden.
   */
  private var openFile: File? = null
  private var openFileDisposable: Disposable? = null
  private var openFileChangesDisposable: Disposable? = null
  private var externalChangeDialog: AlertDialog? = null
  /**
   * Set when an external change arrives while fragment state is saved or the activity is below
   * STARTED. onResume replays the change once and resets this flag.
   */
  private var hasPendingExternalChange = false

  /**
   * Despite its name, this is true from onStart to onStop. The file-change subscription checks
   * whether the file is still readable only while this is false.
   */
  var resumed: Boolean = false
  private var isDocumentImage: Boolean = false

  /**
   * Becomes true only when every feature queried in subscribeForFeatureAvailabilities is UNLOCKED.
   * Read by the gates for document info editing, content editing, premium annotation tools and
   * page templates.
   */
  internal var isProSub: Boolean = false

  /**
   * Registered only between onResume and onPause. After a rename, it points the activity at the
   * renamed file: the task title changes, the document is set again from the new URI and the
   * toolbar is rebuilt so its items use the new file.
   */
  private val fileActionsListener = object : FileActions.FileActionsListener {
    override fun onFileRenamed(file: FileSystemResource) {
      val renamedFile = file as? File ?: return

      openFile = renamedFile

      setTaskDescriptionWithTitle(renamedFile.name)
      renamedFile.uri?.let { setDocumentFromUri(it, null) }

      invalidateToolbarItems()
    }

    override fun onFileDeleted(file: FileSystemResource) = Unit
    override fun onDirectoryCreated(directory: Directory) = Unit
  }

  /**
   * Read from preferences once in onCreate. onStop reads the preference again itself before
   * persisting tabs.
   */
  private var useDocumentTabs = false
  private var annotationToolbarClickSubscription: ToolbarSubscription? = null

  /**
   * Converts a Compose Dp to whole pixels using the display density; for example, 16dp at density
   * 2.75 gives 44px.
   */
  private fun toPx(dp: Dp): Int = (dp.value * resources.displayMetrics.density).roundToInt()

  /**
   * Sets the view's top padding to the status bar inset plus the gap, recomputed on every insets
   * dispatch. The default handling runs first and its top padding is then overwritten.
   * requestApplyInsets forces a pass so the padding applies without waiting for the next insets
   * change.
   */
  private fun insetBelowFloatingToolbar(view: View, gapDp: Dp) {
    val gapPx = toPx(gapDp)
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      ViewCompat.onApplyWindowInsets(v, insets)
      val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
      v.updatePadding(top = statusBarsInsets.top + gapPx)
      insets
    }
    view.requestApplyInsets()
  }

  /**
   * Applies the same padding rule. Setting a listener replaces any earlier one on the view, so
   * calling this again, as is done for the title bar when tabs show, changes the gap instead of
   * adding to it.
   */
  private fun padBelowFloatingToolbar(view: View, gapDp: Dp) {
    val gapPx = toPx(gapDp)
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      ViewCompat.onApplyWindowInsets(v, insets)
      val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
      v.updatePadding(top = statusBarsInsets.top + gapPx)
      insets
    }
    view.requestApplyInsets()
  }

  /**
   * Called from onCreate and after every document is added or removed, because the tab row only
   * appears with two documents or more. The title bar first gets the plain clearance in the loop,
   * so dropping back to one document restores its smaller gap.
   */
  private fun applyFloatingToolbarClearance() {
    // The action bar, which shows the document's title, lies below the floating toolbar, not under its buttons.
    val titleBar = findViewById<View>(com.pspdfkit.R.id.pspdf__toolbar_main)!!.apply { layoutParams.height = WRAP_CONTENT }
    listOf(
      titleBar,
      pspdfKitViews.outlineView,
      pspdfKitViews.documentInfoView,
      pspdfKitViews.readerView,
    ).forEach { view -> padBelowFloatingToolbar(view, FloatingToolbarTopClearance) }
    // With two documents or more the document tabs show below the floating toolbar, and the title bar below them.
    if (useDocumentTabs && documentCoordinator.documents.size > 1) padBelowFloatingToolbar(titleBar, FloatingToolbarTopClearance + DocumentTabsClearance)
    // The thumbnail grid is nullable and is skipped when absent. When present, it gets the same
    // clearance as the other views.
    pspdfKitViews.thumbnailGridView?.let { view -> insetBelowFloatingToolbar(view, FloatingToolbarTopClearance) }
  }

  /**
   * After the base finish, saves the current scroll mode, layout, scroll direction, theme and
   * sepia setting to AppSettings, so the next document opens with them, then plays the closing
   * animation.
   */
  override fun finish() {
    super.finish()
    appSettings.apply {
      scrollMode = configuration.configuration.scrollMode
      layoutMode = configuration.configuration.layoutMode
      scrollDirection = configuration.configuration.scrollDirection
      themeMode = configuration.configuration.themeMode
      sepia = configuration.configuration.isSepia
      applyChanges()
    }
    overridePendingTransition(SharedR.anim.activity_close_enter, SharedR.anim.activity_close_exit)
  }

  /**
   * Edge-to-edge and the color scheme are set before super.onCreate, which builds the SDK views.
   * Every step after that relies on pspdfKitViews and documentCoordinator existing.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge()
    applyViewerColorScheme()
    super.onCreate(savedInstanceState)
    // The window ignores touches from here until the policy subscription in onStart finds the
    // policy accepted or disabled and clears the flag.
    preventActivityContentClicks()

    // Update the task description once with a title in anticipation of the document loading.
    setTaskDescriptionWithTitle(defaultActivityTaskName)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    initScreenTimeout()
    initFileChangeObservable()
    initEditMetadataListener()
    initAnnotationToolbarProGating()
    // The tab preference must be read before restoring tabs, building toolbar items, installing
    // the floating toolbar and applying the clearance, because all of them depend on it.
    useDocumentTabs = getOpenNewDocumentsAsTabsPreferences(this)
    initDocumentTabsIfNeeded()
    initMainToolbarItems()
    // The returned model follows which SDK view is shown; its anyShown value is handed to the
    // floating toolbar.
    val openSdkTopBarModel = trackShownSdkViews()
    // The coordinator itself acts as the tab model. When tabs are off, no tab model is passed.
    val multiTabModelOrNull = if (useDocumentTabs) {
      documentCoordinator
    } else {
      null
    }
    installDocumentFloatingToolbar(
      this,
      { pdfFragment },
      multiTabModelOrNull,
      openSdkTopBarModel.anyShown,
      // The tabs' add button and the back button both go up to the file list (search is the toolbar's own item).
      AddDocumentUpNavigationCallback(this),
      BackUpNavigationCallback(this),
    )
    applyFloatingToolbarClearance()

    documentCoordinator.addOnDocumentsChangedListener(
      object : DefaultOnDocumentsChangedListener() {
        override fun onDocumentAdded(documentDescriptor: DocumentDescriptor) {
          invalidateToolbarItems()
          applyFloatingToolbarClearance()
        }

        override fun onDocumentRemoved(documentDescriptor: DocumentDescriptor) {
          invalidateToolbarItems()
          applyFloatingToolbarClearance()
        }

        // Keeps the image flag in step when a descriptor's contents are updated; the image editing
        // promo reads this flag.
        override fun onDocumentUpdated(documentDescriptor: DocumentDescriptor) {
          isDocumentImage = documentDescriptor.isImageDocument
        }
      },
    )
    documentCoordinator.addOnDocumentVisibleListener(documentVisibleListener)
    // The base screen shows the intent's document in its own onCreate, before the listener is added.
    documentCoordinator.visibleDocument?.let(documentVisibleListener::onDocumentVisible)
    // The intent tells whether it is a picture, which the image editing promo of onStart asks.
    isDocumentImage = documentCoordinator.visibleDocument?.isImageDocument == true

    // Templates are built here with isProSub still false. subscribeForFeatureAvailabilities
    // rebuilds them once feature availability arrives.
    initPageTemplates()
  }

  /**
   * Releases the long-lived subscriptions, the visibility listener, any open change dialog and the
   * annotation interceptor. The feature subscription and the preference subscriptions are released
   * earlier, in onPause and onStop.
   */
  override fun onDestroy() {
    super.onDestroy()
    observeScreenTimeout?.dispose()
    observeScreenTimeout = null
    fileChangeDisposable?.dispose()
    fileChangeDisposable = null
    fileReadCheckDisposable?.dispose()
    fileReadCheckDisposable = null
    documentCoordinator.removeOnDocumentVisibleListener(documentVisibleListener)
    openFileDisposable?.dispose()
    openFileDisposable = null
    openFileChangesDisposable?.dispose()
    openFileChangesDisposable = null
    externalChangeDialog?.dismiss()
    externalChangeDialog = null
    annotationToolbarClickSubscription?.close()
    annotationToolbarClickSubscription = null
  }

  /**
   * Before letting the SDK save, the detector compares the file's current stamp with its records.
   * If it refuses, the conflict is marked, change handling runs on the UI thread and returning
   * false stops the save. Otherwise the detector is told a save started only when the base class
   * actually requested one, which finishTrackingSave later closes.
   */
  override fun onDocumentSave(document: PdfDocument, options: DocumentSaveOptions): Boolean {
    val changes = documentChanges(document)
    if (changes != null) {
      // When no local file can be found, the stamp is null and is passed to the detector as is.
      val currentStamp = documentFile(document)?.let(FileStamp::of)
      if (changes.shouldRefuseSave(currentStamp)) {
        changes.onConflict()
        runOnUiThread {
          onOpenFileChanged()
        }

        return false
      }
    }

    return super.onDocumentSave(document, options).also { requested ->
      if (requested) {
        changes?.onSaveStarted()
      }
    }
  }

  /**
   * Success, cancellation and failure all end through finishTrackingSave, which hands the detector
   * the file's stamp after the attempt.
   */
  override fun onDocumentSaved(document: PdfDocument) {
    super.onDocumentSaved(document)
    finishTrackingSave(document)
  }

  override fun onDocumentSaveCancelled(document: PdfDocument?) {
    super.onDocumentSaveCancelled(document)
    finishTrackingSave(document)
  }

  override fun onDocumentSaveFailed(document: PdfDocument, exception: Throwable) {
    super.onDocumentSaveFailed(document, exception)
    finishTrackingSave(document)

    debug("Error saving document:", exception)
  }

  override fun onDocumentLoaded(document: PdfDocument) {
    setTaskDescriptionWithTitle(document.title ?: defaultActivityTaskName)
    // Timed checkpointing is turned on only for sources the checkpointer supports.
    if (PdfDocumentCheckpointer.isCheckpointSupported(document.documentSource)) {
      document.checkpointer?.strategy = PdfDocumentCheckpointingStrategy.TIMED
    }
    initRedactionProPromoInTextSelection()
    // Runs for both first loads and reloads: records the file's current stamp as the detector's
    // baseline, then restarts watching for the newly loaded document.
    externalFileChanges()?.onLoaded(visibleDocumentFile()?.let(FileStamp::of))
    watchVisibleDocumentForChanges()
    // A page saved before a reload is clamped to the new range. With 5 pages, a saved index of 7
    // becomes 4. With 0 pages, the upper bound is -1, and the lower bound then lifts it to 0.
    documentCoordinator.visibleDocument
      ?.let { pagesToRestoreAfterReload.remove(it) }
      ?.let { pageIndex ->
        pdfFragment?.setPageIndex(pageIndex.coerceAtMost(document.pageCount - 1).coerceAtLeast(0), false)
      }
    // Checks once more, in case the file changed while the document was loading.
    onOpenFileChanged()
  }

  override fun onDocumentLoadFailed(exception: Throwable) {
    super.onDocumentLoadFailed(exception)
    // A failed load is reported to the visible document's detector, then the file is checked for
    // changes again.
    externalFileChanges()?.onReloadFailed()

    debug("Error loading document:", exception)

    onOpenFileChanged()
  }

  /**
   * Switching the SDK views to VIEW_NONE returns true when a view such as the outline or
   * thumbnails was showing; that close then counts as the whole up action. Only otherwise does the
   * activity leave for its parent, first recreating the task when it was launched from outside.
   */
  internal fun handleUpNavigation() {
    val navigatedByPspdfkit = pspdfKitViews.toggleView(PSPDFKitViews.Type.VIEW_NONE)
    if (!navigatedByPspdfkit) {
      NavUtils.getParentActivityIntent(this)?.let {
        startMainScreenIfNeeded(it)

        // If the user has no open documents left, finish the task instead of navigating up.
        if (useDocumentTabs && documentCoordinator.documents.isEmpty()) {
          finishAndRemoveTask()
        } else {
          navigateUpTo(it)
        }
      }

      // The closing animation plays even when no parent intent exists.
      overridePendingTransition(SharedR.anim.activity_close_enter, SharedR.anim.activity_close_exit)
    }
  }

  /**
   * Seeds the SDK screen timeout from the settings and follows later changes. Errors are
   * swallowed, so the last value received stays in effect.
   */
  private fun initScreenTimeout() {
    screenTimeout = appSettings.screenTimeout
    observeScreenTimeout =
      appSettings.screenTimeoutChanges.subscribeBy(onError = swallowed, onNext = { screenTimeout = it })
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      handleUpNavigation()
      return true
    } else {
      return super.onOptionsItemSelected(item)
    }
  }

  /**
   * Feature availability and file-action listening are active only while the activity is resumed.
   * Disposing here pairs with the new subscription made in onResume.
   */
  override fun onPause() {
    super.onPause()
    featureAvailabilities?.dispose()
    fileActions.onPause()
    fileActions.removeListener(fileActionsListener)
  }

  override fun onResume() {
    super.onResume()

    subscribeForFeatureAvailabilities()
    fileActions.addListener(fileActionsListener)

    fileActions.onResume(this, findViewById<View>(android.R.id.content)!!)

    // Replays a change that onOpenFileChanged deferred while the state was saved or the activity
    // was stopped.
    if (hasPendingExternalChange) {
      hasPendingExternalChange = false
      onOpenFileChanged()
    }
  }

  override fun onStart() {
    super.onStart()
    // Both preference subscriptions below go into disposable, which onStop clears; they are
    // therefore made again on every start.
    resumed = true
    subscribeForPolicyShowEvent()
    subscribeForImageEditingFirstUsageEvent()
  }

  override fun onStop() {
    super.onStop()
    // Every detector is told that any save still in flight was abandoned.
    fileChangesByDocument.values.forEach(ExternalFileChangeDetector::onSaveAbandoned)
    resumed = false
    appSettings.apply {
      screenTimeout = this@ViewerActivity.screenTimeout
      applyChanges()
    }
    disposable.clear()
    // Open tabs are saved only if the preference is on at this moment. initDocumentTabsIfNeeded
    // reads them back on the next create.
    if (getOpenNewDocumentsAsTabsPreferences(this)) {
      documentDescriptorRepository.replaceAll(documentCoordinator.documents)
    }
  }

  /**
   * Passing the same value as flag and mask sets FLAG_NOT_TOUCHABLE without changing any other
   * window flag.
   */
  private fun preventActivityContentClicks() {
    // Prevent click events from being passed to the non-modal views.
    window.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
      WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
    )
  }

  /* Edit metadata listener */
  private fun initEditMetadataListener() {
    // Covers both the outline view and the document info view, so editing metadata is gated in
    // both. Non-Pro users are sent to the document info billing page and true is returned; Pro
    // users get false.
    val views = listOf<PdfOutlineView>(
      pspdfKitViews.outlineView,
      pspdfKitViews.documentInfoView,
    )

    views.forEach {
      it.addOnDocumentInfoViewModeChangeListener(
        object : OnDocumentInfoViewModeChangeListener {
          override fun onDocumentInfoViewEditingModeEnter(): Boolean {
            if (!isProSub) {
              BillingActivity.navigateBillingScreen(
                this@ViewerActivity,
                FeaturePage.DOCUMENT_INFO_PAGE.position,
              )
              return true
            }
            return false
          }

          override fun onDocumentInfoViewEditingModeExit(): Boolean {
            return false
          }
        },
      )
    }
  }

  /**
   * Called from onCreate and on every availability update. It registers the new-page factory again
   * with the current template list, which depends on isProSub. restore gets the same templates and
   * a grid callback for a dialog already held by the fragment manager.
   */
  private fun initPageTemplates() {
    val templates: ArrayList<PageTemplate> = pageTemplateProvider.getTemplates(isProSub)

    // Setup new page dialog.
    pspdfKitViews.thumbnailGridView?.let {
      it.setNewPageFactory { newPageReadyListener ->
        NewPageDialog.show(
          supportFragmentManager,
          null,
          templates,
          true,
          PageTemplateDialogCallback(newPageReadyListener, this),
        )
      }
      NewPageDialog.restore(
        supportFragmentManager,
        templates,
        true,
        PageTemplateGridCallback(it, this),
      )
    }
  }

  /**
   * The popup listener is set again on every load, for the fragment that is current at that time.
   */
  private fun initRedactionProPromoInTextSelection() {
    pdfFragment?.setOnPreparePopupToolbarListener(RedactionPromoPopupListener(this))
  }

  /**
   * The model starts from the currently active view type; the listener then updates it as SDK
   * views open and close.
   */
  private fun trackShownSdkViews(): OpenSdkViews {
    val views = OpenSdkViews(pspdfKitViews.activeViewType)
    pspdfKitViews.addOnVisibilityChangedListener(TrackShownSdkViewsListener(views))
    return views
  }

  /**
   * Used before the document loads and whenever a loaded document has no title.
   */
  private val defaultActivityTaskName: String
    get() {
      // See if the launch intent has a pre-set title for the document.
      val titleSuggestion = intent.extras?.getString(EXTRA_ACTIVITY_TASK_NAME)
      if (titleSuggestion != null) {
        return titleSuggestion
      } else {
        // If there is no title suggestion, use the default one.
        return getString(SharedR.string.default_document_task_title)
      }
    }

  /**
   * The suppression covers the title-only TaskDescription constructor, which is deprecated.
   */
  @Suppress("DEPRECATION")
  private fun setTaskDescriptionWithTitle(taskTitle: String) {
    setTaskDescription(
      ActivityManager.TaskDescription(taskTitle),
    )
  }

  /**
   * Runs only when the intent carries a resource identifier. For each change event that arrives
   * while the activity is stopped, the file's input stream is opened and closed on the io
   * scheduler; if that fails and the activity is still stopped, the whole task is closed. Each new
   * check disposes the previous one, and errors from the outer stream are ignored.
   */
  @SuppressLint("CheckResult")
  private fun initFileChangeObservable() {
    val resourceIdentifier = intent.extras?.getString(EXTRA_FILE_RESOURCEIDENTIFIER) ?: return
    val identifier = ResourceIdentifier(resourceIdentifier)

    fileChangeDisposable =
      connectionStore.getResourceWithIdentifier(identifier)
        .toObservable()
        .flatMap(FileChangeObservableMapper)
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
        .subscribeBy(
          onError = { },
          onNext = { resource ->
            if (!resumed) {
              // Check that the file can still be read, otherwise close the task.
              fileReadCheckDisposable?.dispose()
              // This cast expects the emitted resource to be a File.
              fileReadCheckDisposable = (resource as File).inputStream
                .subscribeOn(ioScheduler)
                .map { stream -> stream.close() }
                .observeOn(uiScheduler)
                .subscribeBy(onError = { if (!resumed) finishAndRemoveTask() })
            }
          },
        )
  }

  /**
   * isProSub is true only when all five features are UNLOCKED. For example, four unlocked and
   * PAGE_TEMPLATES locked gives false. An empty map leaves it true. return@forEach only moves on
   * to the next entry, so the flag keeps any false already set.
   */
  private fun subscribeForFeatureAvailabilities() {
    featureAvailabilities = featureInteractor.getFeatureAvailabilities(
      Feature.IMAGE_EDITING,
      Feature.DOCUMENT_INFO_EDITING,
      Feature.ADVANCED_ANNOTATION_TOOLS,
      Feature.CONTENT_EDITING,
      Feature.PAGE_TEMPLATES,
    ).subscribe { map ->
      var isProSubLocal = true
      map.values.forEach {
        if (it != FeatureAvailability.UNLOCKED) {
          isProSubLocal = false
          return@forEach
        }
      }
      isProSub = isProSubLocal
      initPageTemplates()
    }
  }

  /**
   * The filter lets an emission through only when the flag is missing or false. The first-usage
   * screen is then shown only if the visible document is an image.
   */
  private fun subscribeForImageEditingFirstUsageEvent() {
    disposable += reactivePreferences.getValue<Boolean>("IMAGE_EDITING_FIRST_USAGE_SHOWN")
      .observeOn(uiScheduler)
      .filter { !(it is ReactivePreferences.PreferenceValue.ExistingValue && it.value) }
      .subscribe { _ ->
        if (isDocumentImage) {
          navigateImageEditingFirstUsageView()
        }
      }
  }

  private fun navigateImageEditingFirstUsageView() {
    ImageEditingFirstUsageDialogFragment.showImageEditingFirstUsageScreen(this)
  }

  /**
   * Each emission decides again. When the policy is disabled globally or accepted, touches are
   * enabled and the policy screen is hidden; otherwise the screen is shown and the window stays
   * untouchable.
   */
  private fun subscribeForPolicyShowEvent() {
    disposable += reactivePreferences.getValue<Boolean>("USER_AGREED_TO_POLICY")
      .observeOn(uiScheduler)
      .subscribe { userAccepted ->
        if (shouldHidePolicyScreen(userAccepted)) {
          window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
          ) // clearing PreventActivityContentClicks set flags
          PolicyViewDialogFragment.hidePolicyScreen(this)
        } else {
          PolicyViewDialogFragment.showPolicyScreen(this)
        }
      }
  }

  /**
   * A missing preference value counts as not accepted.
   */
  private fun shouldHidePolicyScreen(value: ReactivePreferences.PreferenceValue<Boolean>): Boolean =
    isPolicyPopUpDisabledGlobally ||
      (value is ReactivePreferences.PreferenceValue.ExistingValue && value.value)

  /**
   * Yields a java.io.File only when the visible resource is a BaseLocalFile. Any other provider
   * gives null, which makes onOpenFileChanged return early.
   */
  private fun visibleDocumentFile(): java.io.File? = visibleDocumentResource()?.let { (it as? BaseLocalFile)?.localFile }

  /**
   * Finds the descriptor by identity with the given document. It prefers a local file from the
   * data provider and otherwise uses the path of a file-scheme URI; a content URI yields null. Any
   * exception from reading provider.file counts as no file.
   */
  private fun documentFile(document: PdfDocument): java.io.File? {
    val descriptor = documentCoordinator.documents.firstOrNull { it.document === document }
      ?: return null
    val source = descriptor.documentSource ?: return null
    val resource = runCatching { (source.dataProvider as? FileSystemDataProvider)?.file }.getOrNull()
    (resource as? BaseLocalFile)?.localFile?.let { return it }
    return source.fileUri
      ?.takeIf { it.scheme == ContentResolver.SCHEME_FILE }
      ?.path
      ?.let { java.io.File(it) }
  }

  private fun visibleDocumentResource(): File? {
    val descriptor = documentCoordinator.visibleDocument ?: return null
    return documentResource(descriptor, openFile)
  }

  /**
   * Only single-source descriptors map to a resource; multi-source ones return null even when a
   * fallback exists. The fallback is used when the provider is not a FileSystemDataProvider or
   * when its file is null or throws.
   */
  private fun documentResource(descriptor: DocumentDescriptor, fallback: File?): File? {
    if (descriptor.documentSources.size != 1) {
      return null
    }
    return (descriptor.documentSource.dataProvider as? FileSystemDataProvider)
      ?.let { provider -> runCatching { provider.file }.getOrNull() }
      ?: fallback
  }

  /**
   * Clears openFile and the toolbar at once, so rename actions never target the previous document.
   * Watching restarts with whatever the provider offers, and then all connections are searched for
   * a resource matching the URI, keeping the first match.
   */
  private fun resolveOpenFile(uri: Uri?) {
    openFileDisposable?.dispose()
    openFileChangesDisposable?.dispose()
    openFile = null
    invalidateToolbarItems()
    watchVisibleDocumentForChanges()

    if (uri == null) {
      return
    }

    openFileDisposable =
      connectionStore.connections
        .flattenAsObservable(ConnectionListMapper)
        .flatMap(ConnectionResourceMapper(uri))
        .firstElement()
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
        .subscribeBy(
          onError = swallowed,
          onSuccess = { resource ->
            openFile = resource as? File
            if (document != null) {
              externalFileChanges()?.onLoaded(visibleDocumentFile()?.let(FileStamp::of))
            }
            watchVisibleDocumentForChanges()
            onOpenFileChanged()
            invalidateToolbarItems()
          },
        )
  }

  /**
   * Disposing first keeps a single watch active. openFile is captured now, so the background
   * lookup uses the value from this call. Every emission goes to onOpenFileChanged, which decides
   * what to do with it.
   */
  private fun watchVisibleDocumentForChanges() {
    openFileChangesDisposable?.dispose()
    val descriptor = documentCoordinator.visibleDocument ?: return
    val currentOpenFile = openFile

    openFileChangesDisposable =
      Maybe.fromCallable { documentResource(descriptor, currentOpenFile) }
        .subscribeOn(ioScheduler)
        .flatMapObservable(VisibleDocumentChangesMapper)
        .observeOn(uiScheduler)
        .subscribeBy(
          onError = swallowed,
          onNext = { onOpenFileChanged() },
        )
  }

  /**
   * Lazily creates one detector per descriptor, for the visible document by default. Returns null
   * when no document is visible.
   */
  private fun externalFileChanges(
    descriptor: DocumentDescriptor? = documentCoordinator.visibleDocument,
  ): ExternalFileChangeDetector? =
    descriptor?.let {
      fileChangesByDocument.getOrPut(it) { ExternalFileChangeDetector() }
    }

  private fun documentChanges(document: PdfDocument): ExternalFileChangeDetector? {
    val descriptor = documentCoordinator.documents.firstOrNull { it.document === document }
      ?: return null
    return externalFileChanges(descriptor)
  }

  /**
   * Does nothing when the document is null, which a cancel may pass, or when no open descriptor
   * holds it.
   */
  private fun finishTrackingSave(document: PdfDocument?) {
    val descriptor = document
      ?.let { pdfDocument -> documentCoordinator.documents.firstOrNull { it.document === pdfDocument } }
      ?: return
    val currentStamp = document.let(::documentFile)?.let(FileStamp::of)
    externalFileChanges(descriptor)?.onSaveFinished(currentStamp)
  }

  /**
   * Returns early without a local file, a stamp or a visible document. Acts only when a conflict
   * is open or the detector asks for a reload for the new stamp; the second argument says whether
   * a document is loaded. The change is deferred while the activity cannot show dialogs or change
   * documents.
   */
  private fun onOpenFileChanged() {
    val changedFile = visibleDocumentFile() ?: return
    val currentStamp = FileStamp.of(changedFile) ?: return
    val changes = externalFileChanges() ?: return

    if (!changes.hasConflict() && !changes.shouldReload(currentStamp, document != null)) {
      return
    }

    if (supportFragmentManager.isStateSaved || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      hasPendingExternalChange = true
      return
    }

    // An open conflict or unsaved edits lead to the dialog instead of a reload. For example, if
    // another app rewrites the file while annotations are unsaved, wasModified is true and the
    // user is asked what to do.
    if (changes.hasConflict() || document?.wasModified() == true) {
      reportChangeNotReloaded(changedFile)
      return
    }

    reloadVisibleDocument(currentStamp)
  }

  /**
   * Builds a fresh descriptor from the same source. A new FileSystemDataProvider for the same file
   * takes priority over the URI, the image or PDF kind is kept and the password is carried over.
   * Sources with neither a provider nor a URI are not reloaded.
   */
  private fun reloadVisibleDocument(currentStamp: FileStamp) {
    val descriptor = documentCoordinator.visibleDocument ?: return
    val source = descriptor.documentSource
    val dataProvider = (source.dataProvider as? FileSystemDataProvider)
      ?.let { FileSystemDataProvider(it.file) }
    val fileUri = source.fileUri

    val newDescriptor = when {
      dataProvider != null && descriptor.isImageDocument ->
        DocumentDescriptor.imageDocumentFromDataProvider(dataProvider)
      dataProvider != null ->
        DocumentDescriptor.fromDataProvider(dataProvider, source.password)
      fileUri != null && descriptor.isImageDocument ->
        DocumentDescriptor.imageDocumentFromUri(fileUri)
      fileUri != null ->
        DocumentDescriptor.fromUri(fileUri, source.password)
      else -> return
    }

    // The detector is marked as reloading with the new stamp and moved to the new descriptor's
    // key, before the coordinator swaps documents.
    val changes = externalFileChanges(descriptor) ?: return
    changes.onReloadStarted(currentStamp)
    fileChangesByDocument[newDescriptor] = changes

    // A page still pending from an earlier reload that never finished loading is preferred over
    // the current page.
    val pageIndex = pagesToRestoreAfterReload.remove(descriptor) ?: pdfFragment?.pageIndex
    pageIndex?.let { pagesToRestoreAfterReload[newDescriptor] = it }
    descriptor.customTitle?.let { newDescriptor.setTitle(it) }

    documentCoordinator.setDocument(newDescriptor)
  }

  /**
   * Marks the conflict and shows at most one dialog at a time. Choosing keep closes the dialog but
   * leaves the conflict marked.
   */
  private fun reportChangeNotReloaded(changedFile: java.io.File) {
    externalFileChanges()?.onConflict()
    if (externalChangeDialog?.isShowing == true) {
      return
    }

    externalChangeDialog = AlertDialog.Builder(this)
      .setTitle(SharedR.string.document_changed_externally_title)
      .setMessage(getString(SharedR.string.document_changed_externally_message, changedFile.name))
      .setPositiveButton(SharedR.string.document_changed_externally_discard) { _, _ ->
        discardChangesAndReopen(changedFile)
      }
      .setNegativeButton(SharedR.string.document_changed_externally_keep, null)
      .show()
  }

  /**
   * Opens the file again from disk through OpenDocumentActivity and finishes this activity,
   * dropping unsaved edits. finish also persists the view settings.
   */
  private fun discardChangesAndReopen(changedFile: java.io.File) {
    startActivity(
      Intent(Intent.ACTION_VIEW, Uri.fromFile(changedFile))
        .setClass(this, OpenDocumentActivity::class.java),
    )
    finish()
  }

  /**
   * App items are appended after the SDK's items. The click listener returns true for the IDs it
   * handles and false to leave every other ID to the SDK; content editing is sent to billing for
   * non-Pro users.
   */
  private fun initMainToolbarItems() {
    setToolbarItemsProvider { items ->
      items + documentFileItems() + closeAllTabsItem()
    }

    setOnToolbarItemClickListener { itemId ->
      when {
        itemId == R.id.save_as_menu_item -> {
          showSaveAsDialog()
          true
        }
        itemId == R.id.rename_document_menu_item -> {
          // A save is started before the rename dialog opens; nothing happens without a resolved
          // file.
          openFile?.let { file ->
            pdfFragment?.saveAsync()
            fileActions.renameFile(file)
          }
          true
        }
        itemId == R.id.close_all_tabs_menu_item -> {
          showCloseAllTabsConfirmationDialog()
          true
        }
        !isProSub && itemId == PdfR.id.pspdf__menu_option_edit_content -> {
          BillingActivity.navigateBillingScreen(
            this,
            FeaturePage.CONTENT_EDITING_PAGE.position,
          )
          true
        }
        else -> false
      }
    }
  }

  /**
   * Returns no items until a document is loaded, and the rename item only once openFile is
   * resolved; invalidateToolbarItems rebuilds the list when either changes.
   */
  private fun documentFileItems(): List<ToolbarItem> {
    if (document == null) return emptyList()

    val items = mutableListOf<ToolbarItem>()
    items += ToolbarItem.Button(
      actionId = "com.pspdfkit.viewer.save_as",
      id = R.id.save_as_menu_item,
      contentDescription = getString(PdfR.string.pspdf__save_as),
      icon = ToolbarIcon.Resource(PdfR.drawable.pspdf__ic_export_pages),
      overflowBehavior = ToolbarItem.OverflowBehavior.Never,
    )
    if (openFile != null) {
      items += ToolbarItem.Button(
        actionId = "com.pspdfkit.viewer.rename_document",
        id = R.id.rename_document_menu_item,
        contentDescription = getString(SharedR.string.menu_item_rename_file),
        icon = ToolbarIcon.Resource(R.drawable.ic_rename_file),
        overflowBehavior = ToolbarItem.OverflowBehavior.Never,
      )
    }
    return items
  }

  private fun closeAllTabsItem(): List<ToolbarItem> {
    if (!useDocumentTabs) return emptyList()

    return listOf(
      ToolbarItem.Button(
        actionId = "com.pspdfkit.viewer.close_all_tabs",
        id = R.id.close_all_tabs_menu_item,
        contentDescription = getString(SharedR.string.close_all_tabs_title),
        icon = ToolbarIcon.Resource(PdfR.drawable.pspdf__ic_cancel),
        overflowBehavior = ToolbarItem.OverflowBehavior.Never,
      ),
    )
  }

  /**
   * Intercepts clicks in the annotation contextual toolbar, both top-level items and submenu
   * children. Returning true swallows a premium tool click for non-Pro users and opens billing
   * instead. The subscription is closed in onDestroy.
   */
  private fun initAnnotationToolbarProGating() {
    val proPremiumAnnotationItemIds = setOf(
      PdfR.id.pspdf__annotation_toolbar_item_redaction,
      PdfR.id.pspdf__annotation_toolbar_item_measurement_perimeter,
      PdfR.id.pspdf__annotation_toolbar_item_measurement_area_polygon,
      PdfR.id.pspdf__annotation_toolbar_item_measurement_area_ellipse,
      PdfR.id.pspdf__annotation_toolbar_item_measurement_area_rect,
      PdfR.id.pspdf__annotation_toolbar_item_measurement_distance,
      PdfR.id.pspdf__annotation_toolbar_item_signature,
    )
    annotationToolbarClickSubscription = nutrientToolbarCoordinator()
      .addActionInterceptor { action ->
        val id =
          when (action) {
            is ToolbarAction.ItemClicked -> action.id.takeIf { action.kind == ContextualToolbarKind.Annotation }
            is ToolbarAction.SubmenuChildClicked -> action.childId.takeIf { action.kind == ContextualToolbarKind.Annotation }
            else -> null
          }
        if (!isProSub && id != null && id in proPremiumAnnotationItemIds) {
          BillingActivity.navigateBillingScreen(
            this@ViewerActivity,
            FeaturePage.REDACTION_AND_MEASUREMENT_TOOLS_PAGE.position,
          )
          true
        } else {
          false
        }
      }
  }

  /**
   * Removes the other documents first and then the visible one, and clears the persisted list so
   * nothing reopens next time.
   */
  private fun removeAllDocumentDescriptors() {
    documentCoordinator.removeAllDocumentsExceptVisible()
    documentCoordinator.visibleDocument?.let { documentCoordinator.removeDocument(it) }

    // Clear all persisted document descriptors.
    documentDescriptorRepository.replaceAll(emptyList())
  }

  private fun closeAllTabsAndExit() {
    removeAllDocumentDescriptors()
    // Leaves through the back dispatcher, not by calling finish directly.
    onBackPressedDispatcher.onBackPressed()
  }

  private fun showCloseAllTabsConfirmationDialog() {
    AlertDialog.Builder(this@ViewerActivity)
      .setTitle(SharedR.string.close_all_tabs_title)
      .setMessage(SharedR.string.close_all_tabs_message)
      .setPositiveButton(SharedR.string.close_all_tabs_confirm) { dialog, _ ->
        dialog.cancel()
        closeAllTabsAndExit()
      }
      .setNegativeButton(SharedR.string.btn_negative_cancel) { dialog, _ ->
        dialog.cancel()
      }
      .show()
  }

  private fun initDocumentTabsIfNeeded() {
    if (useDocumentTabs) {
      // If an open descriptor with the same uid but a different instance already exists, such as
      // the one from the intent, it is made visible instead of adding a duplicate. Otherwise the
      // persisted descriptor is added, so the last match seen ends up visible.
      documentDescriptorRepository.all.forEach { descriptor ->
        documentCoordinator.documents
          .firstOrNull { it.uid == descriptor.uid && it !== descriptor }
          ?.let { openDescriptor ->
            documentCoordinator.setVisibleDocument(openDescriptor)
          } ?: documentCoordinator.addDocument(descriptor)
      }
    } else {
      // Clear all persisted document descriptors, so that nothing gets opened next time.
      documentDescriptorRepository.replaceAll(emptyList())
    }
  }

  /**
   * Rebuilds the parent stack only when the up intent needs a new task and the activity was
   * launched with the external view flag, read here by its literal key.
   */
  private fun startMainScreenIfNeeded(upIntent: Intent) {
    if (shouldUpRecreateTask(upIntent)) {
      val extras = intent.extras
      if (extras != null && extras.getBoolean("externalViewIntent")) {
        // This activity was launched from an external intent and is navigating up without an explicitly defined
        // parent activity. We will recreate the task, inserting the main activity at the bottom of the back stack.
        TaskStackBuilder.create(this)
          .addNextIntentWithParentStack(upIntent)
          .startActivities()
      }
    }
  }

  /**
   * Intent extra keys this activity reads: the suggested task title, the external launch flag and
   * the resource identifier that turns on file watching.
   */
  companion object {
    const val EXTRA_ACTIVITY_TASK_NAME = "filename"
    const val EXTRA_EXTERNAL_VIEW_INTENT = "externalViewIntent"
    const val EXTRA_FILE_RESOURCEIDENTIFIER = "resourceIdentifier"
  }
}
