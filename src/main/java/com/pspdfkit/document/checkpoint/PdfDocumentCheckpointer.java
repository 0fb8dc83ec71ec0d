package com.pspdfkit.document.checkpoint;

import androidx.annotation.NonNull;

import com.pspdfkit.document.DocumentSource;

/**
 * Keeps a checkpoint of a document's unsaved changes beside it, to recover them after a crash.
 * The engine here writes no checkpoints, so no source supports them and documents have no
 * checkpointer ({@link com.pspdfkit.document.PdfDocument#getCheckpointer()} is null).
 */
public final class PdfDocumentCheckpointer {
    @NonNull private PdfDocumentCheckpointingStrategy strategy = PdfDocumentCheckpointingStrategy.MANUAL;

    private PdfDocumentCheckpointer() {}

    /** Whether the document of this source can keep checkpoints. */
    public static boolean isCheckpointSupported(@NonNull DocumentSource documentSource) {
        return false;
    }

    @NonNull
    public PdfDocumentCheckpointingStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(@NonNull PdfDocumentCheckpointingStrategy strategy) {
        this.strategy = strategy;
    }
}
