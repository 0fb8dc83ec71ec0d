/*
 * Lets one class stand in for many Koin definitions. Each instance holds a byte id, and when Koin
 * resolves the definition it calls invoke with the resolving scope and the lookup parameters. Both
 * are passed unchanged to the ModulesKt provider that the id selects. Ids 0 through 29 each have a
 * provider, and the result is returned untyped. The same id selects a different provider in the
 * second table, so an id means something only together with its class.
 */
package unnamed;

import com.pspdfkit.viewer.di.ModulesKt;

import kotlin.jvm.functions.Function2;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * The definition of a Koin entry of the app's modules, picked by the id that ModulesKt registers it
 * with: each id builds one type through its ModulesKt provider.
 */
public final class ProviderDispatcher implements Function2<Scope, ParametersHolder, Object> {
    /**
     * Set once in the constructor and read on every invoke.
     */
    private final byte id;

    /**
     * Accepts any byte; a bad id goes unnoticed until the first resolution reaches the default
     * branch.
     */
    public ProviderDispatcher(byte id) {
        this.id = id;
    }

    /**
     * Koin's definition shape: the scope lets the provider resolve its own dependencies, and args
     * holds what the caller passed to the lookup.
     */
    @Override
    public Object invoke(Scope scope, ParametersHolder args) {
        // Each id maps to exactly one provider call, so editing a case changes what every
        // registration built with that id resolves to.
        switch (id) {
            case 0:
                return ModulesKt.provideFileSystemConnections(scope, args);
            case 1:
                return ModulesKt.provideFtsManager(scope, args);
            case 2:
                return ModulesKt.provideAppDatabase(scope, args);
            case 3:
                return ModulesKt.provideAppShortcutManager(scope, args);
            case 4:
                return ModulesKt.provideFileSystemConnectionStore(scope, args);
            case 5:
                return ModulesKt.provideDocumentModelDao(scope, args);
            case 6:
                return ModulesKt.provideLicenseKey(scope, args);
            case 7:
                return ModulesKt.provideReactivePreferences(scope, args);
            case 8:
                return ModulesKt.provideFeatureInteractor(scope, args);
            case 9:
                return ModulesKt.providePdfActivityConfigurationProvider(scope, args);
            case 10:
                return ModulesKt.providePolicyPopUpDisabled(scope, args);
            case 11:
                return ModulesKt.provideDateTimeFormatter(scope, args);
            case 12:
                return ModulesKt.provideDocumentActions(scope, args);
            case 13:
                return ModulesKt.provideFileActions(scope, args);
            case 14:
                return ModulesKt.provideFileSystemConnectionModelDao(scope, args);
            case 15:
                return ModulesKt.provideLocalFilesWithDemoProvider(scope, args);
            case 16:
                return ModulesKt.providePermissionProvider(scope, args);
            case 17:
                return ModulesKt.providePermissionRequester(scope, args);
            case 18:
                return ModulesKt.provideUserUuid(scope, args);
            case 19:
                return ModulesKt.provideStorageVolumePermissionHandler(scope, args);
            case 20:
                return ModulesKt.provideAnalyticsClients(scope, args);
            case 21:
                return ModulesKt.provideSearchService(scope, args);
            case 22:
                return ModulesKt.provideInstantDemoManager(scope, args);
            case 23:
                return ModulesKt.providePurchaseVerifier(scope, args);
            case 24:
                return ModulesKt.provideProBannerPresenter(scope, args);
            case 25:
                return ModulesKt.provideFileSystemMountPointModelDao(scope, args);
            case 26:
                return ModulesKt.provideBillingPresenter(scope, args);
            case 27:
                return ModulesKt.provideInstallationInfo(scope, args);
            case 28:
                return ModulesKt.providePolicyPresenter(scope, args);
            case 29:
                return ModulesKt.provideResourcesProvider(scope, args);
            // Negative ids and ids above 29 land here; for example, id 30 gives "no definition
            // with id 30".
            default:
                throw new IllegalArgumentException("no definition with id " + id);
        }
    }
}
