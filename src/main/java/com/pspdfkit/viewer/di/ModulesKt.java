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

import unnamed.ComposeFunctionDispatcher;
import unnamed.DefinitionResolver;
import unnamed.ProviderDispatcher;
import unnamed.ProviderDispatcherAlt;
import unnamed.a20;
import unnamed.ay4;
import unnamed.ba5;
import unnamed.cj5;
import unnamed.dg7;
import unnamed.ft1;
import unnamed.iq1;
import unnamed.jy4;
import unnamed.o76;
import unnamed.py4;
import unnamed.qi3;
import unnamed.u34;
import unnamed.vn4;
import unnamed.w35;
import unnamed.wv2;
import unnamed.xe;

/**
 * Holds the three registration sets the app resolves its objects from: app, dirs and filesystem.
 * Entries in one set ask for types that only another set registers. For example, FileActions (app)
 * needs DocumentStore and FTSManager (filesystem), and LocalFilesWithDemoProvider (app) needs the
 * qualified File folders (dirs). Resolving those entries therefore needs all three sets in the
 * same container.
 */
public final class ModulesKt {

  /**
   * Each field is written exactly once, in the static initializer below, and never reassigned.
   */
  private static final qi3 appModule;
  private static final qi3 dirsModule;
  private static final qi3 filesystemModule;

  static {
    // Each field is assigned only after its configure call returns, so the getters always hand out
    // a fully populated qi3. If any configure call throws, class initialization fails with
    // ExceptionInInitializerError and none of the three sets is available.
    qi3 app = new qi3();
    configureAppModule(app);
    appModule = app;
    qi3 dirs = new qi3();
    configureDirsModule(dirs);
    dirsModule = dirs;
    qi3 filesystem = new qi3();
    configureFilesystemModule(filesystem);
    filesystemModule = filesystem;
  }

  /**
   * Returns the one instance built during class initialization; every caller gets the same object,
   * not a copy.
   */
  public static final qi3 getAppModule() {
    return appModule;
  }

  public static final qi3 getDirsModule() {
    return dirsModule;
  }

  public static final qi3 getFilesystemModule() {
    return filesystemModule;
  }

  // Entry points used by the dispatchers that are registered by id in the modules below.

  public static String provideUserUuid(py4 scope, u34 args) {
    return userUuidProvider$lambda$2(scope, args);
  }

  public static RemoteMetadataModelDao provideRemoteMetadataModelDao(py4 scope, u34 args) {
    return remoteMetadataModelDaoProvider$lambda$105(scope, args);
  }

  public static Set provideAnalyticsClients(py4 scope, u34 args) {
    return analyticsClientsProvider$lambda$46(scope, args);
  }

  public static RemoteFolderModelDao provideRemoteFolderModelDao(py4 scope, u34 args) {
    return remoteFolderModelDaoProvider$lambda$107(scope, args);
  }

  public static ProBannerPresenter provideProBannerPresenter(py4 scope, u34 args) {
    return proBannerPresenterProvider$lambda$54(scope, args);
  }

  public static RemoteLocalContextProvider provideRemoteLocalContextProvider(py4 scope, u34 args) {
    return remoteLocalContextProvider$lambda$111(scope, args);
  }

  public static FileSystemConnectionModelDao provideFileSystemConnectionModelDao(py4 scope, u34 args) {
    return fileSystemConnectionModelDaoProvider$lambda$101(scope, args);
  }

  public static List provideFileSystemConnections(py4 scope, u34 args) {
    return fileSystemConnectionsProvider$lambda$133(scope, args);
  }

  public static DocumentStore provideDocumentStore(py4 scope, u34 args) {
    return documentStoreProvider$lambda$126(scope, args);
  }

  public static File provideExternalStorageDirectory(py4 scope, u34 args) {
    return createExternalStorageDirectory(scope, args);
  }

  public static FileSystemConnectionStore provideFileSystemConnectionStore(py4 scope, u34 args) {
    return connectionStoreProvider$lambda$139(scope, args);
  }

  public static FTSManager provideFtsManager(py4 scope, u34 args) {
    return ftsManagerProvider$lambda$135(scope, args);
  }

  public static ay4 provideUiScheduler(py4 scope, u34 args) {
    return uiProvider$lambda$6(scope, args);
  }

  public static FileActions provideFileActions(py4 scope, u34 args) {
    return fileActionsProvider$lambda$34(scope, args);
  }

  public static LocalFilesWithDemoProvider provideLocalFilesWithDemoProvider(py4 scope, u34 args) {
    return localFilesDemoProvider$lambda$38(scope, args);
  }

  public static File provideInternalDocumentsFolder(py4 scope, u34 args) {
    return createDocumentsFolder(scope, args);
  }

  public static AnalyticsEvents provideAnalyticsEvents(py4 scope, u34 args) {
    return analyticsEventsProvider$lambda$18(scope, args);
  }

  public static StorageVolumeManager provideStorageVolumeManager(py4 scope, u34 args) {
    return storageVolumeManagerProvider$lambda$113(scope, args);
  }

  public static MultiSelectionHandler provideMultiSelectionHandler(py4 scope, u34 args) {
    return multiSelectionProvider$lambda$115(scope, args);
  }

  public static PermissionProvider providePermissionProvider(py4 scope, u34 args) {
    return permissionProviderProvider$lambda$40(scope, args);
  }

  public static RemoteUploadStateModelDao provideRemoteUploadStateModelDao(py4 scope, u34 args) {
    return remoteUploadStateModelDaoProvider$lambda$109(scope, args);
  }

  public static FileSystemMountPointModelDao provideFileSystemMountPointModelDao(py4 scope, u34 args) {
    return fileSystemMountPointModelDaoProvider$lambda$103(scope, args);
  }

  public static File provideCoverFolder(py4 scope, u34 args) {
    return createCoverFolder(scope, args);
  }

  public static FileDocumentViewer provideFileDocumentViewer(py4 scope, u34 args) {
    return fileDocViewerProvider$lambda$10(scope, args);
  }

  public static PdfActivityConfigurationProvider providePdfActivityConfigurationProvider(py4 scope, u34 args) {
    return pdfActivityConfigProvider$lambda$24(scope, args);
  }

  public static AppDatabase provideAppDatabase(py4 scope, u34 args) {
    return appDatabaseProvider$lambda$137(scope, args);
  }

  public static ay4 provideIoScheduler(py4 scope, u34 args) {
    return ioProvider$lambda$4(scope, args);
  }

  public static SkuInteractor provideSkuInteractor(py4 scope, u34 args) {
    return skuInteractorProvider$lambda$72(scope, args);
  }

  public static FeedbackRequester provideFeedbackRequester(py4 scope, u34 args) {
    return feedbackRequesterProvider$lambda$74(scope, args);
  }

  public static DocumentModelDao provideDocumentModelDao(py4 scope, u34 args) {
    return documentModelDaoProvider$lambda$141(scope, args);
  }

  public static BillingPresenter provideBillingPresenter(py4 scope, u34 args) {
    return billingPresenterProvider$lambda$58(scope, args);
  }

