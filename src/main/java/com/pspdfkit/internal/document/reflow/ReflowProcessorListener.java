package com.pspdfkit.internal.document.reflow;

/** Follows a reflow of a document: asked whether to stop, told how far it is. */
public interface ReflowProcessorListener {
    boolean isCanceled();

    void progress(int current, int total);
}
