/*
 * Bundles the choices taken by NativeDocument's save, saveAs and saveToDataSink and by the
 * editor's saveDocument, writeToFilePath and exportPages. Each field is set once in the
 * constructor and read back unchanged.
 */
package com.pspdfkit.internal.jni;

/** How a document is saved: its security options, whether incrementally, and whether redactions are applied. */
public final class NativeDocumentSaveOptions {
    final NativeDocumentSecurityOptions mSecurityOptions;
    final boolean mIncremental;
    /**
     * Only a flag: this class applies nothing itself and hands the choice on to the engine with
     * the other options.
     */
    final boolean mApplyRedactions;

    public NativeDocumentSaveOptions(NativeDocumentSecurityOptions securityOptions, boolean incremental, boolean applyRedactions) {
        this.mSecurityOptions = securityOptions;
        this.mIncremental = incremental;
        this.mApplyRedactions = applyRedactions;
    }

    public NativeDocumentSecurityOptions getSecurityOptions() {
        return mSecurityOptions;
    }

    public boolean getIncremental() {
        return mIncremental;
    }

    public boolean getApplyRedactions() {
        return mApplyRedactions;
    }
}
