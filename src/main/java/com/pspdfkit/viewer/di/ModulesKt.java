/*
 * Builds three Koin Module objects once, when the class is initialized, and hands them out through
 * getters: an app set, a set of File directories and a filesystem set. Each configure method
 * registers root-scope definitions keyed by type plus an optional StringQualifier, and gives
 * creation to a dispatcher built from a byte id. The public provide methods forward to private
 * builders, which resolve their own dependencies from the Scope when an entry is first requested.
 * These lookups cross sets: the filesystem set's FileSystemManager needs the dirs set's cover
 * folder through DocumentCoverRenderer. So all three sets must be loaded into one container, along
 * with a Context entry that none of them registers. Nearly every entry is a singleton cached after
 * its first build; two are factories.
 */
package com.pspdfkit.viewer.di;

import android.content.Context;
import android.os.Environment;

import com.pspdfkit.viewer.ErrorReporter;
import com.pspdfkit.viewer.R;
import com.pspdfkit.viewer.analytics.AnalyticsEvents;
import com.pspdfkit.viewer.analytics.ViewerAnalytics;
import com.pspdfkit.viewer.billing.SkuInteractor;
import com.pspdfkit.viewer.billing.SkuRepository;
import com.pspdfkit.viewer.billing.security.PurchaseVerifier;
import com.pspdfkit.viewer.billing.ui.BillingPresenter;
import com.pspdfkit.viewer.database.AppDatabase;
import com.pspdfkit.viewer.database.AppDatabaseKt;
import com.pspdfkit.viewer.database.DocumentModelDao;
import com.pspdfkit.viewer.database.FileSystemConnectionModelDao;
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao;
import com.pspdfkit.viewer.database.RemoteFolderModelDao;
import com.pspdfkit.viewer.database.RemoteMetadataModelDao;
import com.pspdfkit.viewer.database.RemoteUploadStateModelDao;
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager;
import com.pspdfkit.viewer.documents.template.PageTemplateProvider;
import com.pspdfkit.viewer.feature.FeatureInteractor;
import com.pspdfkit.viewer.feature.FeatureRollbackInteractor;
import com.pspdfkit.viewer.feature.ui.imageediting.ImageEditingFirstUsagePresenter;
import com.pspdfkit.viewer.filesystem.FileSystemManager;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextProvider;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManager;
import com.pspdfkit.viewer.filesystem.ui.FileSystemConnectionUiConfiguration;
import com.pspdfkit.viewer.modules.DocumentActions;
import com.pspdfkit.viewer.modules.DocumentCoverRenderer;
import com.pspdfkit.viewer.modules.DocumentStore;
import com.pspdfkit.viewer.modules.FeedbackRequester;
import com.pspdfkit.viewer.modules.FileActions;
import com.pspdfkit.viewer.modules.FileDocumentViewer;
import com.pspdfkit.viewer.modules.InstantDemoManager;
import com.pspdfkit.viewer.modules.LocalFilesWithDemoProvider;
import com.pspdfkit.viewer.modules.MultiSelectionHandler;
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider;
import com.pspdfkit.viewer.modules.SearchService;
import com.pspdfkit.viewer.modules.UriDocumentViewer;
import com.pspdfkit.viewer.modules.fts.FTSManager;
import com.pspdfkit.viewer.modules.permissions.PermissionProvider;
import com.pspdfkit.viewer.modules.permissions.PermissionRequester;
import com.pspdfkit.viewer.modules.permissions.StorageVolumePermissionHandler;
import com.pspdfkit.viewer.policy.PolicyPresenter;
import com.pspdfkit.viewer.repository.DocumentDescriptorRepository;
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter;
import com.pspdfkit.viewer.utils.device.InstallationInfo;
import com.pspdfkit.viewer.utils.preferences.AppSettings;
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences;
import com.pspdfkit.viewer.utils.resources.ResourcesProvider;

import java.io.File;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import unnamed.ProviderDispatcher;
import unnamed.ProviderDispatcherAlt;

public final class ModulesKt {

  /**
   * Holds the app-wide entries (schedulers, analytics, settings, billing, permissions, document
   * and file actions), filled once by configureAppModule and never replaced.
   */
  private static final Module appModule;
  /**
   * Holds only the three qualified File entries from configureDirsModule; builders in the other
   * two sets find them by qualifier text.
   */
  private static final Module dirsModule;
  /**
   * Holds the database, DAO, connection and storage entries from configureFilesystemModule,
   * several of which resolve app-set types such as ViewerAnalytics at lookup time.
   */
  private static final Module filesystemModule;

  static {
    // Each field is assigned only after its configure call returns, so the getters always hand out
    // a fully populated Module. If any configure call throws, class initialization fails with
    // ExceptionInInitializerError and none of the three sets is available.
    Module app = new Module(false);
    configureAppModule(app);
    appModule = app;
    // The false argument is createdAtStart for every entry in the set, so nothing is built when
    // the module loads; each instance is created on its first lookup.
    Module dirs = new Module(false);
    configureDirsModule(dirs);
    dirsModule = dirs;
    Module filesystem = new Module(false);
    configureFilesystemModule(filesystem);
    filesystemModule = filesystem;
  }

  /**
   * Returns the same Module on every call. Load it together with the other two sets:
   * DocumentActions here resolves DocumentStore, which only the filesystem set registers, so
   * loading this set alone makes that lookup throw.
   */
  public static final Module getAppModule() {
    return appModule;
  }

  /**
   * The internal documents and cover folders in this set are created on disk only when their
   * entries are first resolved, not when the set is loaded.
   */
  public static final Module getDirsModule() {
    return dirsModule;
  }

  /**
   * Entries in this set resolve Context, the dirs-set File entries and app-set types such as
   * ViewerAnalytics, so they fail on lookup unless those are loaded too.
   */
  public static final Module getFilesystemModule() {
    return filesystemModule;
  }

  // Entry points used by the dispatchers that are registered by id in the modules below.

  public static String provideUserUuid(Scope scope, ParametersHolder args) {
    return userUuidProvider$lambda$2(scope, args);
  }

  /**
   * Reads from the AppDatabase singleton like the other DAO builders; if this is the first
   * database-related lookup, the database is obtained here.
   */
  public static RemoteMetadataModelDao provideRemoteMetadataModelDao(Scope scope, ParametersHolder args) {
    return remoteMetadataModelDaoProvider$lambda$105(scope, args);
  }

  /**
   * Returns a raw Set. The entry is keyed by the erased Set type alone, so it is the only
   * unqualified Set any builder in these sets can receive.
   */
  public static Set provideAnalyticsClients(Scope scope, ParametersHolder args) {
    return analyticsClientsProvider$lambda$46(scope, args);
  }

  public static RemoteFolderModelDao provideRemoteFolderModelDao(Scope scope, ParametersHolder args) {
    return remoteFolderModelDaoProvider$lambda$107(scope, args);
  }

  public static ProBannerPresenter provideProBannerPresenter(Scope scope, ParametersHolder args) {
    return proBannerPresenterProvider$lambda$54(scope, args);
  }

  public static RemoteLocalContextProvider provideRemoteLocalContextProvider(Scope scope, ParametersHolder args) {
    return remoteLocalContextProvider$lambda$111(scope, args);
  }

  public static FileSystemConnectionModelDao provideFileSystemConnectionModelDao(Scope scope, ParametersHolder args) {
    return fileSystemConnectionModelDaoProvider$lambda$101(scope, args);
  }

  /**
   * Returns a raw List keyed by the erased List type with no qualifier;
   * FileSystemConnectionStore's builder receives exactly this list.
   */
  public static List provideFileSystemConnections(Scope scope, ParametersHolder args) {
    return fileSystemConnectionsProvider$lambda$133(scope, args);
  }

