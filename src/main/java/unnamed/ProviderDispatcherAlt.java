/*
 * Uses the same dispatch as the first table with a separate id space. Koin calls invoke with the
 * resolving scope and the lookup parameters, and the byte fixed at construction picks the
 * ModulesKt provider that receives them. Ids 0 to 21 and 23 to 29 have a provider; 22 has no case,
 * so it throws like any id outside the table. An id selects a different provider here than in the
 * first table, so it means something only together with the class it was built for.
 */
package unnamed;

import com.pspdfkit.viewer.di.ModulesKt;

import kotlin.jvm.functions.Function2;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * The second set of Koin definitions of the app's modules, picked by id as in ProviderDispatcher.
 */
public final class ProviderDispatcherAlt implements Function2<Scope, ParametersHolder, Object> {
    /**
     * Final and set once; as a byte it cannot hold ids above 127.
     */
    private final byte id;

    /**
     * No range check here; an id without a case fails only when Koin first invokes the definition.
     */
    public ProviderDispatcherAlt(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Scope scope, ParametersHolder args) {
        // Lookup is by position only, so moving a provider to another case changes what every
        // registration using that id receives.
        switch (id) {
            case 0:
                return ModulesKt.provideIoScheduler(scope, args);
            case 1:
                return ModulesKt.provideFeatureRollbackInteractor(scope, args);
            case 2:
                return ModulesKt.provideImageEditingFirstUsagePresenter(scope, args);
            case 3:
                return ModulesKt.provideSkuRepository(scope, args);
            case 4:
                return ModulesKt.provideSkuInteractor(scope, args);
            case 5:
                return ModulesKt.provideFeedbackRequester(scope, args);
            case 6:
                return ModulesKt.provideRemoteMetadataModelDao(scope, args);
            case 7:
                return ModulesKt.provideUiScheduler(scope, args);
            case 8:
                return ModulesKt.provideErrorReporter(scope, args);
            case 9:
                return ModulesKt.provideFileDocumentViewer(scope, args);
            case 10:
                return ModulesKt.provideUriDocumentViewer(scope, args);
            case 11:
                return ModulesKt.provideAppSettings(scope, args);
            case 12:
                return ModulesKt.provideViewerAnalytics(scope, args);
            case 13:
                return ModulesKt.provideAnalyticsEvents(scope, args);
            case 14:
                return ModulesKt.provideExternalStorageDirectory(scope, args);
            case 15:
                return ModulesKt.provideInternalDocumentsFolder(scope, args);
            case 16:
                return ModulesKt.provideCoverFolder(scope, args);
            case 17:
                return ModulesKt.provideRemoteFolderModelDao(scope, args);
            case 18:
                return ModulesKt.provideRemoteUploadStateModelDao(scope, args);
            case 19:
                return ModulesKt.provideRemoteLocalContextProvider(scope, args);
            case 20:
                return ModulesKt.provideStorageVolumeManager(scope, args);
            case 21:
                return ModulesKt.provideMultiSelectionHandler(scope, args);
            // The table skips 22, so that id reaches the default branch.
            case 23:
                return ModulesKt.providePageTemplateProvider(scope, args);
            case 24:
                return ModulesKt.provideDocumentDescriptorRepository(scope, args);
            case 25:
                return ModulesKt.provideFileSystemManager(scope, args);
            case 26:
                return ModulesKt.provideFileSystemConnectionUiConfiguration(scope, args);
            case 27:
                return ModulesKt.provideDocumentCoverRenderer(scope, args);
            case 28:
                return ModulesKt.provideDocumentStore(scope, args);
            case 29:
                return ModulesKt.provideFileSystemConnection(scope, args);
            // Reached for 22, for negative ids and for ids over 29; the message carries the id,
            // for example "no definition with id 22".
            default:
                throw new IllegalArgumentException("no definition with id " + id);
        }
    }
}
