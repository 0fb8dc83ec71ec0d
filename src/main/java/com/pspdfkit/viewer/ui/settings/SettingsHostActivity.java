/*
 * Hosts a settings screen whose content fragment comes from a subclass through
 * createInitialFragment, placed in the layout's settings container. onCreate sets up the toolbar,
 * a transparent status bar with icons matched to day or night mode, and a back callback. Back and
 * the toolbar up button both end in closeWithTransition, so they play the same close animation.
 * The collapsing toolbar shows the title in place of the action bar, and onTitleChanged keeps it
 * current.
 */
package com.pspdfkit.viewer.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;


import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class SettingsHostActivity extends BaseViewerActivity {
    public static final int $stable = BaseViewerActivity.$stable;

    /**
     * On API 34 and later the close animation is registered through overrideActivityTransition
     * before finish; on older versions overridePendingTransition follows finish directly so that
     * it applies to this finish.
     */
    private final void closeWithTransition() {
        if (Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.activity_close_enter, R.anim.activity_close_exit);
            finish();
            return;
        }
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    public void adaptToInsets(int topInset, int bottomInset) {
        View view = findViewById(com.pspdfkit.viewer.R.id.appBarLayout);
        // getClass() throws NullPointerException if the layout has no appBarLayout; only the top
        // padding is replaced, so the side and bottom padding stay as laid out.
        view.getClass();
        view.setPadding(view.getPaddingLeft(), topInset, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Called only on a fresh start; returning null leaves the settings container empty.
     */
    public abstract Fragment createInitialFragment();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.pspdfkit.viewer.R.layout.activity_settings_host);
        setSupportActionBar(findViewById(com.pspdfkit.viewer.R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ((CollapsingToolbarLayout) findViewById(com.pspdfkit.viewer.R.id.collapsingToolbar)).setTitle(getTitle());
        // A color int of 0 is fully transparent in ARGB.
        getWindow().setStatusBarColor(0);
        // Masks the night bits of uiMode and compares them with the night value; for example
        // uiMode 0x21 masks to 0x20, which is 32, so isNightMode is true.
        boolean isNightMode = (getResources().getConfiguration().uiMode & 0x30) == 32;
        Window window = getWindow();
        getWindow().getDecorView();
        int sdkInt = Build.VERSION.SDK_INT;
        // Dark status bar icons only in day mode.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!isNightMode);
        // A non-null bundle means recreation, where the fragment manager restores the earlier
        // fragment; adding another here would stack a duplicate.
        if (bundle == null) {
            Fragment initialFragment = createInitialFragment();
            if (initialFragment != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                supportFragmentManager.getClass();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(com.pspdfkit.viewer.R.id.settings_container, initialFragment, null);
                transaction.commit();
            }
        }
        // Enabled from the start, so this callback takes over back handling and closes through
        // closeWithTransition.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                SettingsHostActivity.this.closeWithTransition();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getClass();
        // The up arrow goes through the back dispatcher, so it reaches the same callback as system
        // back.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        CollapsingToolbarLayout collapsingToolbar = findViewById(com.pspdfkit.viewer.R.id.collapsingToolbar);
        // Before the layout is inflated the view is not found, and the change is skipped; onCreate
        // sets the title itself after inflating.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(title);
        }
    }
}