  public static DocumentStore provideDocumentStore(Scope scope, ParametersHolder args) {
    return documentStoreProvider$lambda$126(scope, args);
  }

  /**
   * Forwards to a create method rather than a numbered builder; the result is registered under the
   * ExternalStorageDirectory qualifier.
   */
  public static File provideExternalStorageDirectory(Scope scope, ParametersHolder args) {
    return createExternalStorageDirectory(scope, args);
  }

  public static FileSystemConnectionStore provideFileSystemConnectionStore(Scope scope, ParametersHolder args) {
    return connectionStoreProvider$lambda$139(scope, args);
  }

  /**
   * One FTSManager instance is shared: FileActions and SearchService both resolve this entry.
   */
  public static FTSManager provideFtsManager(Scope scope, ParametersHolder args) {
    return ftsManagerProvider$lambda$135(scope, args);
  }

  /**
   * Returns the main-thread Scheduler that the "ui" qualifier selects.
   */
  public static Scheduler provideUiScheduler(Scope scope, ParametersHolder args) {
    return uiProvider$lambda$6(scope, args);
  }

  public static FileActions provideFileActions(Scope scope, ParametersHolder args) {
    return fileActionsProvider$lambda$34(scope, args);
  }

  public static LocalFilesWithDemoProvider provideLocalFilesWithDemoProvider(Scope scope, ParametersHolder args) {
    return localFilesDemoProvider$lambda$38(scope, args);
  }

  /**
   * Each direct call runs createDocumentsFolder again, including its mkdirs; inside the container
   * the singleton entry runs it only once.
   */
  public static File provideInternalDocumentsFolder(Scope scope, ParametersHolder args) {
    return createDocumentsFolder(scope, args);
  }

  public static AnalyticsEvents provideAnalyticsEvents(Scope scope, ParametersHolder args) {
    return analyticsEventsProvider$lambda$18(scope, args);
  }

  public static StorageVolumeManager provideStorageVolumeManager(Scope scope, ParametersHolder args) {
    return storageVolumeManagerProvider$lambda$113(scope, args);
  }

  public static MultiSelectionHandler provideMultiSelectionHandler(Scope scope, ParametersHolder args) {
    return multiSelectionProvider$lambda$115(scope, args);
  }

  public static PermissionProvider providePermissionProvider(Scope scope, ParametersHolder args) {
    return permissionProviderProvider$lambda$40(scope, args);
  }

  public static RemoteUploadStateModelDao provideRemoteUploadStateModelDao(Scope scope, ParametersHolder args) {
    return remoteUploadStateModelDaoProvider$lambda$109(scope, args);
  }

  public static FileSystemMountPointModelDao provideFileSystemMountPointModelDao(Scope scope, ParametersHolder args) {
    return fileSystemMountPointModelDaoProvider$lambda$103(scope, args);
  }

  public static File provideCoverFolder(Scope scope, ParametersHolder args) {
    return createCoverFolder(scope, args);
  }

  public static FileDocumentViewer provideFileDocumentViewer(Scope scope, ParametersHolder args) {
    return fileDocViewerProvider$lambda$10(scope, args);
  }

  public static PdfActivityConfigurationProvider providePdfActivityConfigurationProvider(Scope scope, ParametersHolder args) {
    return pdfActivityConfigProvider$lambda$24(scope, args);
  }

  /**
   * Inside the container this entry is a singleton, so all six DAO entries read from one database
   * object.
   */
  public static AppDatabase provideAppDatabase(Scope scope, ParametersHolder args) {
    return appDatabaseProvider$lambda$137(scope, args);
  }

  /**
   * Returns the io Scheduler that the "io" qualifier selects.
   */
  public static Scheduler provideIoScheduler(Scope scope, ParametersHolder args) {
    return ioProvider$lambda$4(scope, args);
  }

  public static SkuInteractor provideSkuInteractor(Scope scope, ParametersHolder args) {
    return skuInteractorProvider$lambda$72(scope, args);
  }

  public static FeedbackRequester provideFeedbackRequester(Scope scope, ParametersHolder args) {
    return feedbackRequesterProvider$lambda$74(scope, args);
  }

  public static DocumentModelDao provideDocumentModelDao(Scope scope, ParametersHolder args) {
    return documentModelDaoProvider$lambda$141(scope, args);
  }

  public static BillingPresenter provideBillingPresenter(Scope scope, ParametersHolder args) {
    return billingPresenterProvider$lambda$58(scope, args);
  }

  public static ErrorReporter provideErrorReporter(Scope scope, ParametersHolder args) {
    return errorReporterProvider$lambda$8(scope, args);
  }

  public static StorageVolumePermissionHandler provideStorageVolumePermissionHandler(Scope scope, ParametersHolder args) {
    return storagePermissionHandlerProvider$lambda$44(scope, args);
  }

  public static DocumentActions provideDocumentActions(Scope scope, ParametersHolder args) {
    return documentActionsProvider$lambda$32(scope, args);
  }

  public static FeatureRollbackInteractor provideFeatureRollbackInteractor(Scope scope, ParametersHolder args) {
    return featureRollbackProvider$lambda$66(scope, args);
  }

  public static InstantDemoManager provideInstantDemoManager(Scope scope, ParametersHolder args) {
    return instantDemoManagerProvider$lambda$50(scope, args);
  }

  public static ReactivePreferences provideReactivePreferences(Scope scope, ParametersHolder args) {
    return reactivePrefsProvider$lambda$20(scope, args);
  }

  public static DateTimeFormatter provideDateTimeFormatter(Scope scope, ParametersHolder args) {
    return dateTimeFormatterProvider$lambda$30(scope, args);
  }

  public static FileSystemManager provideFileSystemManager(Scope scope, ParametersHolder args) {
    return fileSystemManagerProvider$lambda$99(scope, args);
  }

  public static AppSettings provideAppSettings(Scope scope, ParametersHolder args) {
    return appSettingsProvider$lambda$14(scope, args);
  }

  public static PurchaseVerifier providePurchaseVerifier(Scope scope, ParametersHolder args) {
    return purchaseVerifierProvider$lambda$52(scope, args);
  }

  public static DocumentDescriptorRepository provideDocumentDescriptorRepository(Scope scope, ParametersHolder args) {
    return descriptorRepositoryProvider$lambda$120(scope, args);
  }

  public static DocumentCoverRenderer provideDocumentCoverRenderer(Scope scope, ParametersHolder args) {
    return documentCoverRendererProvider$lambda$122(scope, args);
  }

  public static PolicyPresenter providePolicyPresenter(Scope scope, ParametersHolder args) {
    return policyPresenterProvider$lambda$62(scope, args);
  }

  /**
   * Returns a primitive boolean while the entry is registered under Boolean, so lookups must ask
   * for Boolean together with the PolicyPopUpDisabled qualifier.
   */
  public static boolean providePolicyPopUpDisabled(Scope scope, ParametersHolder args) {
    return policyDisabledProvider$lambda$28(scope, args);
  }

  public static InstallationInfo provideInstallationInfo(Scope scope, ParametersHolder args) {
    return installationInfoProvider$lambda$60(scope, args);
  }

  /**
   * Backs a factory entry, so the container calls this on every lookup rather than once.
   */
  public static FileSystemConnectionUiConfiguration provideFileSystemConnectionUiConfiguration(Scope scope, ParametersHolder args) {
    return fileSystemUiConfigProvider$lambda$124(scope, args);
  }

  public static PermissionRequester providePermissionRequester(Scope scope, ParametersHolder args) {
    return permissionRequesterProvider$lambda$42(scope, args);
  }

  public static FeatureInteractor provideFeatureInteractor(Scope scope, ParametersHolder args) {
    return featureInteractorProvider$lambda$22(scope, args);
  }

  public static AppShortcutManager provideAppShortcutManager(Scope scope, ParametersHolder args) {
    return appShortcutProvider$lambda$97(scope, args);
  }

