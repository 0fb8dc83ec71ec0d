package com.pspdfkit.internal.annotations.note.mvp.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;

import java.util.Set;

/**
 * Model for one card in the note editor list. It stands for either an existing annotation or a
 * placeholder for a new reply.
 */
public interface NoteEditorContentCard {

    public long getId();

    /**
     * May be null, so callers must handle a card that has no annotation.
     */
    @Nullable
    public Annotation getAnnotation();

    /**
     * Returns content text assigned to the annotation, e.g. text contained in FreeText
     * annotation or comment message of Note annotation.
     */
    @Nullable
    public String getContentText();

    /**
     * Sets new content value
     */
    public void setContentText(@Nullable String contentText);

    /**
     * Returns subject text assigned to the annotation.
     */
    @Nullable
    public String getSubject();

    /**
     * Returns creation date text
     */
    @NonNull
    public String getCreationDateText();

    /**
     * Returns author of the annotation.
     */
    @NonNull
    public String getAuthorName();

    /**
     * Returns color that should be used to present the annotation.
     */
    public int getColor();

    /**
     * Sets color that should be used to present the annotation.
     */
    public void setColor(int color);

    /**
     * Returns name of the icon associated with the annotation or null if not applicable.
     */
    @Nullable
    public String getIconName();

    /**
     * Sets name of the icon associated with the annotation.
     */
    public void setIconName(@Nullable final String iconName);

    /**
     * Returns annotation type.
     */
    @NonNull
    public AnnotationType getAnnotationType();

    /**
     * Return true when the item is a placeholder for a new comment and does not represent an annotation that is already created.
     */
    public boolean isAddNewReplyPlaceholder();

    /**
     * True when the item should be used to save the annotation contents.
     */
    public boolean shouldBeSaved();

    /**
     * Override to true when the item should be saved when annotation editing ends.
     *
     * False by default.
     */
    default boolean shouldBeSavedWhenEditingEnds() {
        // Defaults to false, so only implementations that override this save when editing ends.
        return false;
    }

    /**
     * Override to true when the item should receive content updates, e.g. when annotation content changes.
     */
    public boolean shouldReceiveContentChanges();

    /**
     * True, if this note item has a distinct content editing text area.
     */
    public boolean isContentEditingTextAreaEnabled();

    /**
     * Returns the annotation review summary for this item.
     */
    @Nullable
    public AnnotationReviewSummary getAnnotationReviewSummary();

    /**
     * Set annotation review summary.
     */
    public void setAnnotationReviewSummary(@Nullable AnnotationReviewSummary annotationReviewSummary);

    /**
     * Status box of the annotation is expanded.
     */
    boolean isReviewStatusBoxExpanded();

    /**
     * Setter paired with isReviewStatusBoxExpanded(). The expanded state belongs to this card
     * rather than to the view that shows it.
     */
    void setReviewStatusBoxExpanded(boolean reviewStatusBoxExpanded);

    /**
     * Sets the set of contextual menu items that are to be enabled for this item.
     */
    public void setEnabledContextualMenuItems(@NonNull Set<? extends NoteEditorContract.AdapterView.ContextualMenuItem> items);

    /**
     * Returns this instance's set of enabled contextual menu items.
     *
     * @see NoteEditorContentCard#setEnabledContextualMenuItems(java.util.Set)
     */
    @NonNull
    public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems();

    /**
     * Returns `true` if the comment UI should be presented explicitly upon comment creation.
     */
    public boolean prefersExplicitInteractionForCommentCreation();
}
