/*
 * Tracks the last accepted file stamp and decides whether a file changed from outside, whether a
 * save must be refused and whether to reload. Saves are bracketed by onSaveStarted and then
 * onSaveFinished or onSaveAbandoned; reloads by onReloadStarted and then onLoaded or
 * onReloadFailed. Every method is synchronized on the instance.
 */
package com.pspdfkit.viewer.ui.activity;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalFileChangeDetector {

    private FileStamp knownStamp;
    private boolean isReloading;
    private boolean isSaving;
    private FileStamp reloadStamp;
    private boolean hasConflict;
    private boolean reloadFailed;

    public final synchronized void accept(FileStamp stamp) {
        this.knownStamp = stamp;
    }

    public final synchronized boolean hasConflict() {
        return this.hasConflict;
    }

    /**
     * False while saving, for a null current stamp, or before any stamp is known; otherwise any
     * difference by equals counts.
     */
    public final synchronized boolean isExternalChange(FileStamp current) {
        boolean z = false;
        if (!this.isSaving && current != null) {
            FileStamp fileStamp = this.knownStamp;
            if (fileStamp != null) {
                z = !current.equals(fileStamp);
            }
        }
        return z;
    }

    public final synchronized void onConflict() {
        this.hasConflict = true;
    }

    /**
     * After a reload, the stamp noted at onReloadStarted is adopted rather than the argument;
     * otherwise only the first load sets knownStamp. In both cases the conflict and reload flags
     * reset.
     */
    public final synchronized void onLoaded(FileStamp stamp) {
        if (this.isReloading) {
            accept(this.reloadStamp);
        } else if (this.knownStamp == null) {
            accept(stamp);
        }
        this.isReloading = false;
        this.reloadFailed = false;
        this.hasConflict = false;
    }

    public final synchronized void onReloadFailed() {
        if (this.isReloading) {
            this.isReloading = false;
            this.reloadFailed = true;
        }
    }

    public final synchronized void onReloadStarted(FileStamp stamp) {
        stamp.getClass();
        this.reloadStamp = stamp;
        this.isReloading = true;
        this.reloadFailed = false;
    }

    public final synchronized void onSaveAbandoned() {
        this.isSaving = false;
    }

    /**
     * Ignored when no save is running, so a finish after onSaveAbandoned leaves knownStamp
     * unchanged.
     */
    public final synchronized void onSaveFinished(FileStamp stampAfter) {
        if (!this.isSaving) {
            return;
        }
        this.isSaving = false;
        this.knownStamp = stampAfter;
    }

    public final synchronized void onSaveStarted() {
        this.isSaving = true;
    }

    public final synchronized boolean shouldRefuseSave(FileStamp current) {
        return this.hasConflict || isExternalChange(current);
    }

    /**
     * Example: a reload at stamp A failed. With current A this returns false unless force is set;
     * with current B it returns true.
     */
    public final synchronized boolean shouldReload(FileStamp current, boolean force) {
        if (this.isReloading || this.hasConflict || !isExternalChange(current)) {
            return false;
        }
        return force || (this.reloadFailed && !Intrinsics.areEqual(current, this.reloadStamp));
    }
}
