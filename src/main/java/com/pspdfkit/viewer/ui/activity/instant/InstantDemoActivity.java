/*
 * Extends InstantPdfActivity with an Instant-accented color scheme and a tinted close drawable on
 * the support action bar. It also cleans up on exit: finish removes the Instant client's local
 * storage before closing. The home item is routed through finish, so that cleanup also runs when
 * the user leaves that way.
 */
package com.pspdfkit.viewer.ui.activity.instant;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.pspdfkit.R;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.ui.InstantPdfActivity;
import com.pspdfkit.viewer.shared.utils.ResourceHelpersKt;
import com.pspdfkit.viewer.ui.theme.compose.ViewerAccent;
import com.pspdfkit.viewer.ui.theme.compose.ViewerUiColorSchemeKt;

import unnamed.fy0;
import unnamed.y3;

public final class InstantDemoActivity extends InstantPdfActivity {
   public static final int $stable = 8;

   @Override
   public void finish() {
      // getDocument can return null, so local storage is removed only when a document is present.
      // super.finish runs either way.
      InstantPdfDocument document = this.getDocument();
      if (document != null) {
         document.getInstantClient().removeLocalStorage();
      }

      super.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Applied before super.onCreate, so the scheme is already set when the superclass sets up
      // the activity.
      ViewerUiColorSchemeKt.applyViewerColorScheme(this, ViewerAccent.Instant);
      super.onCreate(savedInstanceState);
      y3 actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         Drawable closeIcon = fy0.b(this, R.drawable.pspdf__ic_close);
         if (closeIcon != null) {
            closeIcon = ResourceHelpersKt.compatToTinted(closeIcon, -1);
         } else {
            closeIcon = null;
         }

         actionBar.o(closeIcon);
      }

      // The action bar is fetched again. If it is null, this step is skipped just like the icon
      // step.
      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.m(true);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      item.getClass();
      boolean handled;
      // Going through finish instead of closing directly keeps the storage cleanup on this path.
      // Other items are left to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }
}
