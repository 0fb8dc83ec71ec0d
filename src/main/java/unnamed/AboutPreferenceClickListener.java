/*
 * Routes a preference click to one of five handlers on the about-settings fragment and returns
 * whatever that handler reports as handled. The handler is picked by the action code fixed at
 * construction, so one listener class can serve several preferences, each built with its own code.
 */
package unnamed;

import androidx.preference.Preference;

import com.pspdfkit.viewer.ui.settings.AboutSettingsFragment;

public final class AboutPreferenceClickListener
    implements PreferenceClickCallback {
  public final byte action;
  public final AboutSettingsFragment fragment;

  @Override
  public final boolean onPreferenceClick(final Preference preference) {
    byte action = this.action;
    AboutSettingsFragment fragment = this.fragment;
    boolean handled;
    switch(action) {
      case 0:
        handled = AboutSettingsFragment.openMaintenance(fragment, preference);
        break;
      case 1:
        handled = AboutSettingsFragment.rateUs(fragment, preference);
        break;
      case 2:
        handled = AboutSettingsFragment.openFollowOnTwitter(fragment, preference);
        break;
      case 3:
        handled = AboutSettingsFragment.openPrivacyPolicy(fragment, preference);
        break;
      // Any code other than 0 to 3, such as 4 or a negative byte, falls through to the
      // attributions handler.
      default:
        handled = AboutSettingsFragment.openAttributions(fragment, preference);
    }
    return handled;
  }

  public AboutPreferenceClickListener(final AboutSettingsFragment fragment, final byte action) {
    this.action = action;
    this.fragment = fragment;
  }
}
