/*
 * Finds the code that called the profiling timer by walking the current thread's stack trace.
 */
package com.pspdfkit.internal.utilities;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProfilingTimerKt {
    // Returns the first stack frame that follows the profiling timer's own frames.
    static final String getCallingMethodName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean passedTimerFrames = false;
        int length = stackTrace.length;
        int i = 0;
        while (true) {
            if (i < length) {
                StackTraceElement stackTraceElement = stackTrace[i];
                // Frames before the first ProfilingTimer or $Companion frame, such as
                // getStackTrace and this method, are skipped because the flag is still false.
                if (Intrinsics.areEqual(stackTraceElement.getClassName(), ProfilingTimer.class.getName())) {
                    passedTimerFrames = true;
                } else {
                    String className = stackTraceElement.getClassName();
                    className.getClass();
                    // Frames of any class whose name contains $Companion, matched
                    // case-sensitively, count as timer frames and are never returned.
                    if (!StringsKt.contains(className, "$Companion", false)) {
                        if (passedTimerFrames) {
                            // StackTraceElement.toString gives the class, method and source
                            // location.
                            String description = stackTraceElement.toString();
                            description.getClass();
                            return description;
                        }
                    } else {
                        passedTimerFrames = true;
                    }
                }
                i++;
            } else {
                return "";
            }
        }
    }
}
