/*
 * Reads settings sheet and mode picker styling from the current Android theme once, at
 * construction, and exposes it through getters as fixed values. These are the sheet max width and
 * height in pixels, the raw presentation mode attribute, and the picker's ignore-tint flag.
 */
package io.nutrient.internal.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class SettingsThemeConfiguration {
   public static final int $stable = 0;
   private final boolean ignoreTint;
   private final int sheetHeight;
   private final int sheetMaxWidth;
   private final int sheetPresentationMode;

   public SettingsThemeConfiguration(final Context context) {
      TypedArray array = context.getTheme().obtainStyledAttributes(R.styleable.pspdf__SettingsDialog);

      try {
         // Max width falls back to the sheet_max_width dimension resource when the theme does not
         // set it.
         this.sheetMaxWidth = array.getDimensionPixelSize(R.styleable.pspdf__SettingsDialog_pspdf__maxWidth, context.getResources().getDimensionPixelSize(R.dimen.pspdf__sheet_max_width));
         // Height defaults to 0, which the settings sheet treats as no fixed height.
         this.sheetHeight = array.getDimensionPixelSize(R.styleable.pspdf__SettingsDialog_pspdf__sheetHeight, 0);
         this.sheetPresentationMode = array.getInt(R.styleable.pspdf__SettingsDialog_pspdf__sheetPresentationMode, 0);
      } finally {
         // Recycling in finally releases the TypedArray even if a read throws, before the variable
         // is reused for the second lookup.
         array.recycle();
      }

      // The picker attributes resolve through the pspdf__settingsModePickerItemStyle theme
      // attribute, falling back to the PSPDFKit_SettingsModePickerItem style.
      array = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__SettingsModePickerItem, R.attr.pspdf__settingsModePickerItemStyle, R.style.PSPDFKit_SettingsModePickerItem);

      try {
         this.ignoreTint = array.getBoolean(R.styleable.pspdf__SettingsModePickerItem_pspdf__ignoreTint, false);
      } finally {
         array.recycle();
      }

   }

   public final boolean getIgnoreTint() {
      return this.ignoreTint;
   }

   public final int getSheetHeight() {
      return this.sheetHeight;
   }

   public final int getSheetMaxWidth() {
      return this.sheetMaxWidth;
   }

   public final int getSheetPresentationMode() {
      return this.sheetPresentationMode;
   }
}
