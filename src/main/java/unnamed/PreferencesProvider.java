/*
 * Supplies a preferences store for a Context on demand. Kind 0 returns a data-store file named
 * after the PreferenceStoreConfig, and any other kind opens SharedPreferences named by the String
 * argument.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesProvider extends LambdaBase implements NoArgFunction {
    public final byte kind;
    public final Context context;
    public final Object arg;

    @Override
    public final Object invoke() {
        byte b = this.kind;
        Object obj = this.arg;
        Context context = this.context;
        switch (b) {
            case 0:
                // The file name is the config name plus ".preferences_pb", so "settings" becomes
                // "settings.preferences_pb".
                return PreferenceFiles.dataStoreFile(context, ((PreferenceStoreConfig) obj).name.concat(".preferences_pb"));
            default: {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences = context.getSharedPreferences((String) obj, 0);
                return preferences;
            }
        }
    }

    public PreferencesProvider(Context context, Object obj, byte b) {
        super(0);
        this.kind = b;
        this.context = context;
        this.arg = obj;
    }
}
