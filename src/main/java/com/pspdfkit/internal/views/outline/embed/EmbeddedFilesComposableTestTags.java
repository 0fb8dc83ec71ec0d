/*
 * Tag strings for the loading-progress and no-attachments states, held on one INSTANCE that the
 * private constructor keeps unique.
 */
package com.pspdfkit.internal.views.outline.embed;

public final class EmbeddedFilesComposableTestTags {
    public static final int $stable = 0;
    public static final EmbeddedFilesComposableTestTags INSTANCE = new EmbeddedFilesComposableTestTags();
    public static final String LOADING_PROGRESS = "loading_progress";
    public static final String NO_ATTACHMENTS = "no_attachments";

    private EmbeddedFilesComposableTestTags() {
    }
}
