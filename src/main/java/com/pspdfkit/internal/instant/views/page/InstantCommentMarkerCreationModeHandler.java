/*
 * Handles note creation for the Instant comment marker tool. It reuses the note creation flow of
 * NoteCreationModeHandler, reports INSTANT_COMMENT_MARKER as its tool, and flags each new note as
 * an Instant comment root before the base preparation runs.
 */
package com.pspdfkit.internal.instant.views.page;

import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.NoteCreationModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public final class InstantCommentMarkerCreationModeHandler extends NoteCreationModeHandler {
    public static final int $stable = NoteCreationModeHandler.$stable;

    public InstantCommentMarkerCreationModeHandler(AnnotatingSpecialModeHandler annotatingSpecialModeHandler, AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.INSTANT_COMMENT_MARKER;
    }

    @Override
    public void prepareNewAnnotationBeforeAdding(NoteAnnotation noteAnnotation) {
        // The note is flagged first, so it already carries the comment-root mark when the base
        // preparation runs.
        noteAnnotation.markAsInstantCommentRoot$sdk_nutrient();
        super.prepareNewAnnotationBeforeAdding(noteAnnotation);
    }
}
