/*
 * A plain mutable record that groups a view with its transition name, spec, window id, listener
 * record and animator.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class TransitionInfo {
   public View view;
   public String transitionName;
   public TransitionSpec transition;
   public WindowId windowId;
   public TransitionValuesRecord listener;
   public Animator animator;
}