  public static ErrorReporter provideErrorReporter(py4 scope, u34 args) {
    return errorReporterProvider$lambda$8(scope, args);
  }

  public static StorageVolumePermissionHandler provideStorageVolumePermissionHandler(py4 scope, u34 args) {
    return storagePermissionHandlerProvider$lambda$44(scope, args);
  }

  public static DocumentActions provideDocumentActions(py4 scope, u34 args) {
    return documentActionsProvider$lambda$32(scope, args);
  }

  public static FeatureRollbackInteractor provideFeatureRollbackInteractor(py4 scope, u34 args) {
    return featureRollbackProvider$lambda$66(scope, args);
  }

  public static InstantDemoManager provideInstantDemoManager(py4 scope, u34 args) {
    return instantDemoManagerProvider$lambda$50(scope, args);
  }

  public static ReactivePreferences provideReactivePreferences(py4 scope, u34 args) {
    return reactivePrefsProvider$lambda$20(scope, args);
  }

  public static DateTimeFormatter provideDateTimeFormatter(py4 scope, u34 args) {
    return dateTimeFormatterProvider$lambda$30(scope, args);
  }

  public static FileSystemManager provideFileSystemManager(py4 scope, u34 args) {
    return fileSystemManagerProvider$lambda$99(scope, args);
  }

  public static AppSettings provideAppSettings(py4 scope, u34 args) {
    return appSettingsProvider$lambda$14(scope, args);
  }

  public static PurchaseVerifier providePurchaseVerifier(py4 scope, u34 args) {
    return purchaseVerifierProvider$lambda$52(scope, args);
  }

  public static DocumentDescriptorRepository provideDocumentDescriptorRepository(py4 scope, u34 args) {
    return descriptorRepositoryProvider$lambda$120(scope, args);
  }

  public static DocumentCoverRenderer provideDocumentCoverRenderer(py4 scope, u34 args) {
    return documentCoverRendererProvider$lambda$122(scope, args);
  }

  public static PolicyPresenter providePolicyPresenter(py4 scope, u34 args) {
    return policyPresenterProvider$lambda$62(scope, args);
  }

  /**
   * The builder returns a primitive boolean, but the entry it backs is registered under
   * Boolean.class with the "PolicyPopUpDisabled" qualifier.
   */
  public static boolean providePolicyPopUpDisabled(py4 scope, u34 args) {
    return policyDisabledProvider$lambda$28(scope, args);
  }

  public static InstallationInfo provideInstallationInfo(py4 scope, u34 args) {
    return installationInfoProvider$lambda$60(scope, args);
  }

  public static FileSystemConnectionUiConfiguration provideFileSystemConnectionUiConfiguration(py4 scope, u34 args) {
    return fileSystemUiConfigProvider$lambda$124(scope, args);
  }

  public static PermissionRequester providePermissionRequester(py4 scope, u34 args) {
    return permissionRequesterProvider$lambda$42(scope, args);
  }

  public static FeatureInteractor provideFeatureInteractor(py4 scope, u34 args) {
    return featureInteractorProvider$lambda$22(scope, args);
  }

  public static AppShortcutManager provideAppShortcutManager(py4 scope, u34 args) {
    return appShortcutProvider$lambda$97(scope, args);
  }

  public static PageTemplateProvider providePageTemplateProvider(py4 scope, u34 args) {
    return pageTemplateProvider$lambda$118(scope, args);
  }

  public static UriDocumentViewer provideUriDocumentViewer(py4 scope, u34 args) {
    return uriDocViewerProvider$lambda$12(scope, args);
  }

  public static ViewerAnalytics provideViewerAnalytics(py4 scope, u34 args) {
    return viewerAnalyticsProvider$lambda$16(scope, args);
  }

  public static SkuRepository provideSkuRepository(py4 scope, u34 args) {
    return skuRepositoryProvider$lambda$70(scope, args);
  }

  public static FileSystemConnection provideFileSystemConnection(py4 scope, u34 args) {
    return fileSystemConnectionProvider$lambda$128(scope, args);
  }

  public static ImageEditingFirstUsagePresenter provideImageEditingFirstUsagePresenter(py4 scope, u34 args) {
    return imageEditingProvider$lambda$68(scope, args);
  }

  public static SearchService provideSearchService(py4 scope, u34 args) {
    return searchServiceProvider$lambda$48(scope, args);
  }

  public static String provideLicenseKey(py4 scope, u34 args) {
    return licenseProvider$lambda$0(scope, args);
  }

  public static ResourcesProvider provideResourcesProvider(py4 scope, u34 args) {
    return resourcesProviderProvider$lambda$64(scope, args);
  }

