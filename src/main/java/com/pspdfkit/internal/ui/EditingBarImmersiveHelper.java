/*
 * Keeps an editing bar padded so it sits above the software keyboard, and coordinates showing that
 * bar with the keyboard appearing. A window-insets listener computes the needed bottom inset.
 * While an IME inset animation runs, it only records values; the animation callback drives the
 * padding frame by frame, and onEnd applies the settled value. applyKeyboardInset caches the last
 * insets it used, and the layout listener reuses them. startKeyboardSynchronizedShow runs a show
 * action once, when the keyboard reports visible or after a 300 ms fallback. The immersive-mode
 * helpers hold a system-UI lock between locking and restoring.
 */
package com.pspdfkit.internal.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.pspdfkit.internal.utilities.ImmersiveModeUtils;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.List;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Ref;

/**
 * Keeps an editing bar above the software keyboard, shows it in sync with the keyboard and
 * tracks the immersive mode state around showing it.
 */
public final class EditingBarImmersiveHelper {

    /**
     * Last insets passed to applyKeyboardInset; the layout listener and the animation callback
     * reuse them so the padding can be recomputed without fresh insets.
     */
    private int cachedInsetLeft;
    private int cachedInsetRight;
    private int cachedInsetBottom;
    /**
     * Reused buffer for getLocationInWindow; index 1 holds the window Y coordinate.
     */
    private final int[] viewLocationInWindow = new int[2];
    /**
     * Counts IME animations between onPrepare and onEnd, so overlapping animations keep the
     * keyboard marked as animating until the last one ends.
     */
    private int runningImeAnimations;
    /**
     * Bottom inset the insets listener received while an animation ran; onEnd prefers it as the
     * settled value, and null means none arrived.
     */
    private Integer settledInsetBottomDuringAnimation;

    /**
     * Held from lockSystemUiVisibleIfNeeded until restoreImmersiveModeIfNeeded releases or drops
     * it; also passed back into lockSystemUiVisible on a repeat lock.
     */
    private ImmersiveModeManager.SystemUiVisibleLock systemUiVisibleLock;

    private KeyboardUtils.KeyboardObserver keyboardObserver;
    private Runnable fallbackShowRunnable;
    private boolean wasInImmersiveModeBeforeShowing;

    /**
     * Pads {@code bar} so that it stays above the software keyboard, following the keyboard's
     * inset animation while it runs.
     */
    public void attachKeyboardInsetAvoidance(final View bar) {
        ViewCompat.setOnApplyWindowInsetsListener(bar, (insetsView, insets) -> {
            // Prefers the root window insets and falls back to the dispatched ones when the root
            // insets are null.
            final WindowInsetsCompat effective = ViewCompat.getRootWindowInsets(insetsView);
            final WindowInsetsCompat windowInsets =
                    effective != null ? effective : insets;
            // 8 is the IME inset type.
            final Insets imeInsets =
                    windowInsets.getInsets(8);
            final Insets barInsets =
                    windowInsets.getInsets(519);
            // The right padding comes from the mask-519 insets only, never from the IME insets.
            final int horizontalFallbackInsets = barInsets.right;
            // Example: an IME bottom of 800 and a mask-519 bottom of 48 give 800; with the
            // keyboard hidden (IME 0) the result is 48.
            final int safeBottomInset = Math.max(imeInsets.bottom, barInsets.bottom);
            // During an IME animation onProgress owns the padding, so applying the final value
            // here would make it jump mid-animation; only the side insets and the target bottom
            // are stored for onEnd.
            if (isKeyboardAnimating()) {
                cachedInsetLeft = barInsets.left;
                cachedInsetRight = horizontalFallbackInsets;
                settledInsetBottomDuringAnimation = safeBottomInset;
            } else {
                applyKeyboardInset(
                        bar, barInsets.left, horizontalFallbackInsets, safeBottomInset);
            }
            // Returned unconsumed so descendants still receive the same insets.
            return insets;
        });

        ViewCompat.setWindowInsetsAnimationCallback(bar, keyboardAnimationCallback(bar));

        bar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View view) {
            }

