/*
 * Resolves main toolbar and title bar styling from the context's theme. Each lookup goes first
 * through the theme's style attribute and then through a fallback style resource. getToolbarTheme
 * reads one resource id and recycles its own array. Callers of the two package-level helpers
 * receive an open TypedArray and should recycle it after reading.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class MainToolbarStyleKt {
   static final TypedArray getMainToolbarStyleAttributes(Context context) {
      // With a null attribute set, values come only from the theme's style attribute and the
      // fallback style.
      return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__MainToolbar, R.attr.pspdf__mainToolbarStyle, R.style.PSPDFKit_MainToolbar);
   }

   static final TypedArray getTitleBarStyleAttributes(Context context) {
      // A defStyleRes of 0 means there is no fallback style, so values come only from the theme's
      // overlay style attribute or the attribute defaults.
      return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__PdfActivityOverlay, R.attr.pspdf__PdfActivityOverlayStyle, 0);
   }

   public static final int getToolbarTheme(Context context) {
      TypedArray mainToolbarStyleAttributes = getMainToolbarStyleAttributes(context);
      // Falls back to the default toolbar theme style resource.
      int toolbarTheme = mainToolbarStyleAttributes.getResourceId(R.styleable.pspdf__MainToolbar_pspdf__toolbarTheme, R.style.ThemeOverlay_Material3_Dark_ActionBar);
      // The resource id is a plain int, so it stays valid after the array is recycled.
      mainToolbarStyleAttributes.recycle();
      return toolbarTheme;
   }
}