  /**
   * Registers the app-wide entries. Each block builds a cj5 qualifier if the type needs one and
   * creates a dispatcher with a byte id. It then wraps an a20 description in ba5 for wv2.Singleton
   * or iq1 for wv2.Factory, and adds the result with a(). An id is unique only within its
   * dispatcher class. Across all three configure methods, ProviderDispatcher ids 0 to 29 and
   * ProviderDispatcherAlt ids 0 to 21 each appear exactly once. So 6 appears as
   * ProviderDispatcher(6) for the license key here and as ProviderDispatcherAlt(6) for
   * RemoteMetadataModelDao in the filesystem set. A new entry should take an id not yet used by
   * its own dispatcher class.
   */
  private static final o76 configureAppModule(qi3 $this$module) {
    // getClass() throws NullPointerException on a null receiver before any entry is added.
    $this$module.getClass();

    // Two String entries exist, this one and "UserIdentifier", and they differ only by qualifier.
    // The file and URI viewer builders build their own cj5("PSPDFKitLicense") to look this one up,
    // so the text here must stay identical to theirs.
    cj5 licenseQualifier = new cj5("PSPDFKitLicense");
    ProviderDispatcher licenseProvider = new ProviderDispatcher((byte) 6);
    ba5 licenseEntry = new ba5(new a20(w35.u, vn4.a(String.class), licenseQualifier, licenseProvider, wv2.Singleton));
    $this$module.a(licenseEntry);

    cj5 userUuidQualifier = new cj5("UserIdentifier");
    ProviderDispatcher userUuidProvider = new ProviderDispatcher((byte) 18);
    ba5 userUuidEntry = new ba5(new a20(w35.u, vn4.a(String.class), userUuidQualifier, userUuidProvider, wv2.Singleton));
    $this$module.a(userUuidEntry);

    // Two ay4 entries exist, "io" and "ui", separated only by qualifier. ReactivePreferences and
    // FeedbackRequester ask for "io", and ProBannerPresenter asks for "ui". Changing either text
    // means changing those lookups too.
    cj5 ioQualifier = new cj5("io");
    ProviderDispatcherAlt ioProvider = new ProviderDispatcherAlt((byte) 0);
    ba5 ioEntry = new ba5(new a20(w35.u, vn4.a(ay4.class), ioQualifier, ioProvider, wv2.Singleton));
    $this$module.a(ioEntry);

    cj5 uiQualifier = new cj5("ui");
    ProviderDispatcherAlt uiProvider = new ProviderDispatcherAlt((byte) 7);
    ba5 uiEntry = new ba5(new a20(w35.u, vn4.a(ay4.class), uiQualifier, uiProvider, wv2.Singleton));
    $this$module.a(uiEntry);

    // From here on, app entries pass null as qualifier. Each type has only one entry and is found
    // by type alone.
    ProviderDispatcherAlt errorReporterProvider = new ProviderDispatcherAlt((byte) 8);
    ba5 errorReporterEntry = new ba5(new a20(w35.u, vn4.a(ErrorReporter.class), null, errorReporterProvider, wv2.Singleton));
    $this$module.a(errorReporterEntry);

    ProviderDispatcherAlt fileDocViewerProvider = new ProviderDispatcherAlt((byte) 9);
    ba5 fileDocViewerEntry = new ba5(new a20(w35.u, vn4.a(FileDocumentViewer.class), null, fileDocViewerProvider, wv2.Singleton));
    $this$module.a(fileDocViewerEntry);

    ProviderDispatcherAlt uriDocViewerProvider = new ProviderDispatcherAlt((byte) 10);
    ba5 uriDocViewerEntry = new ba5(new a20(w35.u, vn4.a(UriDocumentViewer.class), null, uriDocViewerProvider, wv2.Singleton));
    $this$module.a(uriDocViewerEntry);

    ProviderDispatcherAlt appSettingsProvider = new ProviderDispatcherAlt((byte) 11);
    ba5 appSettingsEntry = new ba5(new a20(w35.u, vn4.a(AppSettings.class), null, appSettingsProvider, wv2.Singleton));
    $this$module.a(appSettingsEntry);

    ProviderDispatcherAlt viewerAnalyticsProvider = new ProviderDispatcherAlt((byte) 12);
    ba5 viewerAnalyticsEntry = new ba5(new a20(w35.u, vn4.a(ViewerAnalytics.class), null, viewerAnalyticsProvider, wv2.Singleton));
    $this$module.a(viewerAnalyticsEntry);

    ProviderDispatcherAlt analyticsEventsProvider = new ProviderDispatcherAlt((byte) 13);
    ba5 analyticsEventsEntry = new ba5(new a20(w35.u, vn4.a(AnalyticsEvents.class), null, analyticsEventsProvider, wv2.Singleton));
    $this$module.a(analyticsEventsEntry);

    ProviderDispatcher reactivePrefsProvider = new ProviderDispatcher((byte) 7);
    ba5 reactivePrefsEntry = new ba5(new a20(w35.u, vn4.a(ReactivePreferences.class), null, reactivePrefsProvider, wv2.Singleton));
    $this$module.a(reactivePrefsEntry);

    ProviderDispatcher featureInteractorProvider = new ProviderDispatcher((byte) 8);
    ba5 featureInteractorEntry = new ba5(new a20(w35.u, vn4.a(FeatureInteractor.class), null, featureInteractorProvider, wv2.Singleton));
    $this$module.a(featureInteractorEntry);

    ProviderDispatcher pdfActivityConfigProvider = new ProviderDispatcher((byte) 9);
    ba5 pdfActivityConfigEntry = new ba5(new a20(w35.u, vn4.a(PdfActivityConfigurationProvider.class), null, pdfActivityConfigProvider, wv2.Singleton));
    $this$module.a(pdfActivityConfigEntry);

    // Registered under the boxed Boolean.class with its own qualifier, so it does not take the
    // plain Boolean type key.
    cj5 policyDisabledQualifier = new cj5("PolicyPopUpDisabled");
    ProviderDispatcher policyDisabledProvider = new ProviderDispatcher((byte) 10);
    ba5 policyDisabledEntry = new ba5(new a20(w35.u, vn4.a(Boolean.class), policyDisabledQualifier, policyDisabledProvider, wv2.Singleton));
    $this$module.a(policyDisabledEntry);

    ProviderDispatcher dateTimeFormatterProvider = new ProviderDispatcher((byte) 11);
    ba5 dateTimeFormatterEntry = new ba5(new a20(w35.u, vn4.a(DateTimeFormatter.class), null, dateTimeFormatterProvider, wv2.Singleton));
    $this$module.a(dateTimeFormatterEntry);

    ProviderDispatcher documentActionsProvider = new ProviderDispatcher((byte) 12);
    ba5 documentActionsEntry = new ba5(new a20(w35.u, vn4.a(DocumentActions.class), null, documentActionsProvider, wv2.Singleton));
    $this$module.a(documentActionsEntry);

    ProviderDispatcher fileActionsProvider = new ProviderDispatcher((byte) 13);
    ba5 fileActionsEntry = new ba5(new a20(w35.u, vn4.a(FileActions.class), null, fileActionsProvider, wv2.Singleton));
    $this$module.a(fileActionsEntry);

    ProviderDispatcher localFilesDemoProvider = new ProviderDispatcher((byte) 15);
    ba5 localFilesDemoEntry = new ba5(new a20(w35.u, vn4.a(LocalFilesWithDemoProvider.class), null, localFilesDemoProvider, wv2.Singleton));
    $this$module.a(localFilesDemoEntry);

    ProviderDispatcher permissionProviderProvider = new ProviderDispatcher((byte) 16);
    ba5 permissionProviderEntry = new ba5(new a20(w35.u, vn4.a(PermissionProvider.class), null, permissionProviderProvider, wv2.Singleton));
    $this$module.a(permissionProviderEntry);

    ProviderDispatcher permissionRequesterProvider = new ProviderDispatcher((byte) 17);
    ba5 permissionRequesterEntry = new ba5(new a20(w35.u, vn4.a(PermissionRequester.class), null, permissionRequesterProvider, wv2.Singleton));
    $this$module.a(permissionRequesterEntry);

    ProviderDispatcher storagePermissionHandlerProvider = new ProviderDispatcher((byte) 19);
    ba5 storagePermissionHandlerEntry = new ba5(new a20(w35.u, vn4.a(StorageVolumePermissionHandler.class), null, storagePermissionHandlerProvider, wv2.Singleton));
    $this$module.a(storagePermissionHandlerEntry);

    // Registered under the raw Set type with no qualifier. The ViewerAnalytics builder fetches it
    // by Set alone, so this must remain the only unqualified Set entry; a second one would carry
    // the same key.
    ProviderDispatcher analyticsClientsProvider = new ProviderDispatcher((byte) 20);
    ba5 analyticsClientsEntry = new ba5(new a20(w35.u, vn4.a(Set.class), null, analyticsClientsProvider, wv2.Singleton));
    $this$module.a(analyticsClientsEntry);

    ProviderDispatcher searchServiceProvider = new ProviderDispatcher((byte) 21);
    ba5 searchServiceEntry = new ba5(new a20(w35.u, vn4.a(SearchService.class), null, searchServiceProvider, wv2.Singleton));
    $this$module.a(searchServiceEntry);

    ProviderDispatcher instantDemoManagerProvider = new ProviderDispatcher((byte) 22);
    ba5 instantDemoManagerEntry = new ba5(new a20(w35.u, vn4.a(InstantDemoManager.class), null, instantDemoManagerProvider, wv2.Singleton));
    $this$module.a(instantDemoManagerEntry);

    ProviderDispatcher purchaseVerifierProvider = new ProviderDispatcher((byte) 23);
    ba5 purchaseVerifierEntry = new ba5(new a20(w35.u, vn4.a(PurchaseVerifier.class), null, purchaseVerifierProvider, wv2.Singleton));
    $this$module.a(purchaseVerifierEntry);

    ProviderDispatcher proBannerPresenterProvider = new ProviderDispatcher((byte) 24);
    ba5 proBannerPresenterEntry = new ba5(new a20(w35.u, vn4.a(ProBannerPresenter.class), null, proBannerPresenterProvider, wv2.Singleton));
    $this$module.a(proBannerPresenterEntry);

    ProviderDispatcher billingPresenterProvider = new ProviderDispatcher((byte) 26);
    ba5 billingPresenterEntry = new ba5(new a20(w35.u, vn4.a(BillingPresenter.class), null, billingPresenterProvider, wv2.Singleton));
    $this$module.a(billingPresenterEntry);

    ProviderDispatcher installationInfoProvider = new ProviderDispatcher((byte) 27);
    ba5 installationInfoEntry = new ba5(new a20(w35.u, vn4.a(InstallationInfo.class), null, installationInfoProvider, wv2.Singleton));
    $this$module.a(installationInfoEntry);

    ProviderDispatcher policyPresenterProvider = new ProviderDispatcher((byte) 28);
    // One of only two wv2.Factory entries; the other is FileSystemConnectionUiConfiguration in the
    // filesystem set. Factory entries are wrapped in iq1, not ba5.
    iq1 policyPresenterEntry = new iq1(new a20(w35.u, vn4.a(PolicyPresenter.class), null, policyPresenterProvider, wv2.Factory));
    $this$module.a(policyPresenterEntry);

    ProviderDispatcher resourcesProviderProvider = new ProviderDispatcher((byte) 29);
    ba5 resourcesProviderEntry = new ba5(new a20(w35.u, vn4.a(ResourcesProvider.class), null, resourcesProviderProvider, wv2.Singleton));
    $this$module.a(resourcesProviderEntry);

    // The ProviderDispatcherAlt ids continue with 1 to 5. Ids 0 and 7 to 13 are used above, and 6
    // and 14 to 21 belong to the dirs and filesystem sets.
    ProviderDispatcherAlt featureRollbackProvider = new ProviderDispatcherAlt((byte) 1);
    ba5 featureRollbackEntry = new ba5(new a20(w35.u, vn4.a(FeatureRollbackInteractor.class), null, featureRollbackProvider, wv2.Singleton));
    $this$module.a(featureRollbackEntry);

    ProviderDispatcherAlt imageEditingProvider = new ProviderDispatcherAlt((byte) 2);
    ba5 imageEditingEntry = new ba5(new a20(w35.u, vn4.a(ImageEditingFirstUsagePresenter.class), null, imageEditingProvider, wv2.Singleton));
    $this$module.a(imageEditingEntry);

    ProviderDispatcherAlt skuRepositoryProvider = new ProviderDispatcherAlt((byte) 3);
    ba5 skuRepositoryEntry = new ba5(new a20(w35.u, vn4.a(SkuRepository.class), null, skuRepositoryProvider, wv2.Singleton));
    $this$module.a(skuRepositoryEntry);

    ProviderDispatcherAlt skuInteractorProvider = new ProviderDispatcherAlt((byte) 4);
    ba5 skuInteractorEntry = new ba5(new a20(w35.u, vn4.a(SkuInteractor.class), null, skuInteractorProvider, wv2.Singleton));
    $this$module.a(skuInteractorEntry);

    ProviderDispatcherAlt feedbackRequesterProvider = new ProviderDispatcherAlt((byte) 5);
    ba5 feedbackRequesterEntry = new ba5(new a20(w35.u, vn4.a(FeedbackRequester.class), null, feedbackRequesterProvider, wv2.Singleton));
    $this$module.a(feedbackRequesterEntry);

    return o76.a;
  }

