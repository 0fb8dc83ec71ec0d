/*
 * Wraps one annotation as an editable card in the note editor. The constructor copies the id
 * (object number), subject, creator, formatted creation date, contents, color, type and, for note
 * annotations only, the icon name. Content text, color, icon, review summary, enabled menu items
 * and the expanded flag can change later through setters, while the annotation reference stays
 * fixed. equals and hashCode compare this copied and edited state rather than the annotation
 * object, so a card's equality and hash change whenever a setter changes a field.
 */
package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.AdapterView.ContextualMenuItem;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * Content card that shows the note of an annotation.
 */
public final class NoteEditorAnnotationContentCard implements NoteEditorContentCard {
    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return annotationType;
    }

    /**
     * Values are read from the annotation only here, so later changes to the annotation do not
     * reach id, subject, author, date or type; only getAnnotation gives the live object.
     */
    public NoteEditorAnnotationContentCard(
        @NonNull final Annotation annotation,
        @Nullable final AnnotationReviewSummary annotationReviewSummary,
        final boolean isContentEditingTextBoxEnabled) {
        this.annotation = annotation;
        this.annotationReviewSummary = annotationReviewSummary;
        this.isContentEditingTextBoxEnabled = isContentEditingTextBoxEnabled;
        this.id = annotation.getObjectNumber();
        this.subject = annotation.getSubject();
        this.authorName = annotation.getCreator();
        final Date createdDate = annotation.getCreatedDate();
        // Formatting happens once, with the default locale at construction time; a missing date
        // stays null instead of becoming an empty string.
        this.creationDateText = createdDate != null ? toDisplayString(createdDate) : null;
        this.contentText = annotation.getContents();
        // Starts as an empty, modifiable EnumSet, so no contextual menu items are enabled until
        // setEnabledContextualMenuItems replaces it.
        this.enabledContextualMenuItems = EnumSet.noneOf(ContextualMenuItem.class);
        this.color = annotation.getColor();
        this.annotationType = annotation.getType();
        // Only NoteAnnotation carries an icon name; for any other type, such as an ink annotation,
        // this stays null.
        this.iconName = annotation instanceof NoteAnnotation ? ((NoteAnnotation) annotation).getIconName() : null;
    }

    /**
     * Contextual menu items enabled for this card.
     */
    @NonNull
    private Set<? extends ContextualMenuItem> enabledContextualMenuItems;
    /**
     * The annotation shown by this card.
     */
    @NonNull
    private final Annotation annotation;
    /**
     * Review summary of the annotation, if any.
     */
    @Nullable
    private AnnotationReviewSummary annotationReviewSummary;
    /**
     * Formatted creation date, or null if the annotation has no creation date.
     */
    @Nullable
    private final String creationDateText;
    /**
     * Current content text of the card.
     */
    @NonNull
    private String contentText;
    /**
     * Currently displayed color value.
     */
    @ColorInt
    private int color;
    /**
     * Snapshot of type of the annotation.
     */
    @NonNull
    private final AnnotationType annotationType;
    /**
     * Name of the icon, taken only from note annotations.
     */
    @Nullable
    private String iconName;
    /**
     * Object number of the annotation, used as the ID of the card.
     */
    private final long id;
    /**
     * Snapshot of subject of this annotation (if any).
     */
    @Nullable
    private final String subject;
    /**
     * Snapshot of name of the author of this annotation (if any).
     */
    @Nullable
    private final String authorName;

    /**
     * Whether the review status box of this card is expanded.
     */
    private boolean isReplyStatusBoxExpanded;
    /**
     * Fixed at construction and returned by isContentEditingTextAreaEnabled; it also takes part in
     * equals and hashCode.
     */
    private final boolean isContentEditingTextBoxEnabled;

    @Override
    public boolean shouldReceiveContentChanges() {
        return true;
    }

    @Override
    public void setColor(@ColorInt final int color) {
        this.color = color;
    }

    @Override
    public void setContentText(@NonNull final String contentText) {
        this.contentText = contentText;
    }

    @NonNull
    @Override
    public Set<ContextualMenuItem> getEnabledContextualToolbarItems() {
        // The wildcard-typed set is cast unchecked to the interface's return type, and the stored
        // instance itself is returned, not a copy.
        return (Set<ContextualMenuItem>) enabledContextualMenuItems;
    }

    @Override
    public void setEnabledContextualMenuItems(@NonNull final Set<? extends ContextualMenuItem> toolbarItems) {
        // Stores the caller's set directly, so later changes the caller makes to that set show up
        // in this card and in its equality.
        enabledContextualMenuItems = toolbarItems;
    }

    @Nullable
    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return annotationReviewSummary;
    }

    @Override
    public void setAnnotationReviewSummary(@Nullable final AnnotationReviewSummary summary) {
        this.annotationReviewSummary = summary;
    }

    @Nullable
    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void setIconName(@Nullable final String iconName) {
        this.iconName = iconName;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public long getId() {
        return id;
    }

    @NonNull
    @Override
    public String getAuthorName() {
        // A null creator is turned into an empty string here, while the stored field stays null.
        return authorName != null ? authorName : "";
    }

    @Nullable
    @Override
    public String getSubject() {
        return subject;
    }

    @Nullable
    @Override
    public String getCreationDateText() {
        return creationDateText;
    }

    @NonNull
    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public boolean isReviewStatusBoxExpanded() {
        return isReplyStatusBoxExpanded;
    }

    @Override
    public void setReviewStatusBoxExpanded(final boolean reviewStatusBoxExpanded) {
        this.isReplyStatusBoxExpanded = reviewStatusBoxExpanded;
    }

    @NonNull
    @Override
    public Annotation getAnnotation() {
        return annotation;
    }

    @Override
    public boolean shouldBeSaved() {
        return true;
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        return false;
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        return isContentEditingTextBoxEnabled;
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        return false;
    }

    @Override
    @SuppressWarnings({"checkstyle:NeedBraces", "checkstyle:ReturnCount"})
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof NoteEditorAnnotationContentCard)) return false;
        final NoteEditorAnnotationContentCard that = (NoteEditorAnnotationContentCard) o;
        // All fields except the annotation reference are compared, so two cards for the same
        // annotation differ once one has edited text, another color or an expanded review box.
        return id == that.id
            && color == that.color
            && isReplyStatusBoxExpanded == that.isReplyStatusBoxExpanded
            && isContentEditingTextBoxEnabled == that.isContentEditingTextBoxEnabled
            && Objects.equals(subject, that.subject)
            && Objects.equals(authorName, that.authorName)
            && Objects.equals(creationDateText, that.creationDateText)
            && Objects.equals(contentText, that.contentText)
            && Objects.equals(annotationReviewSummary, that.annotationReviewSummary)
            && Objects.equals(enabledContextualMenuItems, that.enabledContextualMenuItems)
            && annotationType == that.annotationType
            && Objects.equals(iconName, that.iconName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, combined in a fixed order with multiplier 31;
        // each nullable field contributes 0 when null.
        int result = Long.hashCode(id);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (authorName != null ? authorName.hashCode() : 0);
        result = 31 * result + (creationDateText != null ? creationDateText.hashCode() : 0);
        result = 31 * result + (contentText != null ? contentText.hashCode() : 0);
        result = 31 * result + (annotationReviewSummary != null ? annotationReviewSummary.hashCode() : 0);
        result = 31 * result + enabledContextualMenuItems.hashCode();
        result = 31 * result + color;
        result = 31 * result + annotationType.hashCode();
        result = 31 * result + (iconName != null ? iconName.hashCode() : 0);
        // The trailing multiply by 31 before adding the last boolean keeps the usual 31-chain; for
        // example, expanded true adds 1231 and false adds 1237 before that multiply.
        result = (31 * result + Boolean.hashCode(isReplyStatusBoxExpanded)) * 31;
        result = result + Boolean.hashCode(isContentEditingTextBoxEnabled);
        return result;
    }

    @NonNull
    private String toDisplayString(@NonNull final Date date) {
        // A new medium-date, short-time formatter is built on each call, using the device's
        // default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    public static final int $stable = 8;
}
