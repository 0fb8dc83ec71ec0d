/*
 * Holds the log tag constant for the Instant comment editor.
 */
package com.pspdfkit.internal.instant.annotations.comments;

public final class InstantCommentEditorModelKt {

    private static final String LOG_TAG = "Nutri.InstCommentEdMdl";
}
