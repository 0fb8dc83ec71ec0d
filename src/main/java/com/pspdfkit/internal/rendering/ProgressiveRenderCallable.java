package com.pspdfkit.internal.rendering;

import unnamed.Invocable;
import unnamed.RenderJob;

/**
 * Deferred call into the progressive rendering lambda for a given job.
 */
public final class ProgressiveRenderCallable implements Invocable {

    public final RenderJob owner;

    /**
     * Holds the job so the rendering lambda runs only when invoke is called, not at construction.
     */
    public ProgressiveRenderCallable(RenderJob owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return PageRenderer$renderProgressively$3.invokeForJob(owner);
    }
}
