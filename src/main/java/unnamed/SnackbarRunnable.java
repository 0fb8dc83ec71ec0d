package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Runs one of three actions for a TransientBar, chosen by tag. Tag 0 lifts the bar's view by a
 * gesture inset when it sits too near the bottom of the screen, tag 1 dismisses it with code 3,
 * and any other value shows it with either a fade-and-scale or a slide-up animation. The runnable
 * holds only the owner and the tag. Each action reads the owner's view and returns at once if it
 * is null.
 */
public final class SnackbarRunnable implements Runnable {
    public final byte tag;
    public final TransientBar owner;

    public SnackbarRunnable(TransientBar owner, byte tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final byte tag = this.tag;
        final TransientBar owner = this.owner;
        switch (tag) {
            case 0:
                View finalView = owner.view;
                if (finalView == null) {
                    return;
                }
                else {
                    WindowManager windowManager = (WindowManager) owner.context.getSystemService("window");
                    final Rect rect = new Rect();
                    // From API 30 the current window bounds are used. Earlier levels fill only
                    // right and bottom from the real display size, leaving the rect's origin at
                    // zero.
                    if (Build.VERSION.SDK_INT >= 30) {
                        rect.set(windowManager.getCurrentWindowMetrics().getBounds());
                    }
                    else {
                        Display defaultDisplay = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        defaultDisplay.getRealSize(point);
                        rect.right = point.x;
                        rect.bottom = point.y;
                    }
                    final int height = rect.height();
                    final int[] array = new int[2];
                    finalView.getLocationInWindow(array);
                    int bottomMargin = array[1] + finalView.getHeight();
                    final float translationY = finalView.getTranslationY();
                    // This is the gap from the view's bottom edge to the screen bottom, with the
                    // translation added back. A 2000 px screen, view top at 1800 in the window,
                    // height 150 and no translation gives 1950 as the bottom and 50 as the gap.
                    bottomMargin = height - bottomMargin + (int) translationY;
                    final int mExtraBottomMarginGestureInset = owner.extraBottomMarginGestureInset;
                    // When the gap already covers the inset, only the inset is recorded. Otherwise
                    // the margin grows by the shortfall: an inset of 80 with a gap of 50 adds 30
                    // to bottomMargin, after the inset is recorded.
                    if (bottomMargin >= mExtraBottomMarginGestureInset) {
                        owner.appliedGestureInset = mExtraBottomMarginGestureInset;
                    }
                    else {
                        ViewGroup.LayoutParams layoutParams;
                        if (!((layoutParams = finalView.getLayoutParams()) instanceof ViewGroup.MarginLayoutParams)) {
                            Log.w(TransientBar.TAG, "Unable to apply gesture inset because layout params are" +
                                    " not MarginLayoutParams");
                        }
                        else {
                            int n = (owner.appliedGestureInset = owner.extraBottomMarginGestureInset) - bottomMargin;
                            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = n + bottomMargin;
                            finalView.requestLayout();
                        }
                    }
                }
                return;
            case 1:
                owner.dispatchDismiss(3);
                return;
            default:
                break;
        }
        final TransientBarView snackbarView = owner.view;
        if (snackbarView == null) {
            return;
        }
        else {
            // A detached view is left as it is; a view with a parent is made visible before it
            // animates.
            if (snackbarView.getParent() != null) {
                snackbarView.setVisibility(0);
            }
            // Animation mode 1 runs alpha from 0 to 1 and scale from 0.8 to 1 together over
            // fadeDuration. Each animator has its own update listener tag, and the set has its own
            // end listener.
            if (snackbarView.getAnimationMode() == 1) {
                final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.setInterpolator(owner.fadeInterpolator);
                ofFloat.addUpdateListener(new BarUpdateListener(owner, (byte) 0));
                final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.8f, 1.0f);
                ofFloat2.setInterpolator(owner.scaleInterpolator);
                ofFloat2.addUpdateListener(new BarUpdateListener(owner, (byte) 1));
                final AnimatorSet set = new AnimatorSet();
                set.playTogether(ofFloat, ofFloat2);
                set.setDuration(owner.fadeDuration);
                set.addListener(new BarAnimatorListener(owner, (byte) 1));
                set.start();
            }
            else {
                int translation = snackbarView.getHeight();
                ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    translation += ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                }
                // The view is moved below its resting place before the animator starts, so the
                // first frame does not show it in place. Height 120 and bottom margin 16 start it
                // at 136, and it slides to 0 over slideDuration.
                snackbarView.setTranslationY((float) translation);
                final ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setIntValues(new int[] { translation, 0 });
                valueAnimator.setInterpolator(owner.slideInterpolator);
                valueAnimator.setDuration(owner.slideDuration);
                valueAnimator.addListener(new BarAnimatorListener(owner, (byte) 0));
                valueAnimator.addUpdateListener(new BarUpdateListener(owner, (byte) 2));
                valueAnimator.start();
            }
        }
    }
}
