/*
 * Runs a block with StrictMode relaxed and puts the earlier policies back in a finally block, so
 * they return even when the block throws. The overloads that take a Function0 return the block's
 * result unchecked-cast to T.
 */
package com.pspdfkit.internal.utilities;

import android.os.StrictMode;

import kotlin.jvm.functions.Function0;

public final class StrictModeUtils {
    public static final <T> T ignoreStrictModeViolations(Function0 block) {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        try {
            // Both the thread and VM policies go lax, so every StrictMode check is off while the
            // block runs, not only disk reads.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            return (T) block.invoke();
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    public static final void ignoreDiskReadsStrictModeViolation(Runnable runnable) {
        // allowThreadDiskReads permits disk reads on this thread and returns the prior thread
        // policy, which is the one restored afterwards.
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskReads = StrictMode.allowThreadDiskReads();
        try {
            runnable.run();
        } finally {
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
        }
    }

    public static final <T> T ignoreDiskReadsStrictModeViolation(Function0 block) {
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskReads = StrictMode.allowThreadDiskReads();
        try {
            return (T) block.invoke();
        } finally {
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskReads);
        }
    }
}