            @Override
            public void onViewDetachedFromWindow(final View view) {
                // If onEnd never arrives after detaching, the counter would stay above zero and
                // the insets listener would keep only recording, so the state is reset here.
                resetKeyboardAnimation();
            }
        });

        // Re-apply the cached inset padding when the view's vertical bounds change.
        bar.addOnLayoutChangeListener((unused, left, top, right, bottom,
                                       oldLeft, oldTop, oldRight, oldBottom) -> {
            // The padding depends on the bar's window position, so it is recomputed only when the
            // top or bottom edge moves.
            if (top != oldTop || bottom != oldBottom) {
                applyKeyboardInset(
                        bar, cachedInsetLeft, cachedInsetRight, cachedInsetBottom);
            }
        });
    }

    /**
     * Runs {@code showAction} once the keyboard becomes visible, or after a short delay at the
     * latest. Records beforehand whether immersive mode was active.
     */
    public void startKeyboardSynchronizedShow(final View bar, final Runnable showAction) {
        // Drops any observer and pending fallback from an earlier call, so two show sequences
        // never run together.
        clearKeyboardSynchronization(bar);

        final Context context = bar.getContext();
        captureImmersiveState(context);

        // A mutable holder is used because the lambda cannot reassign a captured local.
        final Ref.BooleanRef shown = new Ref.BooleanRef();
        // Runs the show action at most once.
        final Runnable guardedShowAction = () -> {
            if (shown.element) {
                return;
            }
            shown.element = true;
            showAction.run();
        };

        // Kept so cancelFallback can remove exactly this posted callback.
        fallbackShowRunnable = guardedShowAction;

        keyboardObserver = KeyboardUtils.registerKeyboardListener(bar, isVisible ->
                showWhenKeyboardVisible(bar, guardedShowAction, isVisible));

        // If the keyboard never reports visible, the guarded action runs after 300 ms; the
        // observer stays registered until clearKeyboardSynchronization.
        bar.postDelayed(fallbackShowRunnable, 300L);
    }

    private void resetKeyboardAnimation() {
        runningImeAnimations = 0;
        settledInsetBottomDuringAnimation = null;
    }

    private void cancelFallback(final View bar) {
        if (fallbackShowRunnable != null) {
            bar.removeCallbacks(fallbackShowRunnable);
            fallbackShowRunnable = null;
        }
    }

    /**
     * Each step checks for null, so this can be called when nothing is registered.
     */
    public void clearKeyboardSynchronization(final View bar) {
        if (keyboardObserver != null) {
            keyboardObserver.unregister();
        }
        keyboardObserver = null;

        cancelFallback(bar);
        resetKeyboardAnimation();
    }

    public boolean isKeyboardAnimating() {
        return runningImeAnimations > 0;
    }

    private WindowInsetsAnimationCompat.Callback keyboardAnimationCallback(final View bar) {
        // CONTINUE_ON_SUBTREE lets child views receive the same animation events as well.
        return new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            @Override
            public void onPrepare(final WindowInsetsAnimationCompat animation) {
                if (!isIme(animation)) {
                    return;
                }

                // The first of a set of overlapping animations clears any stale settled value.
                if (runningImeAnimations == 0) {
                    settledInsetBottomDuringAnimation = null;
                }
                runningImeAnimations++;
            }

            @Override
            public WindowInsetsCompat onProgress(
                    final WindowInsetsCompat insets,
                    final List<WindowInsetsAnimationCompat> runningAnimations) {
                final WindowInsetsCompat windowInsets = insets;

                // A hidden bar or a non-IME animation leaves the padding untouched.
                if (!isKeyboardAnimating() || bar.getVisibility() != View.VISIBLE) {
                    return insets;
                }

                if (runningAnimations.isEmpty()) {
                    return insets;
                }

                boolean hasImeAnimation = false;
                for (final WindowInsetsAnimationCompat runningAnimation : runningAnimations) {
                    if (isIme(runningAnimation)) {
                        hasImeAnimation = true;
                        break;
                    }
                }
                if (!hasImeAnimation) {
                    return insets;
                }

                final Insets imeInsets =
                        windowInsets.getInsets(8);
                final Insets barInsets =
                        windowInsets.getInsets(519);
                // The side insets are taken from the cache, so only the bottom padding follows the
                // animation frame.
                applyKeyboardInset(
                        bar, cachedInsetLeft, cachedInsetRight, Math.max(imeInsets.bottom, barInsets.bottom));
                return insets;
            }

            @Override
            public void onEnd(final WindowInsetsAnimationCompat animation) {
                // Ignores an onEnd with no matching onPrepare, which keeps the counter from going
                // negative.
                if (!isIme(animation) || runningImeAnimations == 0) {
                    return;
                }

                runningImeAnimations--;
                // Other IME animations are still running, so the final padding waits for the last
                // one.
                if (runningImeAnimations > 0) {
                    return;
                }

                // The fallback order is the value recorded during the animation, then the current
                // root insets, then the cached bottom.
                Integer fallbackInsetBottom = settledInsetBottomDuringAnimation;
                if (fallbackInsetBottom == null) {
                    final WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(bar);
                    if (rootInsets != null) {
                        final WindowInsetsCompat windowInsets = rootInsets;
                        fallbackInsetBottom = Math.max(
                                windowInsets.getInsets(8).bottom, windowInsets.getInsets(519).bottom);
                    }
                }
                final int finalInsetBottom =
                        fallbackInsetBottom != null ? fallbackInsetBottom : cachedInsetBottom;
                settledInsetBottomDuringAnimation = null;
                applyKeyboardInset(
                        bar, cachedInsetLeft, cachedInsetRight, finalInsetBottom);
            }

            private boolean isIme(final WindowInsetsAnimationCompat animation) {
                return (animation.getTypeMask() & 8) != 0;
            }
        };
    }

    /**
     * Pads the bar only by the part of the inset that its bottom edge does not already clear, and
     * caches all three values for later recomputation.
     */
    public void applyKeyboardInset(final View bar, final int insetLeft,
                                   final int insetRight, final int insetBottom) {
        cachedInsetLeft = insetLeft;
        cachedInsetRight = insetRight;
        cachedInsetBottom = insetBottom;

        // Read the bar's Y from a single consistent parent source.
        final ViewParent parent = bar.getParent();
        final View parentView = parent instanceof View ? (View) parent : null;

        final int barBottom;
        // Uses the parent's bottom edge once the parent has a height; before layout, it uses the
        // bar's own bounds.
        if (parentView != null && parentView.getHeight() > 0) {
            parentView.getLocationInWindow(viewLocationInWindow);
            barBottom = viewLocationInWindow[1] + parentView.getHeight();
        } else {
            bar.getLocationInWindow(viewLocationInWindow);
            barBottom = viewLocationInWindow[1] + bar.getHeight();
        }

        final int rootHeight = bar.getRootView().getHeight();
        final int distanceToScreenBottom = rootHeight - barBottom;
        // Example: rootHeight 2000 and barBottom 1900 give a distance of 100; an inset of 800
        // gives 700 px of padding, and an inset of 48 gives 0 through the max.
        final int paddingBottom = Math.max(0, insetBottom - distanceToScreenBottom);
        bar.setPadding(insetLeft, 0, insetRight, paddingBottom);
    }

    private void captureImmersiveState(final Context context) {
        final ImmersiveModeManager manager = ImmersiveModeUtils.getImmersiveModeManager(context);
        final Activity activity = ViewUtils.getActivity(context);
        // True only when a manager exists, immersive mode is enabled, an activity is found and its
        // system UI is fullscreen.
        wasInImmersiveModeBeforeShowing = manager != null
                && manager.isImmersiveModeEnabled()
                && activity != null
                && ImmersiveModeUtils.isSystemUiFullscreen(activity);
    }

    private boolean isHostActivityAlive(final Context context) {
        final Activity activity = ViewUtils.getActivity(context);
        if (activity == null) {
            return false;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Locks only when immersive mode is enabled; otherwise any existing lock is kept as it is.
     */
    public void lockSystemUiVisibleIfNeeded(final Context context) {
        final ImmersiveModeManager manager = ImmersiveModeUtils.getImmersiveModeManager(context);
        if (manager != null && manager.isImmersiveModeEnabled()) {
            systemUiVisibleLock = ImmersiveModeUtils.lockSystemUiVisible(context, systemUiVisibleLock);
        }
    }

    /**
     * A finishing or destroyed activity drops the lock without calling the manager; re-entering
     * immersive mode drops it without unlocking; otherwise an existing lock is unlocked.
     */
    public void restoreImmersiveModeIfNeeded(final Context context, final boolean reenterImmersiveMode) {
        if (!isHostActivityAlive(context)) {
            systemUiVisibleLock = null;
            return;
        }
        final ImmersiveModeManager manager = ImmersiveModeUtils.getImmersiveModeManager(context);
        if (manager != null && manager.isImmersiveModeEnabled()) {
            if (reenterImmersiveMode) {
                manager.enterImmersiveMode(true);
                systemUiVisibleLock = null;
                return;
            }
            if (systemUiVisibleLock != null) {
                manager.unlockSystemUiVisible(systemUiVisibleLock);
                systemUiVisibleLock = null;
            }
            return;
        }
        systemUiVisibleLock = null;
    }

    public boolean wasInImmersiveModeBeforeShowing() {
        return wasInImmersiveModeBeforeShowing;
    }

    private void showWhenKeyboardVisible(final View bar,
                                         final Runnable showAction,
                                         final boolean isVisible) {
        // Hidden reports are ignored; a later visible report still calls the action, and the guard
        // stops it from running twice.
        if (!isVisible) {
            return;
        }
        cancelFallback(bar);
        showAction.run();
    }

}
