/*
 * Settles a text swap on a TextSwitchOwner when an Animator starts and ends. At start, the view in
 * field outgoing is shown fully transparent. At end, the owner stores FADE_MIN in register and
 * drops currentAnimator. The constructor puts its outgoing argument in field incoming and its
 * incoming argument in field outgoing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

public final class CrossfadeAnimatorListener extends AnimatorListenerAdapter {
    public final TextSwitchOwner my;
    public final byte FADE_MIN;
    public final TextView incoming;
    public final byte scaleMode;
    public final TextView outgoing;

    public CrossfadeAnimatorListener(final TextSwitchOwner textSwitcher, final int outDirection, final TextView outgoing, final int inDirection, final TextView incoming) {
        super();
        this.my = textSwitcher;
        this.FADE_MIN = (byte) outDirection;
        this.incoming = outgoing;
        this.scaleMode = (byte) inDirection;
        this.outgoing = incoming;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        final TextSwitchOwner textSwitcher = this.my;
        textSwitcher.register = this.FADE_MIN;
        textSwitcher.currentAnimator = null;
        final TextView outgoing = this.incoming;
        // The view in field incoming becomes INVISIBLE (4), which keeps its layout space. When
        // scaleMode is 1, the owner's caption text is also cleared.
        if (outgoing != null) {
            outgoing.setVisibility(4);
            if (this.scaleMode == ((byte) 1)) {
                final TextView captionView = textSwitcher.captionView;
                if (captionView != null) {
                    captionView.setText((CharSequence) null);
                }
            }
        }
        // Translation and alpha are reset so the view in field outgoing ends fully visible in its
        // resting place.
        final TextView incomingView = this.outgoing;
        if (incomingView != null) {
            incomingView.setTranslationY(0.0f);
            incomingView.setAlpha(1.0f);
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        final TextView incomingView = this.outgoing;
        if (incomingView != null) {
            incomingView.setVisibility(0);
            incomingView.setAlpha(0.0f);
        }
    }
}
