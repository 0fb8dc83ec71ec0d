/*
 * Log tag shared by constraint-tracking code, created once at class load.
 */
package unnamed;

public abstract class ConstraintTrackerConstants {
    public static final String TAG = LogTags.createTag("ConstraintTracker");
}
