/*
 * Helpers for app-wide error and process handling. classifyRxJavaError maps a throwable to an
 * RxJavaErrorAction, and unwrapUndeliverable strips an RxJava UndeliverableException wrapper,
 * returning the inner cause instead. isMainProcess checks whether the running process name equals
 * the application ID.
 */
package com.pspdfkit.viewer;

import android.content.Context;

import com.pspdfkit.viewer.exceptions.ControlFlowException;
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException;
import com.pspdfkit.viewer.utils.UtilsKt;

import io.reactivex.rxjava3.exceptions.UndeliverableException;

import java.io.IOException;
import java.net.SocketException;

import kotlin.jvm.internal.Intrinsics;

public final class AppKt {
    /**
     * Checks run top to bottom and the first match wins. Anything unmatched, such as an unexpected
     * checked exception, falls through to REPORT. A null e throws NullPointerException at
     * getClass.
     */
    public static final RxJavaErrorAction classifyRxJavaError(Throwable e) {
        e.getClass();
        if (e instanceof ControlFlowException) {
            return RxJavaErrorAction.IGNORE;
        }
        if (e instanceof IOException) {
            return RxJavaErrorAction.IGNORE;
        }
        if (e instanceof SocketException) {
            return RxJavaErrorAction.IGNORE;
        }
        if (e instanceof InterruptedException) {
            return RxJavaErrorAction.IGNORE;
        }
        // Catches an interrupt wrapped in a runtime exception, so new RuntimeException(new
        // InterruptedException()) gives IGNORE.
        if ((e instanceof RuntimeException) && (((RuntimeException) e).getCause() instanceof InterruptedException)) {
            return RxJavaErrorAction.IGNORE;
        }
        if (e instanceof IllegalResourceIdentifierException) {
            return RxJavaErrorAction.REPORT;
        }
        if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            return RxJavaErrorAction.FATAL;
        }
        if (e instanceof IllegalStateException) {
            return RxJavaErrorAction.FATAL;
        }
        return RxJavaErrorAction.REPORT;
    }

    public static final boolean isMainProcess(Context context) {
        context.getClass();
        return Intrinsics.areEqual(UtilsKt.getProcessName(context), BuildConfig.APPLICATION_ID);
    }

    /**
     * Only an UndeliverableException with a non-null cause is unwrapped, and only one level deep;
     * otherwise e itself is returned.
     */
    public static final Throwable unwrapUndeliverable(Throwable e) {
        e.getClass();
        if (e instanceof UndeliverableException) {
            Throwable cause = e.getCause();
            if (cause != null) {
                return cause;
            }
        }
        return e;
    }
}
