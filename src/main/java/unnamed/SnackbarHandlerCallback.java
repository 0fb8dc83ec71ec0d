/*
 * Handles main-thread messages in two modes chosen by symbol. With symbol 0, a message with what 0
 * attaches a snackbar view to its parent and starts or defers its entrance. A message with what 1
 * hides the view, animating when no spoken-feedback accessibility service is on and dismissing
 * directly otherwise. Any other symbol only recycles the object of a what 1 message; the return
 * value reports whether the message was handled.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;

import java.util.List;

public final class SnackbarHandlerCallback implements Handler.Callback {
  public final byte symbol;

  public SnackbarHandlerCallback(byte symbol) {
    this.symbol = symbol;
  }

  @Override
  public final boolean handleMessage(Message message) {
    // Starts true; only unknown what values clear it.
    boolean handled = true;
    switch (this.symbol) {
      case 0:
        {
          int what = message.what;
          if (what != 0) {
            if (what != 1) {
              handled = false;
            } else {
              SnackbarRecord record = (SnackbarRecord) message.obj;
              int event = message.arg1;
              SnackbarView view = record.view;
              AccessibilityManager accessibilityManager = record.accessibilityManager;
              // Without an accessibility manager, or with no enabled services, the view animates out.
              skipAnimation:
              {
                if (accessibilityManager != null) {
                  // Flag 1 is AccessibilityServiceInfo.FEEDBACK_SPOKEN, so only spoken-feedback
                  // services are listed.
                  List<AccessibilityServiceInfo> services =
                      accessibilityManager.getEnabledAccessibilityServiceList(1);
                  // A null list or any enabled spoken service breaks out of the block and
                  // dismisses without animation.
                  if (services == null || !services.isEmpty()) {
                    break skipAnimation;
                  }
                }

                // A view that is not visible also skips animation and is dismissed at once.
                if (view.getVisibility() == View.VISIBLE) {
                  if (view.getAnimationMode() == 1) {
                    // Animation mode 1 fades from 1 to 0, reusing the show interpolator and
                    // duration.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                    valueAnimator.setInterpolator(record.showInterpolator);
                    valueAnimator.addUpdateListener(new AnimationUpdateListener(record, (byte) 0));
                    valueAnimator.setDuration(record.showDuration);
                    valueAnimator.addListener(new SnackbarAnimatorListener(record, event, (byte) 0));
                    valueAnimator.start();
                    return handled;
                  }
                  ValueAnimator slideAnimator = new ValueAnimator();
                  View slideView = record.view;
                  int height = slideView.getHeight();
                  ViewGroup.LayoutParams layoutParams = slideView.getLayoutParams();
                  // The slide distance is the view height plus any bottom margin; a 48 pixel view
                  // with a 16 pixel bottom margin slides 64 pixels.
                  slideAnimator.setIntValues(0,
                      layoutParams instanceof ViewGroup.MarginLayoutParams
                          ? height + ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin
                          : height);
                  slideAnimator.setInterpolator(record.hideInterpolator);
                  slideAnimator.setDuration(record.hideDuration);
                  slideAnimator.addListener(new SnackbarAnimatorListener(record, event, (byte) 1));
                  slideAnimator.addUpdateListener(new AnimationUpdateListener(record, (byte) 3));
                  slideAnimator.start();
                  return handled;
                }
              }

              // Dismisses straight away, passing the event code along.
              record.dismissView(event);
            }
          } else {
            SnackbarRecord record = (SnackbarRecord) message.obj;
            SnackbarView view = record.view;

            // Attaching runs only while the view has no parent, so repeated show messages do not
            // add it twice.
            if (view.getParent() == null) {
              ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();

              if (viewLayoutParams instanceof BottomSheetLayoutParams) {
                BottomSheetLayoutParams layoutParams = (BottomSheetLayoutParams) viewLayoutParams;
                // A bottom-sheet layout gets a swipe behavior wired to the record's listener and
                // is pinned to the bottom edge; 80 is Gravity.BOTTOM.
                BaseTransientBottomBar$Behavior behavior = new BaseTransientBottomBar$Behavior();
                TaskCallback taskCallback = behavior.i;
                taskCallback.getClass();
                taskCallback.listener = record.listener;
                behavior.b = new BehaviorListener(record);
                layoutParams.setBehavior(behavior);
                layoutParams.gravity = 80;
              }

              ViewGroup targetParent = record.targetParent;
              // The flag brackets addView, so it is true only during the attach.
              view.addingToParent = true;
              targetParent.addView(view);
              view.addingToParent = false;
              record.prepareForAnimation();
              // 4 is View.INVISIBLE: the view is laid out but not shown.
              view.setVisibility(4);
            }

            // A view not yet laid out only has its entrance marked pending instead of started.
            if (view.isLaidOut()) {
              record.animateIn();
            } else {
              record.pendingShow = true;
            }
          }
          return handled;
        }
      default:
        // Only what 1 is handled here, and its message object is recycled.
        if (message.what == 1) {
          ((Recycler) message.obj).recycle();
        } else {
          handled = false;
        }
        return handled;
    }
  }
}