  /**
   * No dependencies; the parameters are only null-checked.
   */
  private static final String licenseProvider$lambda$0(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getLicenseKey();
  }

  /**
   * Resolving the "UserIdentifier" String pulls in AppSettings, which in turn needs a Context from
   * the scope.
   */
  private static final String userUuidProvider$lambda$2(py4 scope, u34 args) {
    AppSettings appSettings = (AppSettings) DefinitionResolver.resolve(scope, args, AppSettings.class, null, null);
    return DefinitionsKt.getUserUuid(appSettings);
  }

  private static final ay4 ioProvider$lambda$4(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return jy4.c;
  }

  private static final ay4 uiProvider$lambda$6(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return xe.a();
  }

  private static final ErrorReporter errorReporterProvider$lambda$8(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getErrorReporter();
  }

  private static final FileDocumentViewer fileDocViewerProvider$lambda$10(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    PdfActivityConfigurationProvider configProvider = (PdfActivityConfigurationProvider) scope.e(vn4
        .a(PdfActivityConfigurationProvider.class), null, null);
    // Built fresh for each lookup and must carry the same text as the license registration in
    // configureAppModule.
    cj5 licenseQualifier = new cj5("PSPDFKitLicense");
    String licenseKey = (String) scope.e(vn4.a(String.class), null, licenseQualifier);
    return new FileDocumentViewer(configProvider, licenseKey);
  }

  private static final UriDocumentViewer uriDocViewerProvider$lambda$12(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    PdfActivityConfigurationProvider configProvider = (PdfActivityConfigurationProvider) scope.e(vn4
        .a(PdfActivityConfigurationProvider.class), null, null);
    cj5 licenseQualifier = new cj5("PSPDFKitLicense");
    String licenseKey = (String) scope.e(vn4.a(String.class), null, licenseQualifier);
    return new UriDocumentViewer(configProvider, licenseKey);
  }

  private static final AppSettings appSettingsProvider$lambda$14(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    // AppSettings is built from the Context resolved out of the scope. ReactivePreferences is
    // built separately from its own Context lookup and does not go through AppSettings.
    return new AppSettings((Context) scope.e(vn4.a(Context.class), null, null));
  }

  private static final ViewerAnalytics viewerAnalyticsProvider$lambda$16(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    // Fetches the unqualified Set registered as the analytics clients entry.
    Set analyticsClients = (Set) scope.e(vn4.a(Set.class), null, null);
    return DefinitionsKt.getViewerAnalytics(context, analyticsClients);
  }

  private static final AnalyticsEvents analyticsEventsProvider$lambda$18(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return new AnalyticsEvents((ViewerAnalytics) scope.e(vn4.a(ViewerAnalytics.class), null, null));
  }

