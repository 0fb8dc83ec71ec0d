/*
 * Sets up app-wide error reporting and forwards reported exceptions to a Firebase reporter.
 * Initialization clears PdfLog loggers, installs a heap-dumping uncaught-exception handler,
 * switches LeakCanary according to a maintenance setting, and initializes the Firebase reporter.
 * LogCat logging, StrictMode and local warnings depend on isRelease.
 */
package com.pspdfkit.viewer.reporting

import android.app.Application
import android.content.Context
import android.os.StrictMode
import com.pspdfkit.utils.LogCatLogger
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.shared.utils.warn
import com.pspdfkit.viewer.ui.activity.MaintenanceActivity
import java.io.File

object PSPDFKitReporting : ErrorReporter {

    private val firebaseErrorReporter: ErrorReporter = FirebaseErrorReporter()

    @Suppress("SameReturnValue")
    private fun isRelease(): Boolean {
        // Always true, so the LogCat logger, StrictMode policies and local warning branches below
        // never run.
        return true
    }

    private fun initOomReporting(context: Context) {
        // Install a default uncaught exception handler that writes a heap dump to "oom.hprof".
        Thread.setDefaultUncaughtExceptionHandler(
            HeapDumpingUncaughtExceptionHandler(
                File(context.filesDir, "oom.hprof").absolutePath,
            ),
        )
    }

    override fun initializeBugReporting(application: Application, isDebug: Boolean) {
        // Clearing first leaves PdfLog with no loggers unless the non-release branch adds one.
        PdfLog.removeAllLoggers()
        initOomReporting(application)
        LeakCanaryInitializer.INSTANCE.enableLeakCanary(MaintenanceActivity.isLeakCanaryEnabled(application))
        firebaseErrorReporter.initializeBugReporting(application, isDebug)
        if (!isRelease()) {
            PdfLog.addLogger(LogCatLogger())
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
        }
    }

    override fun reportException(exception: Throwable) {
        firebaseErrorReporter.reportException(exception)
        if (!isRelease()) {
            warn("Reported exception", exception)
        }
    }
}
