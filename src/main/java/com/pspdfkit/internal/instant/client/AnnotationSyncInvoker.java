/*
 * Wraps one of two zero-argument calls as a ComposeFunction1 so the call can be passed around as a
 * value. Each instance keeps the sync manager and one argument, and invoke later dispatches on the
 * stored id.
 */
package com.pspdfkit.internal.instant.client;

import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicator;

import unnamed.ComposeFunction1;
import unnamed.ProgressChannel;

/**
 * Invoker for two InstantAnnotationSyncManager lambdas; the constructor used selects which one runs.
 */
public final class AnnotationSyncInvoker implements ComposeFunction1 {
    public final byte id;
    /**
     * Holds a NativeServerChangeApplicator when id is 0 and a ProgressChannel when id is 1; invoke
     * casts by id, so the two must stay matched.
     */
    public final Object argument;
    public final InstantAnnotationSyncManager manager;

    public AnnotationSyncInvoker(NativeServerChangeApplicator nativeServerChangeApplicator, InstantAnnotationSyncManager instantAnnotationSyncManager) {
        this.id = 0;
        this.argument = nativeServerChangeApplicator;
        this.manager = instantAnnotationSyncManager;
    }

    public AnnotationSyncInvoker(InstantAnnotationSyncManager instantAnnotationSyncManager, ProgressChannel progressChannel) {
        this.id = 1;
        this.manager = instantAnnotationSyncManager;
        this.argument = progressChannel;
    }

    @Override
    public final Object invoke() {
        // An id of 0 hits the empty case and falls out of the switch to the change computation
        // below; any other id, which here can only be 1, takes the default branch.
        switch (this.id) {
            default:
                return InstantAnnotationSyncManager$syncAnnotationsAsync$1.clearProgressChannel(this.manager, (ProgressChannel)this.argument);
            case 0:
        }
        return InstantAnnotationSyncManager$applySyncChanges$changes$1.computeChanges((NativeServerChangeApplicator)this.argument, this.manager);
    }
}
