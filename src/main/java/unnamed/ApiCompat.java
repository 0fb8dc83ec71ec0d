/*
 * Static wrappers that forward to ActivityOptions and CursorAnchorInfo.Builder methods added in
 * newer Android API levels, keeping those calls together in one class.
 */
package unnamed;

import android.app.ActivityOptions;
import android.view.inputmethod.CursorAnchorInfo;

public abstract class ApiCompat {
    public static void setBackgroundStartMode(ActivityOptions options, int mode) {
        options.setPendingIntentBackgroundActivityStartMode(mode);
    }

    public static void addVisibleLines(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }
}
