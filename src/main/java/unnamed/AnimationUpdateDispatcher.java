/*
 * Routes each ValueAnimator update to one of three static handlers picked by kind, passing the
 * target together with the x, y and scale values fixed at construction. Kind 0 goes to
 * MagnifierManager.b, kind 1 to MagnifierManager.a, and target must be an instance of the class
 * its kind casts to, or the cast throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.pspdfkit.internal.views.magnifier.MagnifierManager;
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler;

public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;
    public final float x;
    public final float y;
    public final float scale;

    public AnimationUpdateDispatcher(Object target, float x, float y, float scale, byte _kind) {
        this.kind = (byte) _kind;
        this.target = target;
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        byte kind = this.kind;
        float scale = this.scale;
        float y = this.y;
        float x = this.x;
        Object target = this.target;

        switch (kind) {
            case 0:
                MagnifierManager.b((MagnifierManager) target, x, y, scale, animator);
                break;
            case 1:
                MagnifierManager.a((MagnifierManager) target, x, y, scale, animator);
                break;
            // Every kind other than 0 and 1 lands here, not just 2, so target must then be a
            // TextSelectionModeHandler.
            default:
                TextSelectionModeHandler.a((TextSelectionModeHandler) target, x, y, scale, animator);
        }

    }
}