  public static PageTemplateProvider providePageTemplateProvider(Scope scope, ParametersHolder args) {
    return pageTemplateProvider$lambda$118(scope, args);
  }

  public static UriDocumentViewer provideUriDocumentViewer(Scope scope, ParametersHolder args) {
    return uriDocViewerProvider$lambda$12(scope, args);
  }

  public static ViewerAnalytics provideViewerAnalytics(Scope scope, ParametersHolder args) {
    return viewerAnalyticsProvider$lambda$16(scope, args);
  }

  public static SkuRepository provideSkuRepository(Scope scope, ParametersHolder args) {
    return skuRepositoryProvider$lambda$70(scope, args);
  }

  /**
   * Returns a single FileSystemConnection, a different key from the List returned by
   * provideFileSystemConnections.
   */
  public static FileSystemConnection provideFileSystemConnection(Scope scope, ParametersHolder args) {
    return fileSystemConnectionProvider$lambda$128(scope, args);
  }

  public static ImageEditingFirstUsagePresenter provideImageEditingFirstUsagePresenter(Scope scope, ParametersHolder args) {
    return imageEditingProvider$lambda$68(scope, args);
  }

  public static SearchService provideSearchService(Scope scope, ParametersHolder args) {
    return searchServiceProvider$lambda$48(scope, args);
  }

  /**
   * Returns the String stored under the license-key qualifier, the same key that both document
   * viewer builders read.
   */
  public static String provideLicenseKey(Scope scope, ParametersHolder args) {
    return licenseProvider$lambda$0(scope, args);
  }

  public static ResourcesProvider provideResourcesProvider(Scope scope, ParametersHolder args) {
    return resourcesProviderProvider$lambda$64(scope, args);
  }

  /**
   * Registers the app-wide entries. Each block builds a StringQualifier if the type needs one and
   * creates a dispatcher with a byte id. It then wraps a BeanDefinition in SingleInstanceFactory for Kind.Singleton
   * or FactoryInstanceFactory for Kind.Factory, and adds the result with indexPrimaryType(). An id is unique only within its
   * dispatcher class. Across all three configure methods, ProviderDispatcher ids 0 to 29 and
   * ProviderDispatcherAlt ids 0 to 21 each appear exactly once. So 6 appears as
   * ProviderDispatcher(6) for the license key here and as ProviderDispatcherAlt(6) for
   * RemoteMetadataModelDao in the filesystem set. A new entry should take an id not yet used by
   * its own dispatcher class.
   */
  private static final Unit configureAppModule(Module $this$module) {
    // Throws NullPointerException for a null module before any entry is added, so a null argument
    // leaves nothing registered.
    $this$module.getClass();

    // Qualifiers are matched by text, not by object. The FileDocumentViewer and UriDocumentViewer
    // builders each create their own StringQualifier with this same text, and a mismatch on either
    // side makes their lookup fail.
    StringQualifier licenseQualifier = new StringQualifier("PSPDFKitLicense");
    ProviderDispatcher licenseProvider = new ProviderDispatcher((byte) 6);
    // A root-scope qualifier plus an empty secondary-type list means the entry is found only by
    // the exact String type and this qualifier, from the root scope.
    SingleInstanceFactory licenseEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(String.class), licenseQualifier, licenseProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(licenseEntry);

    // A second String entry that differs from the license key only by its qualifier; an
    // unqualified String lookup matches neither of them and throws.
    StringQualifier userUuidQualifier = new StringQualifier("UserIdentifier");
    ProviderDispatcher userUuidProvider = new ProviderDispatcher((byte) 18);
    SingleInstanceFactory userUuidEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(String.class), userUuidQualifier, userUuidProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(userUuidEntry);

    // Two Scheduler entries exist, "io" and "ui", separated only by qualifier. ReactivePreferences and
    // FeedbackRequester ask for "io", and ProBannerPresenter asks for "ui". Changing either text
    // means changing those lookups too.
    StringQualifier ioQualifier = new StringQualifier("io");
    // ProviderDispatcherAlt id 0 and ProviderDispatcher id 0 (the List entry in the filesystem
    // set) are separate, because ids are unique only within the same dispatcher class.
    ProviderDispatcherAlt ioProvider = new ProviderDispatcherAlt((byte) 0);
    SingleInstanceFactory ioEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Scheduler.class), ioQualifier, ioProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(ioEntry);

