/*
 * A touch listener tied to a c63 popup. A press inside a showing popup window's bounds schedules
 * the popup's F runnable on the popup's handler to run after 250 ms, and a release cancels any run
 * still pending. Every branch returns false, so the touch still goes on to the view's normal
 * handling.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {

    public final c63 popup;

    public PopupTouchListener(c63 popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        c63 popup = this.popup;
        y53 resizeRunnable = popup.F;
        Handler handler = popup.J;
        PopupWindow popupWindow = popup.N;
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Action 0 is ACTION_DOWN. The check accepts x in [0, width) and y in [0, height) of the
        // popup window, using the event's view-relative coordinates.
        if (action == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
            handler.postDelayed(resizeRunnable, 250L);
            return false;
        } else if (action != 1) {
            return false;
        } else {
            handler.removeCallbacks(resizeRunnable);
            return false;
        }
    }
}
