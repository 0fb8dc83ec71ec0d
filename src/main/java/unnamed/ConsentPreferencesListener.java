/*
 * Listens for SharedPreferences changes and reacts only to three IABTCF consent keys. On a match
 * it writes a message through the i97 taken from host's wc7, then calls b(500L) on host's gv6.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;

public final class ConsentPreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final sj7 host;

    public ConsentPreferencesListener(final sj7 host) {
        super();
        this.host = host;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
        final sj7 host = this.host;
        host.getClass();
        // Keys are compared with Objects.equals, so a null key matches none and is ignored.
        if (Objects.equals(s, "IABTCF_TCString") || Objects.equals(s, "IABTCF_gdprApplies") || Objects.equals(s, "IABTCF_EnableAdvertiserConsentMode")) {
            final i97 log = ((wc7) host.o).t;
            wc7.l(log);
            log.B.a("IABTCF_TCString change picked up in listener.");
            final gv6 gv6 = host.I;
            yk7.h(gv6);
            gv6.b(500L);
        }
    }

}
