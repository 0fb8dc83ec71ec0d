package unnamed;

import android.util.Log;

/**
 * The app's log: writes a message to the Android log at info level.
 */
public final class ViewerLog {
    private ViewerLog() {
    }

    public static void i(String message) {
        Log.i("Viewer", message);
    }
}
