/*
 * Routes each frame of a ValueAnimator to one of several targets, chosen by the kind byte fixed at
 * construction. The target is stored as a plain Object and cast per kind, so the caller must pair
 * each kind with the matching target type and with an animator that supplies the named or unnamed
 * values that case reads; a mismatch throws a ClassCastException or, when a value is missing, a
 * NullPointerException on unboxing. Most cases copy the animated values into a state object held
 * by the target and then notify its optional ChangeListener with that same object.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * Selects the branch in onAnimationUpdate; 0 to 8 have their own cases and any other value,
    * including negatives, falls to the default branch.
    */
   public final byte kind;
   /**
    * Held as Object because its type depends on kind, for example a BottomSheetBehavior for 0 and
    * a CollapsingToolbarLayout for 1.
    */
   public final Object target;

   public AnimationUpdateListener(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0: {
            // Expects a float-valued animator; the value is forwarded unchanged, and nothing
            // happens when the behavior has no callback set.
            float floatValue = (Float) animator.getAnimatedValue();
            SheetOffsetCallback listener = ((BottomSheetBehavior) target).j;
            if (listener != null) {
               listener.onOffset(floatValue);
            }
            return;
         }
         case 1: {
            ((CollapsingToolbarLayout) target).setScrimAlpha((Integer) animator.getAnimatedValue());
            return;
         }
         case 2: {
            ColorHolder holder = (ColorHolder) target;
            // The animator must be built from value holders named exactly ANIMATION_COLOR and
            // ANIMATION_COLOR_REVERSE; whatever the names suggest, these values land in the
            // point's offsetX and offsetY.
            int intValue = (Integer) animator.getAnimatedValue("ANIMATION_COLOR");
            int intValue1 = (Integer) animator.getAnimatedValue("ANIMATION_COLOR_REVERSE");
            PointHolder point = (PointHolder) holder.data;
            point.offsetX = intValue;
            point.offsetY = intValue1;
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(point);
            }
            return;
         }
         case 3: {
            // The float is scaled by 255 and truncated toward zero, e.g. 0.5 gives 127.5 and
            // becomes 127; both views get the same alpha and the container is invalidated so the
            // change is redrawn.
            int alpha = (int) ((Float) animator.getAnimatedValue() * 255.0F);
            AlphaHolder holder = (AlphaHolder) target;
            holder.leftView.setAlpha(alpha);
            holder.rightView.setAlpha(alpha);
            holder.container.invalidate();
            return;
         }
         case 4: {
            RippleHolder holder = (RippleHolder) target;
            int intValue = (Integer) animator.getAnimatedValue("ANIMATION_COLOR");
            int intValue1 = (Integer) animator.getAnimatedValue("ANIMATION_COLOR_REVERSE");
            int intValue2 = (Integer) animator.getAnimatedValue("ANIMATION_RADIUS");
            int intValue3 = (Integer) animator.getAnimatedValue("ANIMATION_RADIUS_REVERSE");
            int intValue4 = (Integer) animator.getAnimatedValue("ANIMATION_STROKE");
            int intValue5 = (Integer) animator.getAnimatedValue("ANIMATION_STROKE_REVERSE");
            // All six named values are read before any field is written, so a missing name throws
            // before the state is partly updated.
            RippleState state = holder.state;
            state.color = intValue;
            state.reverseColor = intValue1;
            state.radius = intValue2;
            state.reverseRadius = intValue3;
            state.stroke = intValue4;
            state.reverseStroke = intValue5;
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(state);
            }
            return;
         }
         case 5: {
            ScaleHolder holder = (ScaleHolder) target;
            int intValue = (Integer) animator.getAnimatedValue("ANIMATION_COLOR");
            int intValue1 = (Integer) animator.getAnimatedValue("ANIMATION_COLOR_REVERSE");
            int intValue2 = (Integer) animator.getAnimatedValue("ANIMATION_SCALE");
            int intValue3 = (Integer) animator.getAnimatedValue("ANIMATION_SCALE_REVERSE");
            // The listener receives the holder's own ScaleState instance, so it sees later frames'
            // values if it keeps the reference.
            ScaleState state = holder.scaleState;
            state.color = intValue;
            state.reverseColor = intValue1;
            state.scale = intValue2;
            state.reverseScale = intValue3;
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(state);
            }
            return;
         }
         case 6: {
            ColorHolder holder = (ColorHolder) target;
            // ColorHolder is also used by kinds 2 and 7, but data is cast to OffsetState here, so
            // the kind must match what the holder's data actually holds.
            int intValue = (Integer) animator.getAnimatedValue("ANIMATION_COORDINATE");
            OffsetState state = (OffsetState) holder.data;
            state.offset = intValue;
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(state);
            }
            return;
         }
         case 7: {
            ColorHolder holder = (ColorHolder) target;
            int intValue = (Integer) animator.getAnimatedValue("ANIMATION_COORDINATE");
            int intValue1 = (Integer) animator.getAnimatedValue("ANIMATION_COORDINATE_REVERSE");
            DualOffsetState state = (DualOffsetState) holder.data;
            state.offset = intValue;
            state.reverseOffset = intValue1;
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(state);
            }
            return;
         }
         case 8: {
            ((TextInputLayout) target).K0.A((Float) animator.getAnimatedValue());
            return;
         }
         default: {
            // Handles every kind other than 0 to 8; the unnamed animated value must be an Integer,
            // stored in the state before the listener is called.
            ValueHolder holder = (ValueHolder) target;
            ValueState state = holder.state;
            state.value = (Integer) animator.getAnimatedValue();
            ChangeListener listener = holder.listener;
            if (listener != null) {
               listener.onChanged(state);
            }
            return;
         }
      }
   }
}
