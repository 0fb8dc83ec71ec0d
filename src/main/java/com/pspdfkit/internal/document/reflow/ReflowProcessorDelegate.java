/*
 * Passes cancellation checks and progress reports from the native reflow processor to a listener.
 * With a null listener, the work is never reported as canceled and progress is dropped.
 */
package com.pspdfkit.internal.document.reflow;

import com.pspdfkit.internal.jni.NativeReflowProcessorDelegate;

public final class ReflowProcessorDelegate extends NativeReflowProcessorDelegate {
    public static final int $stable = 8;
    private final ReflowProcessorListener listener;

    public ReflowProcessorDelegate(ReflowProcessorListener reflowProcessorListener) {
        this.listener = reflowProcessorListener;
    }

    @Override
    public boolean isCanceled() {
        ReflowProcessorListener reflowProcessorListener = this.listener;
        if (reflowProcessorListener != null) {
            return reflowProcessorListener.isCanceled();
        }
        // Without a listener the processor is told to keep running.
        return false;
    }

    @Override
    public void progress(int current, int total) {
        ReflowProcessorListener reflowProcessorListener = this.listener;
        if (reflowProcessorListener != null) {
            reflowProcessorListener.progress(current, total);
        }
    }
}
