package com.pspdfkit.instant.client;

/** The progress of a sync: its percentage, and whether it ended. */
public final class InstantProgress {
    private final int currentProgress;
    private final boolean inFinalState;

    public InstantProgress(int currentProgress, boolean inFinalState) {
        this.currentProgress = currentProgress;
        this.inFinalState = inFinalState;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public boolean isInFinalState() {
        return inFinalState;
    }
}
