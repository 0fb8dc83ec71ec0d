/*
 * Crash-reporting contract: initialize with an enabled flag, then report throwables.
 */
package com.pspdfkit.viewer;

import android.app.Application;

public interface ErrorReporter {
    void initializeBugReporting(Application application, boolean enabled);

    void reportException(Throwable throwable);
}
