package com.pspdfkit.viewer.reporting

import android.os.Debug

/**
 * Writes a heap dump to [heapDumpPath] when the app runs out of memory, then hands the error on to
 * the handler that was in place before.
 */
class HeapDumpingUncaughtExceptionHandler(private val heapDumpPath: String) : Thread.UncaughtExceptionHandler {

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (throwable is OutOfMemoryError) {
            try {
                Debug.dumpHprofData(heapDumpPath)
            } catch (_: Throwable) {
                // No heap dump then; the error still goes on below.
            }
        }
        previousHandler?.uncaughtException(thread, throwable)
    }
}
