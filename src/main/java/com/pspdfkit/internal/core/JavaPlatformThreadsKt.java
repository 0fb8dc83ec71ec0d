/*
 * Maps a native thread priority to a nice-style number, from 19 for VERY_LOW down to −4 for
 * VERY_HIGH.
 */
package com.pspdfkit.internal.core;

import com.pspdfkit.internal.jni.NativeThreadPriority;

import kotlin.NoWhenBranchMatchedException;

public final class JavaPlatformThreadsKt {

    public static final Integer toProcessPriority(NativeThreadPriority nativeThreadPriority) {
        switch (nativeThreadPriority) {
            case VERY_LOW:
                return 19;
            case LOW:
                return 10;
            case NORMAL:
                // NORMAL gives null rather than a number.
                return null;
            case HIGH:
                return -2;
            case VERY_HIGH:
                return -4;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
