/*
 * Holds the factory functions and getter properties from which the app's DI wiring builds its
 * objects. Nearly every factory takes its dependencies as parameters and constructs one new object
 * from them. A property declared with get() re-runs its expression on every read, so each read of
 * such a property yields a fresh object. Some results feed others: the cover renderer goes into
 * the file system manager, whose providers the connection list looks up by identifier. The
 * connection store is handed to search, full-text indexing, storage volumes, shortcuts and the
 * root connection.
 */
package com.pspdfkit.viewer.di

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pspdfkit.viewer.billing.SkuRepository
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.billing.security.PurchaseVerifier
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManagerImpl
import com.pspdfkit.viewer.modules.FeedbackRequester
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter
import androidx.preference.PreferenceManager
import com.pspdfkit.analytics.AnalyticsClient
import com.pspdfkit.viewer.BuildConfig
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.FrameworkAnalyticsImpl
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.config.ViewerPdfActivityConfigurationProvider
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.feature.FeatureRollbackInteractor
import com.pspdfkit.viewer.feature.ui.imageediting.ImageEditingFirstUsagePresenter
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManagerImplV24
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManager
import com.pspdfkit.viewer.filesystem.ui.DefaultFileSystemConnectionUiConfiguration
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.filesystem.ConnectionIdentifiers
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsConnection
import com.pspdfkit.viewer.filesystem.provider.saf.ExternalFilesProvider
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.root.RootFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.root.RootFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextProvider
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextProviderImpl
import com.pspdfkit.viewer.filesystem.withIdentifier
import com.pspdfkit.viewer.modules.DocumentActionsImpl
import com.pspdfkit.viewer.modules.DocumentCoverRendererImpl
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.DatabaseDocumentStore
import com.pspdfkit.viewer.database.FileSystemConnectionModelDao
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.pspdfkit.viewer.modules.FileActionsImpl
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl
import com.pspdfkit.viewer.modules.LocalFilesWithDemoProvider
import com.pspdfkit.viewer.modules.MultiSelectionHandlerImpl
import com.pspdfkit.viewer.modules.SearchServiceImpl
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.modules.fts.FTSManagerImpl
import com.pspdfkit.viewer.modules.permissions.AndroidAccessDialogHandler
import com.pspdfkit.viewer.modules.permissions.AndroidPermissionRequester
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import com.pspdfkit.viewer.modules.permissions.PermissionProviderImpl
import com.pspdfkit.viewer.modules.permissions.PermissionRequester
import com.pspdfkit.viewer.policy.PolicyPresenter
import com.pspdfkit.viewer.billing.SkuInteractor
import com.pspdfkit.viewer.billing.ui.BillingPresenter
import com.pspdfkit.viewer.reporting.PSPDFKitReporting
import com.pspdfkit.viewer.repository.InMemoryDocumentDescriptorRepository
import com.pspdfkit.viewer.utils.device.InstallationInfo
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.utils.resources.AndroidResourcesProvider
import com.pspdfkit.viewer.utils.resources.ResourcesProvider
import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.UUID

// The factories of the entries of ModulesKt: each makes the class that its entry's type and name
// say.

/** The licence value is the app's BuildConfig value as it stands. */
val licenseKey: String get() = BuildConfig.PSPDFKIT_LICENSE

/** The user's identifier: made once and kept in the app's settings. */
fun getUserUuid(appSettings: AppSettings): String =
    appSettings.userIdentifier ?: UUID.randomUUID().toString().also {
        // The UUID is written and applied only when no identifier is stored yet, so every later
        // call reads back this same value instead of making another.
        appSettings.userIdentifier = it
        appSettings.applyChanges()
    }

/**
 * Returns the existing reporting object itself rather than building one, so every holder reports
 * through the same instance.
 */
val errorReporter: ErrorReporter get() = PSPDFKitReporting

fun getViewerAnalytics(context: Context, analyticsClients: Set<AnalyticsClient>): ViewerAnalytics =
    FrameworkAnalyticsImpl(context, analyticsClients)

/** No analytics service is reached from here, so no client is registered. */
fun getAnalyticsClients(context: Context): Set<AnalyticsClient> = emptySet()

/**
 * Wraps the package's default shared preferences, the file that androidx preference screens write
 * to by default, and passes the IO scheduler along.
 */
fun getReactivePreferences(context: Context, ioScheduler: Scheduler): ReactivePreferences =
    ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), ioScheduler)

fun getPdfActvityConfigProvider(appSettings: AppSettings) = ViewerPdfActivityConfigurationProvider(appSettings)

/**
 * Formats dates in the medium localized style of the default locale; as a get() property, it
 * builds a new formatter on every read.
 */
