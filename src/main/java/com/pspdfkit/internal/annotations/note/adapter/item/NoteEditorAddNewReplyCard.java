package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.AdapterView.ContextualMenuItem;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import java.util.Collections;
import java.util.Set;

/**
 * Content card that represents the "stub" of the `addNewReply` view.
 */
public final class NoteEditorAddNewReplyCard implements NoteEditorContentCard {
    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.NONE;
    }

    @Nullable
    @Override
    public Annotation getAnnotation() {
        return null;
    }

    @Override
    public boolean shouldReceiveContentChanges() {
        return false;
    }

    /**
     * Typed text is dropped here, so getContentText keeps returning an empty string however often
     * this is called.
     */
    @Override
    public void setContentText(@NonNull final String contentText) {
    }

    @NonNull
    @Override
    public Set<ContextualMenuItem> getEnabledContextualToolbarItems() {
        // Collections.emptySet is immutable, so callers cannot add items to it, and the setter
        // below ignores any set passed in.
        return Collections.emptySet();
    }

    @Override
    public void setEnabledContextualMenuItems(@NonNull final Set<? extends ContextualMenuItem> toolbarItems) {
    }

    @Nullable
    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return null;
    }

    @Override
    public void setAnnotationReviewSummary(@Nullable final AnnotationReviewSummary summary) {
    }

    @Nullable
    @Override
    public String getIconName() {
        return null;
    }

    @Override
    public void setIconName(@Nullable final String iconName) {
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public void setColor(@ColorInt final int color) {
    }

    @Override
    public long getId() {
        // Every instance reports the same id of 0, so id alone cannot tell two placeholders apart.
        return 0;
    }

    @NonNull
    @Override
    public String getAuthorName() {
        return "";
    }

    @NonNull
    @Override
    public String getSubject() {
        return "";
    }

    @SuppressWarnings("RedundantNullableReturnType")
    @Nullable
    @Override
    public String getCreationDateText() {
        // Declared nullable to match the interface, but this card always returns an empty string
        // rather than null.
        return "";
    }

    @NonNull
    @Override
    public String getContentText() {
        return "";
    }

    @Override
    public boolean isReviewStatusBoxExpanded() {
        return false;
    }

    @Override
    public void setReviewStatusBoxExpanded(final boolean reviewStatusBoxExpanded) {
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        // The only getter that marks a card as the reply stub; every other value here is neutral.
        return true;
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        return true;
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        return false;
    }

    public static final int $stable = 0;
}
