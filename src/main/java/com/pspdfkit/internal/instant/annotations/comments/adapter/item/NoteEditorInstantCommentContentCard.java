/*
 * Wraps one existing Instant comment on a root annotation and layers local edits over it. Text is
 * resolved in order: pendingText (typed but not yet saved), then savedText (the last pending text
 * marked saved), then the comment's own text. The expected sequence is setContentText, then a save
 * by the caller, then markPendingEditSaved. Until that last call, getHasUnsavedEdit and
 * shouldBeSaved report true. updateComment swaps in a newer copy of the same comment and makes its
 * text the new baseline. Editing is accepted only while both the host flag and the comment allow
 * it.
 */
package com.pspdfkit.internal.instant.annotations.comments.adapter.item;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.instant.annotations.comments.InstantComment;

import java.text.DateFormat;
import java.util.EnumSet;
import java.util.Set;

import unnamed.AnnotationErrorLogger;
import kotlin.jvm.internal.Intrinsics;

public final class NoteEditorInstantCommentContentCard implements NoteEditorContentCard {
   private InstantComment comment;
   /**
    * Formatted once in the constructor and not recomputed when updateComment replaces the comment.
    */
   private final String creationDateText;
   private final EnumSet<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems;
   private boolean editingAllowedByHost;
   /**
    * Null means no edit is in progress; otherwise it holds text typed since the last discard or
    * update.
    */
   private String pendingText;
   private final Annotation rootAnnotation;
   /**
    * Null means the comment's own text is the baseline; updateComment resets it to null.
    */
   private String savedText;

   public NoteEditorInstantCommentContentCard(InstantComment comment, Annotation rootAnnotation, boolean editingAllowedByHost) {
      this.rootAnnotation = rootAnnotation;
      this.editingAllowedByHost = editingAllowedByHost;
      this.comment = comment;
      this.enabledContextualMenuItems = EnumSet.noneOf(NoteEditorContract.AdapterView.ContextualMenuItem.class);
      this.creationDateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(comment.getCreationDate());
   }

   private final boolean isEditable() {
      // Both flags must be true; for example, host true and comment false leaves the card
      // read-only.
      return this.editingAllowedByHost && this.comment.isEditable();
   }

   /**
    * After this, getContentText falls back to savedText, or else to the comment's text.
    */
   public final void discardPendingEdit() {
      this.pendingText = null;
   }

   public Annotation getAnnotation() {
      return this.rootAnnotation;
   }

   public AnnotationReviewSummary getAnnotationReviewSummary() {
      return null;
   }

   public AnnotationType getAnnotationType() {
      return this.rootAnnotation.getType();
   }

   public String getAuthorName() {
      return this.comment.getAuthorName();
   }

   public int getColor() {
      return this.rootAnnotation.getColor();
   }

   public final InstantComment getComment() {
      return this.comment;
   }

   public String getContentText() {
      // Example: pending null, saved "Hi", comment "Hello" gives "Hi"; with saved also null it
      // gives "Hello".
      String text = this.pendingText;
      if (text == null) {
         text = this.savedText;
         if (text == null) {
            return this.comment.getText();
         }
      }

      return text;
   }

   public String getCreationDateText() {
      return this.creationDateText;
   }

   public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
      return EnumSet.copyOf(this.enabledContextualMenuItems);
   }

   public final boolean getHasUnsavedEdit() {
      // Example: pending "Hello" against baseline "Hello" gives false, "Hello!" gives true, and a
      // null pending value always gives false.
      String pendingText = this.pendingText;
      boolean hasUnsavedEdit = false;
      if (pendingText != null) {
         String savedText = this.savedText;
         if (savedText == null) {
            savedText = this.comment.getText();
         }

         if (!pendingText.equals(savedText)) {
            hasUnsavedEdit = true;
         }
      }

      return hasUnsavedEdit;
   }

   public String getIconName() {
      // Only a NoteAnnotation root has an icon name; any other annotation type yields null.
      Annotation rootAnnotation = this.rootAnnotation;
      NoteAnnotation noteAnnotation;
      if (rootAnnotation instanceof NoteAnnotation) {
         noteAnnotation = (NoteAnnotation)rootAnnotation;
      } else {
         noteAnnotation = null;
      }

      String iconName;
      if (noteAnnotation != null) {
         iconName = noteAnnotation.getIconName();
      } else {
         iconName = null;
      }

      return iconName;
   }

   public long getId() {
      // The comment id's hashCode is widened to long, so the id stays the same across
      // updateComment calls for the same comment.
      return (long)this.comment.getCommentId().hashCode();
   }

   public String getSubject() {
      return null;
   }

   public boolean isAddNewReplyPlaceholder() {
      return false;
   }

   public boolean isContentEditingTextAreaEnabled() {
      return this.isEditable();
   }

   public boolean isReviewStatusBoxExpanded() {
      return false;
   }

   public final void markPendingEditSaved() {
      // Pending text stays set, but it now equals savedText, so getHasUnsavedEdit turns false; if
      // pending was null, the baseline falls back to the comment text.
      this.savedText = this.pendingText;
   }

   public boolean prefersExplicitInteractionForCommentCreation() {
      return false;
   }

   public void setAnnotationReviewSummary(AnnotationReviewSummary summary) {
   }

   public void setColor(int color) {
   }

   public void setContentText(String pendingText) {
      // Edits on a read-only card are silently ignored, leaving any earlier pending text in place.
      if (this.isEditable()) {
         this.pendingText = pendingText;
      }

   }

   public void setEnabledContextualMenuItems(Set<? extends NoteEditorContract.AdapterView.ContextualMenuItem> items) {
      this.enabledContextualMenuItems.clear();
      this.enabledContextualMenuItems.addAll(items);
   }

   public void setIconName(String iconName) {
   }

   public void setReviewStatusBoxExpanded(boolean expanded) {
   }

   public boolean shouldBeSaved() {
      return this.getHasUnsavedEdit();
   }

   public boolean shouldBeSavedWhenEditingEnds() {
      return true;
   }

   public boolean shouldReceiveContentChanges() {
      return this.isEditable();
   }

   public final void updateComment(InstantComment comment, boolean editingAllowedByHost) {
      // The card may only be updated with a newer version of the same comment.
      if (Intrinsics.areEqual(comment.getCommentId(), this.comment.getCommentId())) {
         // Compared against the old baseline, because savedText is still set at this point.
         // Example: pending "A" and saved "A" drops the pending text, while pending "B" is kept
         // over the new comment.
         if (!this.getHasUnsavedEdit()) {
            this.pendingText = null;
         }

         // Clearing savedText makes the incoming comment's text the baseline for later
         // unsaved-edit checks.
         this.savedText = null;
         this.comment = comment;
         this.editingAllowedByHost = editingAllowedByHost;
         return;
      }
      // When the ids differ, the mismatch is passed to the logger and the card keeps its previous
      // comment, text and editing flag.
      AnnotationErrorLogger.reportFailure("Failed requirement.");
   }
}