val dateTimeFormatter: DateTimeFormatter get() = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

fun getDocumentActions(documentStore: DocumentStore) = DocumentActionsImpl(documentStore)

/**
 * File actions get the full-text manager in addition to the document store that document actions
 * also receive.
 */
fun getFileActions(documentStore: DocumentStore, ftsManager: FTSManager) = FileActionsImpl(documentStore, ftsManager)

/**
 * The internal documents folder and the external storage root are both plain Files, so swapping
 * the two arguments would still compile but would point the provider at the wrong folders.
 */
fun getLocalFilesDemoProvider(
    context: Context,
    permissionProvider: PermissionProvider,
    internalDocumentsDir: File,
    externalStorageDir: File,
) = LocalFilesWithDemoProvider(context, permissionProvider, internalDocumentsDir, externalStorageDir)

fun getPermissionProvider(context: Context): PermissionProvider = PermissionProviderImpl(context)

/**
 * Each read builds a new requester, and the same holds for the other get() properties here; a
 * holder that needs one shared instance must keep the value it received.
 */
val permissionRequester: PermissionRequester get() = AndroidPermissionRequester()

val storageVolumePermissionHandler get() = AndroidAccessDialogHandler()

/**
 * Search reaches the connections through the connection store and the indexed text through the
 * full-text manager; analytics and the error reporter are forwarded as given.
 */
fun getSearchService(
    context: Context,
    connectionStore: FileSystemConnectionStore,
    ftsManager: FTSManager,
    viewerAnalytics: ViewerAnalytics,
    errorReporter: ErrorReporter,
) = SearchServiceImpl(context, connectionStore, ftsManager, viewerAnalytics, errorReporter)

val instantDemoManager get() = InstantDemoManagerImpl()

fun getInstallationInfo(context: Context) = InstallationInfo(context)

fun getPolicyPresenter(reactivePreferences: ReactivePreferences, analyticsEvents: AnalyticsEvents) =
    PolicyPresenter(reactivePreferences, analyticsEvents)

fun getResourcesProvider(context: Context): ResourcesProvider = AndroidResourcesProvider(context)

/**
 * The rollback uses the feature interactor for the lock state and the resources provider to turn
 * its setting key resource ids into the preference keys it removes.
 */
fun getFeatureRollbackInteractor(
    featureInteractor: FeatureInteractor,
    reactivePreferences: ReactivePreferences,
    resourcesProvider: ResourcesProvider,
) = FeatureRollbackInteractor(featureInteractor, reactivePreferences, resourcesProvider)

fun getImageEditingFirstUsagePresenter(reactivePreferences: ReactivePreferences, analyticsEvents: AnalyticsEvents) =
    ImageEditingFirstUsagePresenter(reactivePreferences, analyticsEvents)

/**
 * Always builds the API 24 variant of the volume manager; this factory does not check the running
 * platform version.
 */
fun getStorageVolumeManager(
    context: Context,
    connectionStore: FileSystemConnectionStore,
    fileSystemManager: FileSystemManager,
): StorageVolumeManager = StorageVolumeManagerImplV24(context, connectionStore, fileSystemManager)

val multiSelectionHandler get() = MultiSelectionHandlerImpl()

fun getPageTemplateProvider(context: Context) = PageTemplateProvider(context)

/**
 * Each read makes a new in-memory repository, so its contents are shared only among holders of the
 * same instance.
 */
val documentDescriptorRepository get() = InMemoryDocumentDescriptorRepository()

fun getCoverRenderer(context: Context, coverDir: File, documentStore: DocumentStore) =
    DocumentCoverRendererImpl(context, coverDir, documentStore)

val fileSystemConnectionUiConfig get() = DefaultFileSystemConnectionUiConfiguration()

fun getFtsManager(context: Context, connectionStore: FileSystemConnectionStore) = FTSManagerImpl(context, connectionStore)

/**
 * The billing presenter reaches the offers, the owned subscription and purchases through the sku
 * interactor.
 */
fun getBillingPresenter(skuInteractor: SkuInteractor, viewerAnalytics: ViewerAnalytics) =
    BillingPresenter(skuInteractor, viewerAnalytics)

fun getDocumentStore(context: Context): DocumentStore = DatabaseDocumentStore(context)

/**
 * The persisted store saves connections through the DAO; the starting connection list and the file
 * system manager are passed through unchanged.
 */
fun getFileSystemConnectionStore(
    viewerAnalytics: ViewerAnalytics,
    connectionModelDao: FileSystemConnectionModelDao,
    connections: List<FileSystemConnection>,
    fileSystemManager: FileSystemManager,
): FileSystemConnectionStore = PersistedFileSystemConnectionStore(viewerAnalytics, connectionModelDao, connections, fileSystemManager)

