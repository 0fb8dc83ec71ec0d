package com.pspdfkit.internal.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pspdfkit.internal.utilities.DeviceUtils;
import com.pspdfkit.internal.utilities.ImmersiveModeUtils;

import java.util.HashSet;
import java.util.Set;

import unnamed.LayoutCompat;

/**
 * Helper class to assist with immersive mode..
 */
public class ImmersiveModeManager implements View.OnSystemUiVisibilityChangeListener {

    @NonNull
    private final Activity activity;

    @NonNull
    private final ImmersiveModeListener listener;

    /**
     * See SystemUiVisibleLock
     */
    @NonNull
    private final Set<SystemUiVisibleLock> systemUiVisibleLocks = new HashSet<>();

    @Nullable
    private View statusBarTintView;

    private boolean isImmersiveModeEnabled;
    private boolean isTransitioningToImmersive = false;

    public ImmersiveModeManager(@NonNull Activity activity, @NonNull ImmersiveModeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private boolean isForceSystemUiVisible() {
        return !systemUiVisibleLocks.isEmpty();
    }

    private void setSystemUiVisibility(int visibility) {
        activity.getWindow().getDecorView().setSystemUiVisibility(visibility
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Configures immersive mode with the given settings. This can also be used to change the settings
     * on the fly. Does not enter or leave immersive mode,it just configures the settings, which defines
     * which flags should be set when entering or leaving immersive mode.
     * <p>
     * In multi-window mode immersive mode is always forced off.
     */
    @SuppressLint("InlinedApi")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public boolean configureImmersiveMode(boolean isImmersiveModeEnabled) {
        // Multi-window mode overrides the request. The parameter is reset as well, so the rest of
        // this method takes the disabled branch.
        if (activity.isInMultiWindowMode()) {
            this.isImmersiveModeEnabled = false;
            isImmersiveModeEnabled = false;
        } else {
            this.isImmersiveModeEnabled = isImmersiveModeEnabled;
        }

        if (isImmersiveModeEnabled) {
            int windowFlags = 0;

            // Phones in landscape do not get a translucent navigation bar.
            // setTranslucentNavigationBar applies the same device check.
            boolean hasOldStylePhoneNavBar = !DeviceUtils.isTablet(activity) && DeviceUtils.isLandscape(activity);
            if (!hasOldStylePhoneNavBar) {
                windowFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            // Display cutout modes exist only from API 28 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (DeviceUtils.isLandscape(activity)) {
                    // In landscape the UI may also be laid out in the cutout area.
                    LayoutCompat.setCutoutModeShortEdges(activity.getWindow().getAttributes());
                } else {
                    // In portrait the UI is kept out of the cutout area.
                    LayoutCompat.setCutoutModeNever(activity.getWindow().getAttributes());
                }
            }
            activity.getWindow().addFlags(windowFlags);
            // The bars stay visible here. The layout flags added by setSystemUiVisibility let
            // content extend behind them, so the layout does not jump later when the bars hide.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Visibility changes are reported only while immersive mode is enabled. The else
            // branch unregisters the listener.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }

        return this.isImmersiveModeEnabled;
    }

    public void enterImmersiveMode() {
        enterImmersiveMode(false);
    }

    /**
     * Hide the system UI so the user can view the pdf in fullscreen. This only gets applied, if we are
     * allowed to due to the current system state and when we are in immersive mode .
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enterImmersiveMode(boolean force) {
        // Any held lock keeps the system UI visible. Only a forced call hides it anyway, and that
        // call also drops every lock.
        if ((!force && isForceSystemUiVisible())) {
            return;
        }

        // Make sure any existing locks are cleared since we will force the UI to be fullscreen.
        systemUiVisibleLocks.clear();

        if (isImmersiveModeEnabled) {
            // This stays true until onSystemUiVisibilityChange sees the hidden navigation bar.
            // Meanwhile, intermediate visibility changes do not report a leave.
            isTransitioningToImmersive = true;
            int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            setSystemUiVisibility(newUiOptions);

            if (statusBarTintView != null) {
                // The tint view slides up by its own height. For example, a height of 63 px
                // animates translationY from 0 to -63.
                ObjectAnimator slideOut = ObjectAnimator.ofFloat(statusBarTintView, "translationY", 0f, -statusBarTintView.getHeight());
                slideOut.setDuration(250);
                slideOut.setInterpolator(new AccelerateInterpolator(1.5f));
                slideOut.start();
            }
        }
    }

    public boolean isImmersiveModeEnabled() {
        return isImmersiveModeEnabled;
    }

    public boolean isSystemUiFullscreen() {
        return ImmersiveModeUtils.isSystemUiFullscreen(activity);
    }

    /**
     * Show the system UI so the user can manipulate the navigation and status bar. This only gets
     * applied when we are actually in immersive mode.
     */
    public void leaveImmersiveMode() {
        // Showing the UI cancels any pending transition, so the next visible change reports a
        // leave.
        isTransitioningToImmersive = false;
        if (isImmersiveModeEnabled) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (statusBarTintView != null) {
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(statusBarTintView, "translationY", -statusBarTintView.getHeight(), 0f);
                slideIn.setDuration(250);
                slideIn.setInterpolator(new DecelerateInterpolator(1.5f));
                slideIn.start();
            }
        }
    }

    /**
     * Sets a lock that keep the SystemUI from beeing hidden as long as we have active locks.
     */
    public SystemUiVisibleLock lockSystemUiVisible() {
        // SystemUiVisibleLock has no equals override, so each lock is a distinct set entry.
        // Removing a lock twice has no further effect.
        SystemUiVisibleLock lock = new SystemUiVisibleLock();
        systemUiVisibleLocks.add(lock);

        // If the user interface is currently hidden, show the SystemUi.
        if (!listener.isUserInterfaceVisible()) {
            // The UI is shown only when the listener's UI is hidden. If the listener's UI is
            // visible, the bars are assumed to be showing already.
            leaveImmersiveMode();
        }

        return lock;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A hidden navigation bar means immersive mode has been entered.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            // Entering is always reported, and it ends the transition flag.
            isTransitioningToImmersive = false;
            listener.onEnterImmersiveMode();
        } else if (!isTransitioningToImmersive) {
            listener.onLeaveImmersiveMode();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Losing focus changes nothing. Regaining focus re-hides the bars unless a lock is
            // held.
            restoreImmersiveMode(false);
        }
    }

    /**
     * Re-enters the ImmersiveMode if allowed.
     */
    public void restoreImmersiveMode(boolean force) {
        if (force) {
            // Forcing drops all locks. Holders of those locks can still call unlock without error.
            systemUiVisibleLocks.clear();
        }

        // While our UI is visible we don't re-enter immersive mode.
        if (listener.isUserInterfaceVisible()) {
            return;
        }

        // Passing force on lets enterImmersiveMode bypass the lock check.
        enterImmersiveMode(force);
    }

    /**
     * On Phones we translate navigation bar into the view if this is called with true. This must be
     * called by the user each time the navBar should be visible. Has no effect while immersive mode
     * is disabled.
     */
    @SuppressLint("InlinedApi")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setTranslucentNavigationBar(boolean translucent) {
        if (isImmersiveModeEnabled) {
            if (!translucent) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else if (DeviceUtils.isTablet(activity) || !DeviceUtils.isLandscape(activity)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public void unlockSystemUiVisible(@NonNull SystemUiVisibleLock lock) {
        // Immersive mode is re-entered only once the set is empty, because the unforced enter
        // returns while any lock remains.
        systemUiVisibleLocks.remove(lock);
        // When all locks are released, we enter ImmersiveMode again.
        restoreImmersiveMode(false);
    }

    public interface ImmersiveModeListener {
        void onEnterImmersiveMode();

        void onLeaveImmersiveMode();

        /**
         * Hiding the system UI is skipped while this returns true.
         */
        boolean isUserInterfaceVisible();
    }

    /**
     * See lockSystemUiVisible.
     */
    public static class SystemUiVisibleLock {
    }
}