  private static final ReactivePreferences reactivePrefsProvider$lambda$20(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    cj5 ioQualifier = new cj5("io");
    // Asks for the "io" scheduler; the "ui" qualifier would select the other ay4 entry of the same
    // type.
    ay4 ioScheduler = (ay4) scope.e(vn4.a(ay4.class), null, ioQualifier);
    return DefinitionsKt.getReactivePreferences(context, ioScheduler);
  }

  private static final FeatureInteractor featureInteractorProvider$lambda$22(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    // FeatureInteractor and SkuInteractor each receive the single SkuRepository entry.
    SkuRepository skuRepository = (SkuRepository) scope.e(vn4.a(SkuRepository.class), null, null);
    return new FeatureInteractor(skuRepository);
  }

  private static final PdfActivityConfigurationProvider pdfActivityConfigProvider$lambda$24(py4 scope,
      u34 args) {
    AppSettings appSettings = (AppSettings) DefinitionResolver.resolve(scope, args, AppSettings.class, null, null);
    return DefinitionsKt.getPdfActvityConfigProvider(appSettings);
  }

  /**
   * Reads R.bool.policy_pop_up_is_disabled through the Context that dg7.a takes from the scope.
   * The entry is registered with wv2.Singleton.
   */
  private static final boolean policyDisabledProvider$lambda$28(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    Context context = dg7.a(scope);
    return context.getResources().getBoolean(R.bool.policy_pop_up_is_disabled);
  }

  private static final DateTimeFormatter dateTimeFormatterProvider$lambda$30(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getDateTimeFormatter();
  }

  private static final DocumentActions documentActionsProvider$lambda$32(py4 scope, u34 args) {
    DocumentStore documentStore = (DocumentStore) DefinitionResolver.resolve(scope, args, DocumentStore.class, null, null);
    return DefinitionsKt.getDocumentActions(documentStore);
  }

  /**
   * Building FileActions reaches deep into the filesystem set. FTSManager needs
   * FileSystemConnectionStore. That store needs ViewerAnalytics, FileSystemConnectionModelDao
   * (through AppDatabase), the connection List and FileSystemManager. FileSystemManager needs
   * DocumentCoverRenderer, and the renderer needs DocumentStore and the "CoverFolder" File.
   */
  private static final FileActions fileActionsProvider$lambda$34(py4 scope, u34 args) {
    DocumentStore documentStore = (DocumentStore) DefinitionResolver.resolve(scope, args, DocumentStore.class, null, null);
    FTSManager ftsManager = (FTSManager) scope.e(vn4.a(FTSManager.class), null, null);
    return DefinitionsKt.getFileActions(documentStore, ftsManager);
  }

  private static final LocalFilesWithDemoProvider localFilesDemoProvider$lambda$38(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    PermissionProvider permissionProvider = (PermissionProvider) scope.e(vn4.a(PermissionProvider.class), null, null);
    // Both lookups are of type File and differ only by qualifier. Swapping the two texts would
    // silently swap the internal and external folders, since either value fits the parameter.
    cj5 documentsQualifier = new cj5("InternalDocumentsFolder");
    File internalDocumentsDir = (File) scope.e(vn4.a(File.class), null, documentsQualifier);
    cj5 externalStorageQualifier = new cj5("ExternalStorageDirectory");
    File externalStorageDir = (File) scope.e(vn4.a(File.class), null, externalStorageQualifier);
    return DefinitionsKt.getLocalFilesDemoProvider(context, permissionProvider, internalDocumentsDir, externalStorageDir);
  }

  private static final PermissionProvider permissionProviderProvider$lambda$40(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    return DefinitionsKt.getPermissionProvider(context);
  }

  private static final PermissionRequester permissionRequesterProvider$lambda$42(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getPermissionRequester();
  }

  private static final StorageVolumePermissionHandler storagePermissionHandlerProvider$lambda$44(py4 scope,
      u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getStorageVolumePermissionHandler();
  }

  private static final Set analyticsClientsProvider$lambda$46(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    return DefinitionsKt.getAnalyticsClients(context);
  }

  /**
   * Has the widest set of direct dependencies in this set: Context, FileSystemConnectionStore,
   * FTSManager, ViewerAnalytics and ErrorReporter. Anything that breaks building the connection
   * store also stops SearchService from being built.
   */
  private static final SearchService searchServiceProvider$lambda$48(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) scope.e(vn4.a(FileSystemConnectionStore.class), null, null);
    FTSManager ftsManager = (FTSManager) scope.e(vn4.a(FTSManager.class), null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.e(vn4.a(ViewerAnalytics.class), null, null);
    ErrorReporter errorReporter = (ErrorReporter) scope.e(vn4.a(ErrorReporter.class), null, null);
    return DefinitionsKt.getSearchService(context, connectionStore, ftsManager, viewerAnalytics, errorReporter);
  }

  private static final InstantDemoManager instantDemoManagerProvider$lambda$50(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getInstantDemoManager();
  }

  private static final PurchaseVerifier purchaseVerifierProvider$lambda$52(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getPurchaseVerifier();
  }

  private static final ProBannerPresenter proBannerPresenterProvider$lambda$54(py4 scope, u34 args) {
    // Uses the "ui" scheduler, while FeedbackRequester below uses "io".
    FeatureInteractor featureInteractor = (FeatureInteractor) DefinitionResolver.resolve(scope, args, FeatureInteractor.class, null, null);
    SkuInteractor skuInteractor = (SkuInteractor) scope.e(vn4.a(SkuInteractor.class), null, null);
    cj5 uiQualifier = new cj5("ui");
    ay4 uiScheduler = (ay4) scope.e(vn4.a(ay4.class), null, uiQualifier);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.e(vn4.a(AnalyticsEvents.class), null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.e(vn4.a(ViewerAnalytics.class), null, null);
    return DefinitionsKt.getProBannerPresenter(featureInteractor, skuInteractor, uiScheduler, analyticsEvents, viewerAnalytics);
  }

  private static final BillingPresenter billingPresenterProvider$lambda$58(py4 scope, u34 args) {
    SkuInteractor skuInteractor = (SkuInteractor) DefinitionResolver.resolve(scope, args, SkuInteractor.class, null, null);
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) scope.e(vn4.a(ViewerAnalytics.class), null, null);
    return DefinitionsKt.getBillingPresenter(skuInteractor, viewerAnalytics);
  }

  private static final InstallationInfo installationInfoProvider$lambda$60(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    return DefinitionsKt.getInstallationInfo(context);
  }

  /**
   * Backs a wv2.Factory entry, unlike the Singleton entries around it.
   */
  private static final PolicyPresenter policyPresenterProvider$lambda$62(py4 scope, u34 args) {
    ReactivePreferences reactivePreferences = (ReactivePreferences) DefinitionResolver.resolve(scope, args, ReactivePreferences.class, null, null);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.e(vn4.a(AnalyticsEvents.class), null, null);
    return DefinitionsKt.getPolicyPresenter(reactivePreferences, analyticsEvents);
  }

