/*
 * Builds parts of a script-facing configuration API for one package, and the kind byte picks what
 * call() returns. Kind 0 wraps a kind-1 instance of this class in a ScriptFunction, so the
 * metadata map is built only when that function runs. Kind 1 gathers platform, package and version
 * data. Any other kind returns an internal.remoteConfig object whose getValue is backed by a
 * RemoteConfigGetter.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class ConfigFetchCallable implements Callable {
    public final byte kind;
    public final MeasurementService service;
    public final String packageName;

    public ConfigFetchCallable(MeasurementService service, String packageName, byte kind) {
        this.kind = kind;
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final Object call() {
        byte kind = this.kind;
        final String packageName = this.packageName;
        final MeasurementService service = this.service;
        switch (kind) {
            case 0:
                return new ScriptFunction(new ConfigFetchCallable(service, packageName, (byte) 1));
            case 1:
                AppInfoStore appInfoStore = service.context.appInfoStore;
                // The store is verified before lookup, but appInfo can still be null; then the map
                // holds only platform, package_name and gmp_version.
                ComponentChecks.verify(appInfoStore);
                AppInfo appInfo = appInfoStore.getAppInfo(packageName);
                HashMap map = new HashMap();
                map.put("platform", "android");
                map.put("package_name", packageName);
                ((ServiceRuntime) service.runtime).settings.checkReady();
                map.put("gmp_version", 161000L);
                // app_version is added only when non-null, while both numeric versions are added
                // whenever appInfo exists.
                if (appInfo != null) {
                    String appVersion = appInfo.getAppVersion();
                    if (appVersion != null) {
                        map.put("app_version", appVersion);
                    }
                    map.put("app_version_int", Long.valueOf(appInfo.getAppVersionInt()));
                    map.put("dynamite_version", Long.valueOf(appInfo.getDynamiteVersion()));
                }
                return map;
            default:
                // The getter is built with kind 2, and the resulting function is stored under
                // getValue in the object's own properties.
                RemoteConfigGetter getter = new RemoteConfigGetter(service, packageName, (byte) 2);
                ScriptObject remoteConfig = new ScriptObject("internal.remoteConfig", (byte) 0);
                ScriptFunction getValue = new ScriptFunction(remoteConfig, getter);
                remoteConfig.properties.put("getValue", getValue);
                return remoteConfig;
        }
    }
}
