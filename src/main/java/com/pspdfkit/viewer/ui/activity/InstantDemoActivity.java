/*
 * Instant PDF activity that gives the action bar a tinted close drawable, finishes on one fixed
 * menu item, and runs a call chain on the open document before finishing.
 */
package com.pspdfkit.viewer.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.content.res.AppCompatResources;
import android.view.MenuItem;

import com.pspdfkit.instant.ui.InstantPdfActivity;
import com.pspdfkit.viewer.R;
import com.pspdfkit.viewer.shared.tint.DrawableTinter;

public final class InstantDemoActivity extends InstantPdfActivity {
    public void finish() {
        // The call chain runs only when a document is present; super.finish runs either way.
        com.pspdfkit.instant.b.b_2 document = getDocument();
        if (document != null) {
            document.v().a();
        }
        super.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            Drawable drawable = AppCompatResources.b((Context) this, R.drawable.pspdf__ic_close);
            if (drawable != null) {
                drawable = DrawableTinter.tint(drawable, -1);
            } else {
                drawable = null;
            }
            supportActionBar.a(drawable);
        }
        // The action bar is fetched and null-checked again for the second call.
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.b(true);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this fixed id is handled here, by finishing, so the document call above also runs;
        // every other item goes to the superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