  private static final ResourcesProvider resourcesProviderProvider$lambda$64(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    return DefinitionsKt.getResourcesProvider(context);
  }

  private static final FeatureRollbackInteractor featureRollbackProvider$lambda$66(py4 scope, u34 args) {
    FeatureInteractor featureInteractor = (FeatureInteractor) DefinitionResolver.resolve(scope, args, FeatureInteractor.class, null, null);
    ReactivePreferences reactivePrefs = (ReactivePreferences) scope.e(vn4.a(ReactivePreferences.class), null, null);
    ResourcesProvider resourcesProvider = (ResourcesProvider) scope.e(vn4.a(ResourcesProvider.class), null, null);
    return DefinitionsKt.getFeatureRollbackInteractor(featureInteractor, reactivePrefs, resourcesProvider);
  }

  private static final ImageEditingFirstUsagePresenter imageEditingProvider$lambda$68(py4 scope, u34 args) {
    ReactivePreferences reactivePrefs = (ReactivePreferences) DefinitionResolver.resolve(scope, args, ReactivePreferences.class, null, null);
    AnalyticsEvents analyticsEvents = (AnalyticsEvents) scope.e(vn4.a(AnalyticsEvents.class), null, null);
    return DefinitionsKt.getImageEditingFirstUsagePresenter(reactivePrefs, analyticsEvents);
  }

  private static final SkuRepository skuRepositoryProvider$lambda$70(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    return DefinitionsKt.getSkuRepository(scope.e);
  }

  private static final SkuInteractor skuInteractorProvider$lambda$72(py4 scope, u34 args) {
    scope.getClass();
    args.getClass();
    SkuRepository skuRepository = (SkuRepository) scope.e(vn4.a(SkuRepository.class), null, null);
    return new SkuInteractor(skuRepository);
  }

  private static final FeedbackRequester feedbackRequesterProvider$lambda$74(py4 scope, u34 args) {
    SkuInteractor skuInteractor = (SkuInteractor) DefinitionResolver.resolve(scope, args, SkuInteractor.class, null, null);
    cj5 ioQualifier = new cj5("io");
    ay4 ioScheduler = (ay4) scope.e(vn4.a(ay4.class), null, ioQualifier);
    return DefinitionsKt.getSkuFeedbackRequester(skuInteractor, ioScheduler);
  }

  /**
   * Unlike the documents and covers folders, this directory is returned as given; no mkdirs is
   * called on it.
   */
  private static final File createExternalStorageDirectory(py4 $this$factory, u34 it) {
    $this$factory.getClass();
    it.getClass();
    return Environment.getExternalStorageDirectory();
  }

  /**
   * Returns a "documents" folder under the app's files directory. mkdirs creates any missing
   * parents and returns false without throwing when the folder already exists, so running this
   * again is harmless.
   */
  private static final File createDocumentsFolder(py4 $this$factory, u34 it) {
    $this$factory.getClass();
    it.getClass();
    Context context = dg7.a($this$factory);
    File filesDir = context.getFilesDir();
    // Throws NullPointerException here rather than passing a null directory on to ft1.j.
    filesDir.getClass();
    File documentsDir = ft1.j(filesDir, "documents");
    documentsDir.mkdirs();
    return documentsDir;
  }

  /**
   * Same shape as the documents folder, but under the cache directory. Android may delete cache
   * contents when storage runs low, so the "covers" folder can disappear after this call has
   * created it.
   */
  private static final File createCoverFolder(py4 $this$factory, u34 it) {
    $this$factory.getClass();
    it.getClass();
    Context context = dg7.a($this$factory);
    File cacheDir = context.getCacheDir();
    cacheDir.getClass();
    File targetFolder = ft1.j(cacheDir, "covers");
    targetFolder.mkdirs();
    return targetFolder;
  }

  /**
   * Registers three File entries that differ only by qualifier: "ExternalStorageDirectory",
   * "InternalDocumentsFolder" and "CoverFolder". The external and internal folders feed
   * LocalFilesWithDemoProvider and the connection List. The cover folder feeds
   * DocumentCoverRenderer. The qualifier texts here must match the cj5 values those builders
   * create.
   */
  private static final o76 configureDirsModule(qi3 $this$module) {
    $this$module.getClass();

    cj5 externalStorageQualifier = new cj5("ExternalStorageDirectory");
    ProviderDispatcherAlt externalStorageProvider = new ProviderDispatcherAlt((byte) 14);
    ba5 externalStorageEntry = new ba5(new a20(w35.u, vn4.a(File.class), externalStorageQualifier, externalStorageProvider, wv2.Singleton));
    $this$module.a(externalStorageEntry);

    cj5 documentsQualifier = new cj5("InternalDocumentsFolder");
    ProviderDispatcherAlt documentsFolderProvider = new ProviderDispatcherAlt((byte) 15);
    ba5 documentsEntry = new ba5(new a20(w35.u, vn4.a(File.class), documentsQualifier, documentsFolderProvider, wv2.Singleton));
    $this$module.a(documentsEntry);

    cj5 coverQualifier = new cj5("CoverFolder");
    ProviderDispatcherAlt coverFolderProvider = new ProviderDispatcherAlt((byte) 16);
    ba5 coverEntry = new ba5(new a20(w35.u, vn4.a(File.class), coverQualifier, coverFolderProvider, wv2.Singleton));
    $this$module.a(coverEntry);

    return o76.a;
  }

  private static final AppShortcutManager appShortcutProvider$lambda$97(py4 scope, u34 args) {
    Context context = (Context) DefinitionResolver.resolve(scope, args, Context.class, null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) scope.e(vn4.a(FileSystemConnectionStore.class), null, null);
    return DefinitionsKt.getAppShortcutManager(context, connectionStore);
  }

  /**
   * FileSystemManager needs DocumentCoverRenderer, so building it also resolves DocumentStore and
   * the "CoverFolder" File from the dirs set.
   */
  private static final FileSystemManager fileSystemManagerProvider$lambda$99(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    DocumentCoverRenderer coverRenderer = (DocumentCoverRenderer) $this$single.e(vn4.a(DocumentCoverRenderer.class), null, null);
    return DefinitionsKt.getFileSystemManager(context, coverRenderer);
  }

