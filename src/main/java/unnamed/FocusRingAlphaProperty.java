/*
 * Exposes a FocusRingDrawable's y field as an animatable float property. Setting the value also
 * invalidates the drawable so that it redraws.
 */
package unnamed;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class FocusRingAlphaProperty extends FloatProperty {
   @Override
   public final Object get(Object target) {
      // The float is boxed because get returns an Object.
      return ((FocusRingDrawable) target).y;
   }

   @Override
   public final void setValue(Object target, float value) {
      FocusRingDrawable drawable = (FocusRingDrawable) target;
      drawable.y = value;
      drawable.invalidateSelf();
   }

   public FocusRingAlphaProperty(String name) {
      super(name);
   }
}