    StringQualifier uiQualifier = new StringQualifier("ui");
    // Alt id 7, while ProviderDispatcher 7 is ReactivePreferences just below: another pair of
    // equal numbers on different classes.
    ProviderDispatcherAlt uiProvider = new ProviderDispatcherAlt((byte) 7);
    SingleInstanceFactory uiEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Scheduler.class), uiQualifier, uiProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(uiEntry);

    // Registered without a qualifier; SearchService's builder resolves it by type alone.
    ProviderDispatcherAlt errorReporterProvider = new ProviderDispatcherAlt((byte) 8);
    SingleInstanceFactory errorReporterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ErrorReporter.class), null, errorReporterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(errorReporterEntry);

    ProviderDispatcherAlt fileDocViewerProvider = new ProviderDispatcherAlt((byte) 9);
    SingleInstanceFactory fileDocViewerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileDocumentViewer.class), null, fileDocViewerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileDocViewerEntry);

    ProviderDispatcherAlt uriDocViewerProvider = new ProviderDispatcherAlt((byte) 10);
    SingleInstanceFactory uriDocViewerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(UriDocumentViewer.class), null, uriDocViewerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(uriDocViewerEntry);

    // AppSettings feeds the user identifier and PdfActivityConfigurationProvider, and through the
    // latter both document viewers, so all of them share this one instance.
    ProviderDispatcherAlt appSettingsProvider = new ProviderDispatcherAlt((byte) 11);
    SingleInstanceFactory appSettingsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AppSettings.class), null, appSettingsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(appSettingsEntry);

    // ViewerAnalytics needs the raw Set registered further down with ProviderDispatcher 20.
    // Registration order inside this method does not matter, because builders run only on lookup,
    // after every entry is in place.
    ProviderDispatcherAlt viewerAnalyticsProvider = new ProviderDispatcherAlt((byte) 12);
    SingleInstanceFactory viewerAnalyticsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, viewerAnalyticsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(viewerAnalyticsEntry);

    ProviderDispatcherAlt analyticsEventsProvider = new ProviderDispatcherAlt((byte) 13);
    SingleInstanceFactory analyticsEventsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), null, analyticsEventsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(analyticsEventsEntry);

    ProviderDispatcher reactivePrefsProvider = new ProviderDispatcher((byte) 7);
    SingleInstanceFactory reactivePrefsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ReactivePreferences.class), null, reactivePrefsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(reactivePrefsEntry);

    // FeatureInteractor's builder needs SkuRepository, which is registered later with Alt id 3;
    // lookup-time resolution again makes that order harmless.
    ProviderDispatcher featureInteractorProvider = new ProviderDispatcher((byte) 8);
    SingleInstanceFactory featureInteractorEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FeatureInteractor.class), null, featureInteractorProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(featureInteractorEntry);

    ProviderDispatcher pdfActivityConfigProvider = new ProviderDispatcher((byte) 9);
    SingleInstanceFactory pdfActivityConfigEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PdfActivityConfigurationProvider.class), null, pdfActivityConfigProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(pdfActivityConfigEntry);

    // The entry type is Boolean, unlike the two qualified String entries above; asking for String
    // with this qualifier finds nothing.
    StringQualifier policyDisabledQualifier = new StringQualifier("PolicyPopUpDisabled");
    ProviderDispatcher policyDisabledProvider = new ProviderDispatcher((byte) 10);
    SingleInstanceFactory policyDisabledEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Boolean.class), policyDisabledQualifier, policyDisabledProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(policyDisabledEntry);

    ProviderDispatcher dateTimeFormatterProvider = new ProviderDispatcher((byte) 11);
    SingleInstanceFactory dateTimeFormatterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DateTimeFormatter.class), null, dateTimeFormatterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(dateTimeFormatterEntry);

    ProviderDispatcher documentActionsProvider = new ProviderDispatcher((byte) 12);
    SingleInstanceFactory documentActionsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DocumentActions.class), null, documentActionsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(documentActionsEntry);

    ProviderDispatcher fileActionsProvider = new ProviderDispatcher((byte) 13);
    SingleInstanceFactory fileActionsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileActions.class), null, fileActionsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileActionsEntry);

    // ProviderDispatcher 14 is skipped here because the filesystem set uses it for
    // FileSystemConnectionModelDao; 18 was taken earlier by the user identifier.
    ProviderDispatcher localFilesDemoProvider = new ProviderDispatcher((byte) 15);
    SingleInstanceFactory localFilesDemoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(LocalFilesWithDemoProvider.class), null, localFilesDemoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(localFilesDemoEntry);

    // LocalFilesWithDemoProvider's builder also resolves this entry, and as a singleton it hands
    // both the same instance.
    ProviderDispatcher permissionProviderProvider = new ProviderDispatcher((byte) 16);
    SingleInstanceFactory permissionProviderEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PermissionProvider.class), null, permissionProviderProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(permissionProviderEntry);

    ProviderDispatcher permissionRequesterProvider = new ProviderDispatcher((byte) 17);
    SingleInstanceFactory permissionRequesterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, permissionRequesterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(permissionRequesterEntry);

    ProviderDispatcher storagePermissionHandlerProvider = new ProviderDispatcher((byte) 19);
    SingleInstanceFactory storagePermissionHandlerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(StorageVolumePermissionHandler.class), null, storagePermissionHandlerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(storagePermissionHandlerEntry);

    // Registered under the raw Set class; any further unqualified Set entry would share this key.
    ProviderDispatcher analyticsClientsProvider = new ProviderDispatcher((byte) 20);
    SingleInstanceFactory analyticsClientsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Set.class), null, analyticsClientsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(analyticsClientsEntry);

    ProviderDispatcher searchServiceProvider = new ProviderDispatcher((byte) 21);
    SingleInstanceFactory searchServiceEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SearchService.class), null, searchServiceProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(searchServiceEntry);

    ProviderDispatcher instantDemoManagerProvider = new ProviderDispatcher((byte) 22);
    SingleInstanceFactory instantDemoManagerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(InstantDemoManager.class), null, instantDemoManagerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(instantDemoManagerEntry);

    ProviderDispatcher purchaseVerifierProvider = new ProviderDispatcher((byte) 23);
    SingleInstanceFactory purchaseVerifierEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PurchaseVerifier.class), null, purchaseVerifierProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(purchaseVerifierEntry);

    ProviderDispatcher proBannerPresenterProvider = new ProviderDispatcher((byte) 24);
    SingleInstanceFactory proBannerPresenterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ProBannerPresenter.class), null, proBannerPresenterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(proBannerPresenterEntry);

    // Id 25 is skipped because the filesystem set uses ProviderDispatcher 25 for
    // FileSystemMountPointModelDao.
    ProviderDispatcher billingPresenterProvider = new ProviderDispatcher((byte) 26);
    SingleInstanceFactory billingPresenterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(BillingPresenter.class), null, billingPresenterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(billingPresenterEntry);

    ProviderDispatcher installationInfoProvider = new ProviderDispatcher((byte) 27);
    SingleInstanceFactory installationInfoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(InstallationInfo.class), null, installationInfoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(installationInfoEntry);

    ProviderDispatcher policyPresenterProvider = new ProviderDispatcher((byte) 28);
    // One of only two Kind.Factory entries; the other is FileSystemConnectionUiConfiguration in the
    // filesystem set. Factory entries are wrapped in FactoryInstanceFactory, not SingleInstanceFactory.
    FactoryInstanceFactory policyPresenterEntry = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PolicyPresenter.class), null, policyPresenterProvider, Kind.Factory, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(policyPresenterEntry);

    // 29 is the highest ProviderDispatcher id. Across the three sets each value from 0 to 29 is
    // used once: 22 of them in this method and 8 in the filesystem set.
    ProviderDispatcher resourcesProviderProvider = new ProviderDispatcher((byte) 29);
    SingleInstanceFactory resourcesProviderEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ResourcesProvider.class), null, resourcesProviderProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(resourcesProviderEntry);

    // From here the set switches back to ProviderDispatcherAlt with ids 1 to 5. Alt ids used
    // across all three sets are 0 to 21 and 23 to 29.
    ProviderDispatcherAlt featureRollbackProvider = new ProviderDispatcherAlt((byte) 1);
    SingleInstanceFactory featureRollbackEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FeatureRollbackInteractor.class), null, featureRollbackProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(featureRollbackEntry);

    ProviderDispatcherAlt imageEditingProvider = new ProviderDispatcherAlt((byte) 2);
    SingleInstanceFactory imageEditingEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(ImageEditingFirstUsagePresenter.class), null, imageEditingProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(imageEditingEntry);

    ProviderDispatcherAlt skuRepositoryProvider = new ProviderDispatcherAlt((byte) 3);
    SingleInstanceFactory skuRepositoryEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SkuRepository.class), null, skuRepositoryProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(skuRepositoryEntry);

    ProviderDispatcherAlt skuInteractorProvider = new ProviderDispatcherAlt((byte) 4);
    SingleInstanceFactory skuInteractorEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SkuInteractor.class), null, skuInteractorProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(skuInteractorEntry);

    ProviderDispatcherAlt feedbackRequesterProvider = new ProviderDispatcherAlt((byte) 5);
    SingleInstanceFactory feedbackRequesterEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FeedbackRequester.class), null, feedbackRequesterProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(feedbackRequesterEntry);

    // The static initializer discards this Unit; only the entries added to the Module matter.
    return Unit.INSTANCE;
  }

  /**
   * Ignores both arguments. The getClass calls only throw NullPointerException on null and have no
   * other effect.
   */
  private static final String licenseProvider$lambda$0(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getLicenseKey();
  }

  /**
   * Unlike most neighbouring builders, skips the null checks and goes straight to the AppSettings
   * lookup. That lookup creates the AppSettings singleton, and so needs a Context entry, if it
   * does not exist yet.
   */
  private static final String userUuidProvider$lambda$2(Scope scope, ParametersHolder args) {
    AppSettings appSettings = (AppSettings) scope.get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
    return DefinitionsKt.getUserUuid(appSettings);
  }

  /**
   * Returns RxJava's shared io scheduler, a thread pool meant for blocking work; the singleton
   * entry only stores that shared instance under the "io" qualifier.
   */
  private static final Scheduler ioProvider$lambda$4(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return Schedulers.io();
  }

  /**
   * Returns RxJava Android's main-thread scheduler, which runs work on the Android main looper;
   * ProBannerPresenter is the consumer in this file.
   */
  private static final Scheduler uiProvider$lambda$6(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return AndroidSchedulers.mainThread();
  }

  /**
   * Resolves nothing from the scope; the reporter is whatever DefinitionsKt.getErrorReporter
   * returns on the first lookup.
   */
  private static final ErrorReporter errorReporterProvider$lambda$8(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getErrorReporter();
  }

  private static final FileDocumentViewer fileDocViewerProvider$lambda$10(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Resolves the configuration provider first, which needs AppSettings and so a Context. A
    // missing Context therefore fails here, before the license lookup.
    PdfActivityConfigurationProvider configProvider = (PdfActivityConfigurationProvider) scope.get(Reflection
        .getOrCreateKotlinClass(PdfActivityConfigurationProvider.class), null, null);
    // A new qualifier object is built on every call, but it matches the registered entry by its
    // text.
    StringQualifier licenseQualifier = new StringQualifier("PSPDFKitLicense");
    String licenseKey = (String) scope.get(Reflection.getOrCreateKotlinClass(String.class), licenseQualifier, null);
    // Both viewers receive the same cached PdfActivityConfigurationProvider and license String,
    // since all of those entries are singletons.
    return new FileDocumentViewer(configProvider, licenseKey);
  }

  private static final UriDocumentViewer uriDocViewerProvider$lambda$12(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Mirrors the file viewer builder step by step; a change to the dependencies of one viewer
    // normally belongs in both.
    PdfActivityConfigurationProvider configProvider = (PdfActivityConfigurationProvider) scope.get(Reflection
        .getOrCreateKotlinClass(PdfActivityConfigurationProvider.class), null, null);
    StringQualifier licenseQualifier = new StringQualifier("PSPDFKitLicense");
    String licenseKey = (String) scope.get(Reflection.getOrCreateKotlinClass(String.class), licenseQualifier, null);
    return new UriDocumentViewer(configProvider, licenseKey);
  }

  private static final AppSettings appSettingsProvider$lambda$14(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Built directly from the Context with no other lookups, so AppSettings can be the first entry
    // built in a dependency chain.
    return new AppSettings((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
  }

  private static final ViewerAnalytics viewerAnalyticsProvider$lambda$16(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // The raw Set lookup returns the Set entry registered with ProviderDispatcher 20; that builder
    // runs first if the set has not been created yet.
    Set analyticsClients = (Set) scope.get(Reflection.getOrCreateKotlinClass(Set.class), null, null);
    return DefinitionsKt.getViewerAnalytics(context, analyticsClients);
  }

  private static final AnalyticsEvents analyticsEventsProvider$lambda$18(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Wraps the singleton ViewerAnalytics, so AnalyticsEvents reports through the same object that
    // ProBannerPresenter, BillingPresenter and SearchService receive directly.
    return new AnalyticsEvents((ViewerAnalytics) scope.get(Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, null));
  }

  private static final ReactivePreferences reactivePrefsProvider$lambda$20(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    StringQualifier ioQualifier = new StringQualifier("io");
    // Asks for the "io" scheduler; the "ui" qualifier would select the other Scheduler entry of the same
    // type.
    Scheduler ioScheduler = (Scheduler) scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), ioQualifier, null);
    return DefinitionsKt.getReactivePreferences(context, ioScheduler);
  }

  private static final FeatureInteractor featureInteractorProvider$lambda$22(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // FeatureInteractor and SkuInteractor both wrap this single SkuRepository instance.
    SkuRepository skuRepository = (SkuRepository) scope.get(Reflection.getOrCreateKotlinClass(SkuRepository.class), null, null);
    return new FeatureInteractor(skuRepository);
  }

  private static final PdfActivityConfigurationProvider pdfActivityConfigProvider$lambda$24(Scope scope,
      ParametersHolder args) {
    // Resolved by type alone; the resulting provider is cached and shared by both document viewer
    // builders.
    AppSettings appSettings = (AppSettings) scope.get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
    return DefinitionsKt.getPdfActvityConfigProvider(appSettings);
  }

  /**
   * Reads R.bool.policy_pop_up_is_disabled through the Context that ModuleExtKt.androidContext takes from the scope.
   * The entry is registered with Kind.Singleton.
   */
  private static final boolean policyDisabledProvider$lambda$28(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Uses the Koin Android helper instead of scope.get(Context), unlike most builders here. Both
    // depend on a Context having been registered for the container.
    Context context = ModuleExtKt.androidContext(scope);
    // Read only once. The entry is a singleton, so a resource value that differs by configuration
    // stays at whatever configuration was active on the first lookup.
    return context.getResources().getBoolean(R.bool.policy_pop_up_is_disabled);
  }

  private static final DateTimeFormatter dateTimeFormatterProvider$lambda$30(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // No lookups; every consumer shares the one formatter held by the singleton entry.
    return DefinitionsKt.getDateTimeFormatter();
  }

  private static final DocumentActions documentActionsProvider$lambda$32(Scope scope, ParametersHolder args) {
    DocumentStore documentStore = (DocumentStore) scope.get(Reflection.getOrCreateKotlinClass(DocumentStore.class), null, null);
    // DocumentStore lives in the filesystem set; resolving DocumentActions without that set loaded
    // throws.
    return DefinitionsKt.getDocumentActions(documentStore);
  }

  private static final FileActions fileActionsProvider$lambda$34(Scope scope, ParametersHolder args) {
    DocumentStore documentStore = (DocumentStore) scope.get(Reflection.getOrCreateKotlinClass(DocumentStore.class), null, null);
    // Resolving FTSManager builds FileSystemConnectionStore if needed, which in turn pulls in
    // ViewerAnalytics, the connection DAO, the connection List and FileSystemManager.
    FTSManager ftsManager = (FTSManager) scope.get(Reflection.getOrCreateKotlinClass(FTSManager.class), null, null);
    return DefinitionsKt.getFileActions(documentStore, ftsManager);
  }

  private static final LocalFilesWithDemoProvider localFilesDemoProvider$lambda$38(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    PermissionProvider permissionProvider = (PermissionProvider) scope.get(Reflection.getOrCreateKotlinClass(PermissionProvider.class), null, null);
    // Both qualifier texts must match configureDirsModule; the two File entries share a type and
    // differ only by these strings.
    StringQualifier documentsQualifier = new StringQualifier("InternalDocumentsFolder");
    File internalDocumentsDir = (File) scope.get(Reflection.getOrCreateKotlinClass(File.class), documentsQualifier, null);
    StringQualifier externalStorageQualifier = new StringQualifier("ExternalStorageDirectory");
    File externalStorageDir = (File) scope.get(Reflection.getOrCreateKotlinClass(File.class), externalStorageQualifier, null);
    // Passes the internal folder before the external one, the reverse of the connection List
    // builder, which passes external then internal.
    return DefinitionsKt.getLocalFilesDemoProvider(context, permissionProvider, internalDocumentsDir, externalStorageDir);
  }

  private static final PermissionProvider permissionProviderProvider$lambda$40(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    return DefinitionsKt.getPermissionProvider(context);
  }

  private static final PermissionRequester permissionRequesterProvider$lambda$42(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getPermissionRequester();
  }

  private static final StorageVolumePermissionHandler storagePermissionHandlerProvider$lambda$44(Scope scope,
      ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getStorageVolumePermissionHandler();
  }

  private static final Set analyticsClientsProvider$lambda$46(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // Needs only Context; the returned raw Set is what ViewerAnalytics receives.
    return DefinitionsKt.getAnalyticsClients(context);
  }

  private static final SearchService searchServiceProvider$lambda$48(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // On a fresh container, this lookup builds the store chain. That chain is ViewerAnalytics with
    // its Set, the connection DAO through AppDatabase, and the List through FileSystemManager,
    // DocumentCoverRenderer, DocumentStore and the three folders. FTSManager below then reuses the
    // cached store.
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) scope.get(Reflection.getOrCreateKotlinClass(FileSystemConnectionStore.class), null, null);
    FTSManager ftsManager = (FTSManager) scope.get(Reflection.getOrCreateKotlinClass(FTSManager.class), null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.get(Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, null);
    ErrorReporter errorReporter = (ErrorReporter) scope.get(Reflection.getOrCreateKotlinClass(ErrorReporter.class), null, null);
    return DefinitionsKt.getSearchService(context, connectionStore, ftsManager, viewerAnalytics, errorReporter);
  }

  private static final InstantDemoManager instantDemoManagerProvider$lambda$50(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getInstantDemoManager();
  }

  private static final PurchaseVerifier purchaseVerifierProvider$lambda$52(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getPurchaseVerifier();
  }

  private static final ProBannerPresenter proBannerPresenterProvider$lambda$54(Scope scope, ParametersHolder args) {
    FeatureInteractor featureInteractor = (FeatureInteractor) scope.get(Reflection.getOrCreateKotlinClass(FeatureInteractor.class), null, null);
    SkuInteractor skuInteractor = (SkuInteractor) scope.get(Reflection.getOrCreateKotlinClass(SkuInteractor.class), null, null);
    // The "ui" qualifier selects the main-thread Scheduler. An unqualified Scheduler lookup would
    // match neither of the two registered Schedulers and would throw.
    StringQualifier uiQualifier = new StringQualifier("ui");
    Scheduler uiScheduler = (Scheduler) scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), uiQualifier, null);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.get(Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.get(Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, null);
    // The five values are resolved in the same order they are passed; each is a singleton shared
    // with other entries.
    return DefinitionsKt.getProBannerPresenter(featureInteractor, skuInteractor, uiScheduler, analyticsEvents, viewerAnalytics);
  }

  private static final BillingPresenter billingPresenterProvider$lambda$58(Scope scope, ParametersHolder args) {
    // SkuInteractor and ViewerAnalytics are singletons, so the billing and pro-banner presenters
    // share both.
    SkuInteractor skuInteractor = (SkuInteractor) scope.get(Reflection.getOrCreateKotlinClass(SkuInteractor.class), null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.get(Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, null);
    return DefinitionsKt.getBillingPresenter(skuInteractor, viewerAnalytics);
  }

  private static final InstallationInfo installationInfoProvider$lambda$60(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    return DefinitionsKt.getInstallationInfo(context);
  }

  /**
   * Backs a Kind.Factory entry, unlike the Singleton entries around it.
   */
  private static final PolicyPresenter policyPresenterProvider$lambda$62(Scope scope, ParametersHolder args) {
    // Each call creates a new PolicyPresenter, yet the ReactivePreferences and AnalyticsEvents it
    // receives are the cached singletons, so every presenter holds those same two objects.
    ReactivePreferences reactivePreferences = (ReactivePreferences) scope.get(Reflection.getOrCreateKotlinClass(ReactivePreferences.class), null, null);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.get(Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), null, null);
    return DefinitionsKt.getPolicyPresenter(reactivePreferences, analyticsEvents);
  }

  private static final ResourcesProvider resourcesProviderProvider$lambda$64(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    return DefinitionsKt.getResourcesProvider(context);
  }

  private static final FeatureRollbackInteractor featureRollbackProvider$lambda$66(Scope scope, ParametersHolder args) {
    // Resolves three singletons; ResourcesProvider is the entry registered with ProviderDispatcher
    // 29 and needs only a Context.
    FeatureInteractor featureInteractor = (FeatureInteractor) scope.get(Reflection.getOrCreateKotlinClass(FeatureInteractor.class), null, null);
    ReactivePreferences reactivePrefs = (ReactivePreferences) scope.get(Reflection.getOrCreateKotlinClass(ReactivePreferences.class), null, null);
    ResourcesProvider resourcesProvider = (ResourcesProvider) scope.get(Reflection.getOrCreateKotlinClass(ResourcesProvider.class), null, null);
    return DefinitionsKt.getFeatureRollbackInteractor(featureInteractor, reactivePrefs, resourcesProvider);
  }

  private static final ImageEditingFirstUsagePresenter imageEditingProvider$lambda$68(Scope scope, ParametersHolder args) {
    ReactivePreferences reactivePrefs = (ReactivePreferences) scope.get(Reflection.getOrCreateKotlinClass(ReactivePreferences.class), null, null);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.get(Reflection.getOrCreateKotlinClass(AnalyticsEvents.class), null, null);
    return DefinitionsKt.getImageEditingFirstUsagePresenter(reactivePrefs, analyticsEvents);
  }

  private static final SkuRepository skuRepositoryProvider$lambda$70(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Passes the whole Koin container instead of resolved values, so whatever the repository reads
    // from it does not appear among this file's lookups.
    return DefinitionsKt.getSkuRepository(scope.getKoin());
  }

  private static final SkuInteractor skuInteractorProvider$lambda$72(Scope scope, ParametersHolder args) {
    scope.getClass();
    args.getClass();
    // Receives the same SkuRepository singleton as FeatureInteractor.
    SkuRepository skuRepository = (SkuRepository) scope.get(Reflection.getOrCreateKotlinClass(SkuRepository.class), null, null);
    return new SkuInteractor(skuRepository);
  }

  private static final FeedbackRequester feedbackRequesterProvider$lambda$74(Scope scope, ParametersHolder args) {
    SkuInteractor skuInteractor = (SkuInteractor) scope.get(Reflection.getOrCreateKotlinClass(SkuInteractor.class), null, null);
    StringQualifier ioQualifier = new StringQualifier("io");
    // The io scheduler is resolved by qualifier; it is the same instance ReactivePreferences
    // receives.
    Scheduler ioScheduler = (Scheduler) scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), ioQualifier, null);
    return DefinitionsKt.getSkuFeedbackRequester(skuInteractor, ioScheduler);
  }

  private static final File createExternalStorageDirectory(Scope $this$factory, ParametersHolder it) {
    $this$factory.getClass();
    it.getClass();
    // Creates no folder. As a singleton, the entry keeps the File returned on the first lookup
    // even if storage state changes later.
    return Environment.getExternalStorageDirectory();
  }

  private static final File createDocumentsFolder(Scope $this$factory, ParametersHolder it) {
    $this$factory.getClass();
    it.getClass();
    // Reads Context through the Koin Android helper, which fails if the container has no Android
    // Context.
    Context context = ModuleExtKt.androidContext($this$factory);
    File filesDir = context.getFilesDir();
    // Throws NullPointerException here rather than passing a null directory on to FilesKt.resolve.
    filesDir.getClass();
    // FilesKt.resolve appends the relative name, so a files directory F yields F/documents.
    File documentsDir = FilesKt.resolve(filesDir, "documents");
    // The boolean from mkdirs is ignored. It is false both when the folder already exists and when
    // creation fails, and the same File is returned either way.
    documentsDir.mkdirs();
    return documentsDir;
  }

  private static final File createCoverFolder(Scope $this$factory, ParametersHolder it) {
    $this$factory.getClass();
    it.getClass();
    Context context = ModuleExtKt.androidContext($this$factory);
    // Uses the app cache directory rather than the files directory, so covers are kept apart from
    // the documents folder.
    File cacheDir = context.getCacheDir();
    // The same null check as the documents folder, applied here to getCacheDir.
    cacheDir.getClass();
    File targetFolder = FilesKt.resolve(cacheDir, "covers");
    // mkdirs runs only when this builder runs, which for the singleton entry is the first lookup;
    // later lookups get the cached File with no further mkdirs.
    targetFolder.mkdirs();
    return targetFolder;
  }

  /**
   * Registers three File entries that differ only by qualifier: "ExternalStorageDirectory",
   * "InternalDocumentsFolder" and "CoverFolder". The external and internal folders feed
   * LocalFilesWithDemoProvider and the connection List. The cover folder feeds
   * DocumentCoverRenderer. The qualifier texts here must match the StringQualifier values those builders
   * create.
   */
  private static final Unit configureDirsModule(Module $this$module) {
    $this$module.getClass();

    StringQualifier externalStorageQualifier = new StringQualifier("ExternalStorageDirectory");
    // Alt ids 14 to 16 fill the gap between the app set's highest Alt id, 13, and the filesystem
    // set's Alt 17.
    ProviderDispatcherAlt externalStorageProvider = new ProviderDispatcherAlt((byte) 14);
    // This entry's builder returns the Environment directory as is and never calls mkdirs.
    SingleInstanceFactory externalStorageEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(File.class), externalStorageQualifier, externalStorageProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(externalStorageEntry);

    StringQualifier documentsQualifier = new StringQualifier("InternalDocumentsFolder");
    ProviderDispatcherAlt documentsFolderProvider = new ProviderDispatcherAlt((byte) 15);
    SingleInstanceFactory documentsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(File.class), documentsQualifier, documentsFolderProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(documentsEntry);

    StringQualifier coverQualifier = new StringQualifier("CoverFolder");
    ProviderDispatcherAlt coverFolderProvider = new ProviderDispatcherAlt((byte) 16);
    // Within these sets, only DocumentCoverRenderer's builder reads the CoverFolder entry.
    SingleInstanceFactory coverEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(File.class), coverQualifier, coverFolderProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(coverEntry);

    return Unit.INSTANCE;
  }

  /**
   * Resolving the connection store here builds its whole chain if it is not cached yet.
   */
  private static final AppShortcutManager appShortcutProvider$lambda$97(Scope scope, ParametersHolder args) {
    Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) scope.get(Reflection.getOrCreateKotlinClass(FileSystemConnectionStore.class), null, null);
    return DefinitionsKt.getAppShortcutManager(context, connectionStore);
  }

  /**
   * FileSystemManager needs DocumentCoverRenderer, which needs the CoverFolder entry and
   * DocumentStore. So the cover folder is created on disk the first time FileSystemManager is
   * built.
   */
  private static final FileSystemManager fileSystemManagerProvider$lambda$99(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    DocumentCoverRenderer coverRenderer = (DocumentCoverRenderer) $this$single.get(Reflection.getOrCreateKotlinClass(DocumentCoverRenderer.class), null, null);
    return DefinitionsKt.getFileSystemManager(context, coverRenderer);
  }

  private static final FileSystemConnectionModelDao fileSystemConnectionModelDaoProvider$lambda$101(Scope $this$single, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    // Each of the six DAO entries is a singleton holding the object returned by the one
    // AppDatabase singleton.
    return database.fileSystemConnectionModelDao();
  }

  private static final FileSystemMountPointModelDao fileSystemMountPointModelDaoProvider$lambda$103(Scope $this$single, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    return database.fileSystemMountPointModelDao();
  }

  /**
   * Registered as Kind.Singleton in configureFilesystemModule, so this builder runs once per
   * container.
   */
  private static final RemoteMetadataModelDao remoteMetadataModelDaoProvider$lambda$105(Scope $this$factory, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$factory.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    return database.remoteMetadataModelDao();
  }

  private static final RemoteFolderModelDao remoteFolderModelDaoProvider$lambda$107(Scope $this$factory, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$factory.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    return database.remoteFolderModelDao();
  }

  private static final RemoteUploadStateModelDao remoteUploadStateModelDaoProvider$lambda$109(Scope $this$factory, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$factory.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    return database.remoteUploadStateModelDao();
  }

  private static final RemoteLocalContextProvider remoteLocalContextProvider$lambda$111(Scope $this$factory, ParametersHolder it) {
    Context context = (Context) $this$factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // Passes the Koin container itself along with Context; anything taken from it does not appear
    // among the lookups in this file.
    return DefinitionsKt.getRemoteLocalContextProvider(context, $this$factory.getKoin());
  }

  private static final StorageVolumeManager storageVolumeManagerProvider$lambda$113(Scope $this$factory, ParametersHolder it) {
    Context context = (Context) $this$factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    FileSystemConnectionStore fileSystemConnectionStore = (FileSystemConnectionStore) $this$factory.get(Reflection
        .getOrCreateKotlinClass(FileSystemConnectionStore.class), null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$factory.get(Reflection.getOrCreateKotlinClass(FileSystemManager.class), null, null);
    // Resolves Context, then the connection store, then FileSystemManager. The store's chain
    // already creates FileSystemManager, so the last lookup hits the cache.
    return DefinitionsKt.getStorageVolumeManager(context, fileSystemConnectionStore, fileSystemManager);
  }

  private static final MultiSelectionHandler multiSelectionProvider$lambda$115(Scope $this$factory, ParametersHolder it) {
    $this$factory.getClass();
    it.getClass();
    return DefinitionsKt.getMultiSelectionHandler();
  }

  private static final PageTemplateProvider pageTemplateProvider$lambda$118(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    return DefinitionsKt.getPageTemplateProvider(context);
  }

  private static final DocumentDescriptorRepository descriptorRepositoryProvider$lambda$120(Scope $this$single, ParametersHolder it) {
    $this$single.getClass();
    it.getClass();
    return DefinitionsKt.getDocumentDescriptorRepository();
  }

  private static final DocumentCoverRenderer documentCoverRendererProvider$lambda$122(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    StringQualifier coverQualifier = new StringQualifier("CoverFolder");
    // This lookup creates the covers folder in the cache directory if it is the first request for
    // CoverFolder.
    File coverDir = (File) $this$single.get(Reflection.getOrCreateKotlinClass(File.class), coverQualifier, null);
    DocumentStore documentStore = (DocumentStore) $this$single.get(Reflection.getOrCreateKotlinClass(DocumentStore.class), null, null);
    return DefinitionsKt.getCoverRenderer(context, coverDir, documentStore);
  }

  private static final FileSystemConnectionUiConfiguration fileSystemUiConfigProvider$lambda$124(Scope $this$factory, ParametersHolder it) {
    $this$factory.getClass();
    it.getClass();
    // A factory entry, so each lookup calls getFileSystemConnectionUiConfig again instead of
    // reusing a cached result.
    return DefinitionsKt.getFileSystemConnectionUiConfig();
  }

  private static final DocumentStore documentStoreProvider$lambda$126(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // Needs only Context, so it sits at the bottom of most chains: the cover renderer, document
    // and file actions, and the single FileSystemConnection all receive this instance.
    return DefinitionsKt.getDocumentStore(context);
  }

  private static final FileSystemConnection fileSystemConnectionProvider$lambda$128(Scope $this$single, ParametersHolder it) {
    DocumentStore documentStore = (DocumentStore) $this$single.get(Reflection.getOrCreateKotlinClass(DocumentStore.class), null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) $this$single.get(Reflection.getOrCreateKotlinClass(FileSystemConnectionStore.class), null, null);
    // Registered under FileSystemConnection, a different key from the List of connections below.
    return DefinitionsKt.getFileSystemConnection(documentStore, connectionStore);
  }

  private static final List fileSystemConnectionsProvider$lambda$133(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$single.get(Reflection.getOrCreateKotlinClass(FileSystemManager.class), null, null);
    StringQualifier externalQualifier = new StringQualifier("ExternalStorageDirectory");
    File externalDir = (File) $this$single.get(Reflection.getOrCreateKotlinClass(File.class), externalQualifier, null);
    StringQualifier internalQualifier = new StringQualifier("InternalDocumentsFolder");
    File internalDir = (File) $this$single.get(Reflection.getOrCreateKotlinClass(File.class), internalQualifier, null);
    // Passes external before internal, the reverse of LocalFilesWithDemoProvider's builder.
    return DefinitionsKt.getFileSystemConnections(context, fileSystemManager, externalDir, internalDir);
  }

  private static final FTSManager ftsManagerProvider$lambda$135(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) $this$single.get(Reflection.getOrCreateKotlinClass(FileSystemConnectionStore.class), null, null);
    // FTSManager and SearchService receive the same connection store instance.
    return DefinitionsKt.getFtsManager(context, connectionStore);
  }

  private static final AppDatabase appDatabaseProvider$lambda$137(Scope $this$single, ParametersHolder it) {
    Context context = (Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    // The database comes from AppDatabaseKt.getDb the first time the database or any DAO is
    // requested.
    return AppDatabaseKt.getDb(context);
  }

  private static final FileSystemConnectionStore connectionStoreProvider$lambda$139(Scope $this$single, ParametersHolder it) {
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) $this$single.get(Reflection.getOrCreateKotlinClass(ViewerAnalytics.class), null, null);
    FileSystemConnectionModelDao connectionModelDao = (FileSystemConnectionModelDao) $this$single.get(Reflection
        .getOrCreateKotlinClass(FileSystemConnectionModelDao.class), null, null);
    // The raw List lookup returns the entry registered with ProviderDispatcher 0; any other
    // unqualified List entry would share this key.
    List connections = (List) $this$single.get(Reflection.getOrCreateKotlinClass(List.class), null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$single.get(Reflection.getOrCreateKotlinClass(FileSystemManager.class), null, null);
    // Resolution order is ViewerAnalytics, connection DAO, List, then FileSystemManager. The List
    // builder already creates FileSystemManager, so the final lookup reuses it.
    return DefinitionsKt.getFileSystemConnectionStore(viewerAnalytics, connectionModelDao, connections, fileSystemManager);
  }

  private static final DocumentModelDao documentModelDaoProvider$lambda$141(Scope $this$single, ParametersHolder it) {
    AppDatabase database = (AppDatabase) $this$single.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null);
    return database.documentModelDao();
  }

  /**
   * Registers the filesystem-side entries: storage, database, DAO, connection, search index and
   * cover entries. ProviderDispatcher ids here are 0 to 5, 14 and 25; ProviderDispatcherAlt ids
   * are 6, 17 to 21 and 23 to 29. All are singletons except the UI configuration, which is a
   * factory.
   */
  private static final Unit configureFilesystemModule(Module $this$module) {
    $this$module.getClass();

    // ProviderDispatcher 3 comes first while 0 to 2, 4 and 5 follow in a different order; only
    // uniqueness within each dispatcher class matters, not order.
    ProviderDispatcher appShortcutProvider = new ProviderDispatcher((byte) 3);
    SingleInstanceFactory appShortcutEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AppShortcutManager.class), null, appShortcutProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(appShortcutEntry);

    ProviderDispatcherAlt fileSystemManagerProvider = new ProviderDispatcherAlt((byte) 25);
    SingleInstanceFactory fileSystemManagerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemManager.class), null, fileSystemManagerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemManagerEntry);

    ProviderDispatcherAlt coverRendererProvider = new ProviderDispatcherAlt((byte) 27);
    SingleInstanceFactory coverRendererEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DocumentCoverRenderer.class), null, coverRendererProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(coverRendererEntry);

    ProviderDispatcherAlt documentStoreProvider = new ProviderDispatcherAlt((byte) 28);
    SingleInstanceFactory documentStoreEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DocumentStore.class), null, documentStoreProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(documentStoreEntry);

    ProviderDispatcherAlt fileSystemConnectionProvider = new ProviderDispatcherAlt((byte) 29);
    SingleInstanceFactory fileSystemConnectionEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemConnection.class), null, fileSystemConnectionProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemConnectionEntry);

    ProviderDispatcher fileSystemConnectionsProvider = new ProviderDispatcher((byte) 0);
    // Raw List type with no qualifier; the connection store's builder finds it by List alone.
    SingleInstanceFactory fileSystemConnectionsEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(List.class), null, fileSystemConnectionsProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemConnectionsEntry);

    ProviderDispatcher ftsManagerProvider = new ProviderDispatcher((byte) 1);
    SingleInstanceFactory ftsManagerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FTSManager.class), null, ftsManagerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(ftsManagerEntry);

    ProviderDispatcher appDatabaseProvider = new ProviderDispatcher((byte) 2);
    SingleInstanceFactory appDatabaseEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AppDatabase.class), null, appDatabaseProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(appDatabaseEntry);

    ProviderDispatcher connectionStoreProvider = new ProviderDispatcher((byte) 4);
    SingleInstanceFactory connectionStoreEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemConnectionStore.class), null, connectionStoreProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(connectionStoreEntry);

    ProviderDispatcher documentModelDaoProvider = new ProviderDispatcher((byte) 5);
    SingleInstanceFactory documentModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DocumentModelDao.class), null, documentModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(documentModelDaoEntry);

    // ProviderDispatcher 14 here and 25 below fill the gaps left in the app set's numbering.
    ProviderDispatcher fileSystemConnectionModelDaoProvider = new ProviderDispatcher((byte) 14);
    SingleInstanceFactory fileSystemConnectionModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemConnectionModelDao.class), null, fileSystemConnectionModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemConnectionModelDaoEntry);

    ProviderDispatcher fileSystemMountPointModelDaoProvider = new ProviderDispatcher((byte) 25);
    SingleInstanceFactory fileSystemMountPointModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemMountPointModelDao.class), null, fileSystemMountPointModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemMountPointModelDaoEntry);

    ProviderDispatcherAlt remoteMetadataModelDaoProvider = new ProviderDispatcherAlt((byte) 6);
    SingleInstanceFactory remoteMetadataModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RemoteMetadataModelDao.class), null, remoteMetadataModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(remoteMetadataModelDaoEntry);

    ProviderDispatcherAlt remoteFolderModelDaoProvider = new ProviderDispatcherAlt((byte) 17);
    SingleInstanceFactory remoteFolderModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RemoteFolderModelDao.class), null, remoteFolderModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(remoteFolderModelDaoEntry);

    ProviderDispatcherAlt remoteUploadStateModelDaoProvider = new ProviderDispatcherAlt((byte) 18);
    SingleInstanceFactory remoteUploadStateModelDaoEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RemoteUploadStateModelDao.class), null, remoteUploadStateModelDaoProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(remoteUploadStateModelDaoEntry);

    ProviderDispatcherAlt remoteLocalContextProvider = new ProviderDispatcherAlt((byte) 19);
    SingleInstanceFactory remoteLocalContextEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RemoteLocalContextProvider.class), null, remoteLocalContextProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(remoteLocalContextEntry);

    ProviderDispatcherAlt storageVolumeManagerProvider = new ProviderDispatcherAlt((byte) 20);
    SingleInstanceFactory storageVolumeManagerEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(StorageVolumeManager.class), null, storageVolumeManagerProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(storageVolumeManagerEntry);

    ProviderDispatcherAlt multiSelectionProvider = new ProviderDispatcherAlt((byte) 21);
    SingleInstanceFactory multiSelectionEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(MultiSelectionHandler.class), null, multiSelectionProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(multiSelectionEntry);

    // Alt ids jump from 21 to 23 here; no entry in the three sets uses Alt 22.
    ProviderDispatcherAlt pageTemplateProvider = new ProviderDispatcherAlt((byte) 23);
    SingleInstanceFactory pageTemplateEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(PageTemplateProvider.class), null, pageTemplateProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(pageTemplateEntry);

    ProviderDispatcherAlt descriptorRepositoryProvider = new ProviderDispatcherAlt((byte) 24);
    SingleInstanceFactory descriptorRepositoryEntry = new SingleInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(DocumentDescriptorRepository.class), null, descriptorRepositoryProvider, Kind.Singleton, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(descriptorRepositoryEntry);

    ProviderDispatcherAlt fileSystemUiConfigProvider = new ProviderDispatcherAlt((byte) 26);
    // The second Kind.Factory entry, wrapped in FactoryInstanceFactory like PolicyPresenter in the app set.
    FactoryInstanceFactory fileSystemUiConfigEntry = new FactoryInstanceFactory(new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(FileSystemConnectionUiConfiguration.class), null, fileSystemUiConfigProvider, Kind.Factory, CollectionsKt.emptyList()));
    $this$module.indexPrimaryType(fileSystemUiConfigEntry);

    return Unit.INSTANCE;
  }

}