  /**
   * All DAO entries are read from the single AppDatabase entry, which AppDatabaseKt.getDb builds
   * from Context. Every DAO therefore comes from the same database object.
   */
  private static final FileSystemConnectionModelDao fileSystemConnectionModelDaoProvider$lambda$101(py4 $this$single, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$single, it, AppDatabase.class, null, null);
    return database.fileSystemConnectionModelDao();
  }

  private static final FileSystemMountPointModelDao fileSystemMountPointModelDaoProvider$lambda$103(py4 $this$single, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$single, it, AppDatabase.class, null, null);
    return database.fileSystemMountPointModelDao();
  }

  private static final RemoteMetadataModelDao remoteMetadataModelDaoProvider$lambda$105(py4 $this$factory, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$factory, it, AppDatabase.class, null, null);
    return database.remoteMetadataModelDao();
  }

  private static final RemoteFolderModelDao remoteFolderModelDaoProvider$lambda$107(py4 $this$factory, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$factory, it, AppDatabase.class, null, null);
    return database.remoteFolderModelDao();
  }

  private static final RemoteUploadStateModelDao remoteUploadStateModelDaoProvider$lambda$109(py4 $this$factory, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$factory, it, AppDatabase.class, null, null);
    return database.remoteUploadStateModelDao();
  }

  private static final RemoteLocalContextProvider remoteLocalContextProvider$lambda$111(py4 $this$factory, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$factory, it, Context.class, null, null);
    return DefinitionsKt.getRemoteLocalContextProvider(context, $this$factory.e);
  }

  /**
   * Needs both FileSystemConnectionStore and FileSystemManager, so it inherits their full
   * dependency chains.
   */
  private static final StorageVolumeManager storageVolumeManagerProvider$lambda$113(py4 $this$factory, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$factory, it, Context.class, null, null);
    FileSystemConnectionStore fileSystemConnectionStore = (FileSystemConnectionStore) $this$factory.e(vn4
        .a(FileSystemConnectionStore.class), null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$factory.e(vn4.a(FileSystemManager.class), null, null);
    return DefinitionsKt.getStorageVolumeManager(context, fileSystemConnectionStore, fileSystemManager);
  }

  private static final MultiSelectionHandler multiSelectionProvider$lambda$115(py4 $this$factory, u34 it) {
    $this$factory.getClass();
    it.getClass();
    return DefinitionsKt.getMultiSelectionHandler();
  }

  private static final PageTemplateProvider pageTemplateProvider$lambda$118(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    return DefinitionsKt.getPageTemplateProvider(context);
  }

  private static final DocumentDescriptorRepository descriptorRepositoryProvider$lambda$120(py4 $this$single, u34 it) {
    $this$single.getClass();
    it.getClass();
    return DefinitionsKt.getDocumentDescriptorRepository();
  }

  private static final DocumentCoverRenderer documentCoverRendererProvider$lambda$122(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    cj5 coverQualifier = new cj5("CoverFolder");
    File coverDir = (File) $this$single.e(vn4.a(File.class), null, coverQualifier);
    DocumentStore documentStore = (DocumentStore) $this$single.e(vn4.a(DocumentStore.class), null, null);
    return DefinitionsKt.getCoverRenderer(context, coverDir, documentStore);
  }

  private static final FileSystemConnectionUiConfiguration fileSystemUiConfigProvider$lambda$124(py4 $this$factory, u34 it) {
    $this$factory.getClass();
    it.getClass();
    return DefinitionsKt.getFileSystemConnectionUiConfig();
  }

  private static final DocumentStore documentStoreProvider$lambda$126(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    return DefinitionsKt.getDocumentStore(context);
  }

  private static final FileSystemConnection fileSystemConnectionProvider$lambda$128(py4 $this$single, u34 it) {
    DocumentStore documentStore = (DocumentStore) DefinitionResolver.resolve($this$single, it, DocumentStore.class, null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) $this$single.e(vn4.a(FileSystemConnectionStore.class), null, null);
    return DefinitionsKt.getFileSystemConnection(documentStore, connectionStore);
  }

  /**
   * The result is the only unqualified List entry, and connectionStoreProvider reads it back by
   * type. This builder must not ask for FileSystemConnectionStore: the store already requires this
   * List, and the two would then need each other.
   */
  private static final List fileSystemConnectionsProvider$lambda$133(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$single.e(vn4.a(FileSystemManager.class), null, null);
    cj5 externalQualifier = new cj5("ExternalStorageDirectory");
    File externalDir = (File) $this$single.e(vn4.a(File.class), null, externalQualifier);
    cj5 internalQualifier = new cj5("InternalDocumentsFolder");
    File internalDir = (File) $this$single.e(vn4.a(File.class), null, internalQualifier);
    return DefinitionsKt.getFileSystemConnections(context, fileSystemManager, externalDir, internalDir);
  }

  /**
   * Depends on the connection store. The store does not depend on FTSManager, which keeps the
   * chain one-directional.
   */
  private static final FTSManager ftsManagerProvider$lambda$135(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    FileSystemConnectionStore connectionStore = (FileSystemConnectionStore) $this$single.e(vn4.a(FileSystemConnectionStore.class), null, null);
    return DefinitionsKt.getFtsManager(context, connectionStore);
  }

  private static final AppDatabase appDatabaseProvider$lambda$137(py4 $this$single, u34 it) {
    Context context = (Context) DefinitionResolver.resolve($this$single, it, Context.class, null, null);
    return AppDatabaseKt.getDb(context);
  }

  /**
   * Combines ViewerAnalytics from the app set with the connection DAO, the connection List and
   * FileSystemManager. None of these builders asks back for FileSystemConnectionStore. A new
   * dependency added to any of them must keep it that way.
   */
  private static final FileSystemConnectionStore connectionStoreProvider$lambda$139(py4 $this$single, u34 it) {
    ViewerAnalytics viewerAnalytics = (ViewerAnalytics) DefinitionResolver.resolve($this$single, it, ViewerAnalytics.class, null, null);
    FileSystemConnectionModelDao connectionModelDao = (FileSystemConnectionModelDao) $this$single.e(vn4
        .a(FileSystemConnectionModelDao.class), null, null);
    List connections = (List) $this$single.e(vn4.a(List.class), null, null);
    FileSystemManager fileSystemManager = (FileSystemManager) $this$single.e(vn4.a(FileSystemManager.class), null, null);
    return DefinitionsKt.getFileSystemConnectionStore(viewerAnalytics, connectionModelDao, connections, fileSystemManager);
  }

  private static final DocumentModelDao documentModelDaoProvider$lambda$141(py4 $this$single, u34 it) {
    AppDatabase database = (AppDatabase) DefinitionResolver.resolve($this$single, it, AppDatabase.class, null, null);
    return database.documentModelDao();
  }

  /**
   * Registers the filesystem and database entries. The ids used here are ProviderDispatcher 0 to
   * 5, 14 and 25; ProviderDispatcherAlt 6 and 17 to 21; and ComposeFunctionDispatcher 23 to 29.
   * ComposeFunctionDispatcher(25) and ProviderDispatcher(25) both appear in this method, belonging
   * to FileSystemManager and FileSystemMountPointModelDao.
   */
  private static final o76 configureFilesystemModule(qi3 $this$module) {
    $this$module.getClass();

    ProviderDispatcher appShortcutProvider = new ProviderDispatcher((byte) 3);
    ba5 appShortcutEntry = new ba5(new a20(w35.u, vn4.a(AppShortcutManager.class), null, appShortcutProvider, wv2.Singleton));
    $this$module.a(appShortcutEntry);

    ComposeFunctionDispatcher fileSystemManagerProvider = new ComposeFunctionDispatcher((byte) 25);
    ba5 fileSystemManagerEntry = new ba5(new a20(w35.u, vn4.a(FileSystemManager.class), null, fileSystemManagerProvider, wv2.Singleton));
    $this$module.a(fileSystemManagerEntry);

    ComposeFunctionDispatcher coverRendererProvider = new ComposeFunctionDispatcher((byte) 27);
    ba5 coverRendererEntry = new ba5(new a20(w35.u, vn4.a(DocumentCoverRenderer.class), null, coverRendererProvider, wv2.Singleton));
    $this$module.a(coverRendererEntry);

    ComposeFunctionDispatcher documentStoreProvider = new ComposeFunctionDispatcher((byte) 28);
    ba5 documentStoreEntry = new ba5(new a20(w35.u, vn4.a(DocumentStore.class), null, documentStoreProvider, wv2.Singleton));
    $this$module.a(documentStoreEntry);

    ComposeFunctionDispatcher fileSystemConnectionProvider = new ComposeFunctionDispatcher((byte) 29);
    ba5 fileSystemConnectionEntry = new ba5(new a20(w35.u, vn4.a(FileSystemConnection.class), null, fileSystemConnectionProvider, wv2.Singleton));
    $this$module.a(fileSystemConnectionEntry);

    // The connection List is registered under the raw List type with no qualifier, so no other
    // unqualified List entry may be added.
    ProviderDispatcher fileSystemConnectionsProvider = new ProviderDispatcher((byte) 0);
    ba5 fileSystemConnectionsEntry = new ba5(new a20(w35.u, vn4.a(List.class), null, fileSystemConnectionsProvider, wv2.Singleton));
    $this$module.a(fileSystemConnectionsEntry);

    ProviderDispatcher ftsManagerProvider = new ProviderDispatcher((byte) 1);
    ba5 ftsManagerEntry = new ba5(new a20(w35.u, vn4.a(FTSManager.class), null, ftsManagerProvider, wv2.Singleton));
    $this$module.a(ftsManagerEntry);

    ProviderDispatcher appDatabaseProvider = new ProviderDispatcher((byte) 2);
    ba5 appDatabaseEntry = new ba5(new a20(w35.u, vn4.a(AppDatabase.class), null, appDatabaseProvider, wv2.Singleton));
    $this$module.a(appDatabaseEntry);

    ProviderDispatcher connectionStoreProvider = new ProviderDispatcher((byte) 4);
    ba5 connectionStoreEntry = new ba5(new a20(w35.u, vn4.a(FileSystemConnectionStore.class), null, connectionStoreProvider, wv2.Singleton));
    $this$module.a(connectionStoreEntry);

    ProviderDispatcher documentModelDaoProvider = new ProviderDispatcher((byte) 5);
    ba5 documentModelDaoEntry = new ba5(new a20(w35.u, vn4.a(DocumentModelDao.class), null, documentModelDaoProvider, wv2.Singleton));
    $this$module.a(documentModelDaoEntry);

    ProviderDispatcher fileSystemConnectionModelDaoProvider = new ProviderDispatcher((byte) 14);
    ba5 fileSystemConnectionModelDaoEntry = new ba5(new a20(w35.u, vn4.a(FileSystemConnectionModelDao.class), null, fileSystemConnectionModelDaoProvider, wv2.Singleton));
    $this$module.a(fileSystemConnectionModelDaoEntry);

    ProviderDispatcher fileSystemMountPointModelDaoProvider = new ProviderDispatcher((byte) 25);
    ba5 fileSystemMountPointModelDaoEntry = new ba5(new a20(w35.u, vn4.a(FileSystemMountPointModelDao.class), null, fileSystemMountPointModelDaoProvider, wv2.Singleton));
    $this$module.a(fileSystemMountPointModelDaoEntry);

    ProviderDispatcherAlt remoteMetadataModelDaoProvider = new ProviderDispatcherAlt((byte) 6);
    ba5 remoteMetadataModelDaoEntry = new ba5(new a20(w35.u, vn4.a(RemoteMetadataModelDao.class), null, remoteMetadataModelDaoProvider, wv2.Singleton));
    $this$module.a(remoteMetadataModelDaoEntry);

    ProviderDispatcherAlt remoteFolderModelDaoProvider = new ProviderDispatcherAlt((byte) 17);
    ba5 remoteFolderModelDaoEntry = new ba5(new a20(w35.u, vn4.a(RemoteFolderModelDao.class), null, remoteFolderModelDaoProvider, wv2.Singleton));
    $this$module.a(remoteFolderModelDaoEntry);

    ProviderDispatcherAlt remoteUploadStateModelDaoProvider = new ProviderDispatcherAlt((byte) 18);
    ba5 remoteUploadStateModelDaoEntry = new ba5(new a20(w35.u, vn4.a(RemoteUploadStateModelDao.class), null, remoteUploadStateModelDaoProvider, wv2.Singleton));
    $this$module.a(remoteUploadStateModelDaoEntry);

    ProviderDispatcherAlt remoteLocalContextProvider = new ProviderDispatcherAlt((byte) 19);
    ba5 remoteLocalContextEntry = new ba5(new a20(w35.u, vn4.a(RemoteLocalContextProvider.class), null, remoteLocalContextProvider, wv2.Singleton));
    $this$module.a(remoteLocalContextEntry);

    ProviderDispatcherAlt storageVolumeManagerProvider = new ProviderDispatcherAlt((byte) 20);
    ba5 storageVolumeManagerEntry = new ba5(new a20(w35.u, vn4.a(StorageVolumeManager.class), null, storageVolumeManagerProvider, wv2.Singleton));
    $this$module.a(storageVolumeManagerEntry);

    ProviderDispatcherAlt multiSelectionProvider = new ProviderDispatcherAlt((byte) 21);
    ba5 multiSelectionEntry = new ba5(new a20(w35.u, vn4.a(MultiSelectionHandler.class), null, multiSelectionProvider, wv2.Singleton));
    $this$module.a(multiSelectionEntry);

    ComposeFunctionDispatcher pageTemplateProvider = new ComposeFunctionDispatcher((byte) 23);
    ba5 pageTemplateEntry = new ba5(new a20(w35.u, vn4.a(PageTemplateProvider.class), null, pageTemplateProvider, wv2.Singleton));
    $this$module.a(pageTemplateEntry);

    ComposeFunctionDispatcher descriptorRepositoryProvider = new ComposeFunctionDispatcher((byte) 24);
    ba5 descriptorRepositoryEntry = new ba5(new a20(w35.u, vn4.a(DocumentDescriptorRepository.class), null, descriptorRepositoryProvider, wv2.Singleton));
    $this$module.a(descriptorRepositoryEntry);

    ComposeFunctionDispatcher fileSystemUiConfigProvider = new ComposeFunctionDispatcher((byte) 26);
    // The second wv2.Factory entry, wrapped in iq1 like PolicyPresenter in the app set.
    iq1 fileSystemUiConfigEntry = new iq1(new a20(w35.u, vn4.a(FileSystemConnectionUiConfiguration.class), null, fileSystemUiConfigProvider, wv2.Factory));
    $this$module.a(fileSystemUiConfigEntry);

    return o76.a;
  }

}
