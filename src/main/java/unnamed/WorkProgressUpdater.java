/*
 * Holds a WorkDatabase and a zi6 supplied at construction, plus a static TAG string that k83.f
 * builds once from the class name.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater {

    public final WorkDatabase   workDatabase;
    public final zi6            taskExecutor;

    public static final String TAG = k83.f("WorkProgressUpdater");

    public WorkProgressUpdater(final WorkDatabase workDatabase, final zi6 taskExecutor) {
        super();
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }

}
