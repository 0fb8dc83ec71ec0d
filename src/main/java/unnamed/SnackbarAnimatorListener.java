/*
 * Forwards animation events of a snackbar to its owner, with mode choosing the behaviour. On end,
 * both mode branches report the stored event to onAnimationFinished. On start, only mode 1 does
 * extra work: it fades the content layout's views from opaque to transparent over the owner's
 * duration using the layout's interpolator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter {
    public final byte mode;
    public final int event;
    public final SnackbarImpl owner;

    public SnackbarAnimatorListener(SnackbarImpl snackbarImpl, int i, byte b) {
        this.mode = b;
        this.owner = snackbarImpl;
        this.event = i;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        byte b = this.mode;
        int i = this.event;
        SnackbarImpl snackbarImpl = this.owner;
        switch (b) {
            case 0:
                snackbarImpl.onAnimationFinished(i);
                return;
            default:
                snackbarImpl.onAnimationFinished(i);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        // Modes other than 1 fall back to the adapter's default start handling.
        if (this.mode != 1) {
            super.onAnimationStart(animator);
            return;
        }
        SnackbarImpl snackbarImpl = this.owner;
        SnackbarContentLayout snackbarContentLayout = snackbarImpl.contentLayout;
        int i = snackbarImpl.duration;
        // Alpha is reset to 1 before fading, so the fade always starts fully opaque, even if an
        // earlier animation left the view partly faded.
        snackbarContentLayout.o.setAlpha(1.0f);
        ViewPropertyAnimator viewPropertyAnimatorAlpha = snackbarContentLayout.o.animate().alpha(0.0f);
        // The int duration is widened to long for ViewPropertyAnimator, which measures it in
        // milliseconds.
        long j = i;
        viewPropertyAnimatorAlpha.setDuration(j).setInterpolator(snackbarContentLayout.r).setStartDelay(0L).start();
        // The second view fades only while it is VISIBLE (0); an invisible or gone view is left
        // untouched.
        if (snackbarContentLayout.p.getVisibility() == 0) {
            snackbarContentLayout.p.setAlpha(1.0f);
            snackbarContentLayout.p.animate().alpha(0.0f).setDuration(j).setInterpolator(snackbarContentLayout.r).setStartDelay(0L).start();
        }
    }
}