/** The providers of the app's connections: the root listing, local folders, recent documents, folders picked through the system and storage volumes. */
fun getFileSystemManager(context: Context, coverRenderer: DocumentCoverRenderer): FileSystemManager =
    ImmutableFileSystemManager(
        listOf(
            RootFileSystemProvider(), LocalFileSystemProvider(coverRenderer, context), RecentDocumentsFileSystemProvider(context),
            StorageAccessTreeFileSystemProvider(coverRenderer, context), StorageVolumeFileSystemProvider(coverRenderer, context),
        ),
    )

/**
 * The app's own connections: its documents folder (hidden: its files stand at the root), the
 * device's storage, the recent documents and the system file picker's entry.
 */
fun getFileSystemConnections(
    context: Context,
    fileSystemManager: FileSystemManager,
    externalStorageDir: File,
    internalDocumentsDir: File,
): List<FileSystemConnection> {
    // The two casts below throw unless the manager holds a provider under each identifier that is
    // of the cast type; getFileSystemManager registers both, and withIdentifier returns the first
    // match in list order.
    val providers = fileSystemManager.fileSystemProviders
    val localProvider = providers.withIdentifier(LocalFileSystemProvider.IDENTIFIER) as LocalFileSystemProvider
    val recentsProvider = providers.withIdentifier(RecentDocumentsFileSystemProvider.IDENTIFIER) as RecentDocumentsFileSystemProvider
    // Both local connections share one provider instance and differ only in folder, label, the
    // boolean parameter and visibility, and neither can be modified by the user.
    return listOf(
        LocalFileSystemConnection(
            context, ConnectionIdentifiers.INTERNAL_DOCUMENTS, { context.getString(R.string.app_name) }, localProvider,
            LocalFileSystemConnectionParameters(internalDocumentsDir, false), userModifiable = false, hidden = true,
        ),
        LocalFileSystemConnection(
            context, ConnectionIdentifiers.EXTERNAL_STORAGE, { context.getString(R.string.file_system_connection_locale_files) },
            localProvider, LocalFileSystemConnectionParameters(externalStorageDir, true), userModifiable = false,
        ),
        RecentDocumentsConnection(recentsProvider, context),
        // The entry that opens a document picked in the system's file picker.
        ExternalFilesProvider(context).createConnection(),
    )
}

/** The root connection, which lists the stored connections and the app's documents. */
fun getFileSystemConnection(documentStore: DocumentStore, connectionStore: FileSystemConnectionStore): FileSystemConnection =
    RootFileSystemConnection(RootFileSystemProvider(), documentStore, connectionStore)

/** Makes the local context (cache, downloads, uploads) of each remote connection. */
fun getRemoteLocalContextProvider(context: Context, koin: org.koin.core.Koin): RemoteLocalContextProvider =
    RemoteLocalContextProviderImpl(context, koin)

/**
 * The shortcut manager looks up the recent documents through the connection store when it
 * refreshes the shortcuts.
 */
fun getAppShortcutManager(context: Context, connectionStore: FileSystemConnectionStore): AppShortcutManager =
    AppShortcutManagerImpl(context, connectionStore)

/** The store's answers; no store is reachable here, so its stand-in answers unpaid. */
fun getSkuRepository(koin: org.koin.core.Koin): SkuRepository = StoreUnreachableSkuRepository()

/**
 * The verifier has no state of its own, so a new one on each read behaves the same as a shared
 * one.
 */
val purchaseVerifier get() = PurchaseVerifier()

/**
 * The banner presenter combines the feature lock state with the sku interactor and is given the UI
 * scheduler and both analytics objects.
 */
fun getProBannerPresenter(
    featureInteractor: FeatureInteractor,
    skuInteractor: SkuInteractor,
    uiScheduler: Scheduler,
    analyticsEvents: AnalyticsEvents,
    viewerAnalytics: ViewerAnalytics,
) = ProBannerPresenter(featureInteractor, skuInteractor, uiScheduler, analyticsEvents, viewerAnalytics)

/** Asks for the user's rating on the app's store page. */
fun getSkuFeedbackRequester(skuInteractor: SkuInteractor, ioScheduler: Scheduler): FeedbackRequester =
    FeedbackRequester { activity ->
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        // When no app handles market links, resolveActivity returns null and nothing is started;
        // calling startActivity in that case would throw ActivityNotFoundException.
        if (page.resolveActivity(activity.packageManager) != null) activity.startActivity(page)
    }
