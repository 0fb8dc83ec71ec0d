/*
 * Callback through which an implementer receives a SettingsOptions value for a layout settings
 * change.
 */
package io.nutrient.internal.ui.settings;

import io.nutrient.ui.settings.SettingsOptions;

public interface LiveLayoutSettingsListener {
   void onLayoutSettingsChanged(SettingsOptions options);
}
