/*
 * Routes a preference click to one of two static handlers on InstantSettingsFragment, passing
 * along the stored fragment and the clicked preference. Variant 0 picks the connection handler and
 * any other value picks the documents handler. The handler's boolean result is returned unchanged.
 */
package unnamed;

import androidx.preference.Preference;

import com.pspdfkit.viewer.ui.settings.InstantSettingsFragment;

public final class PreferenceClickListener implements PreferenceClickHandler {
    public final byte variant;
    public final InstantSettingsFragment fragment;

    public PreferenceClickListener(InstantSettingsFragment fragment, byte variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.variant) {
            case 0:
                return InstantSettingsFragment.onConnectionPreferenceClick(this.fragment, preference);
            default:
                return InstantSettingsFragment.onDocumentsPreferenceClick(this.fragment, preference);
        }
    }
}
