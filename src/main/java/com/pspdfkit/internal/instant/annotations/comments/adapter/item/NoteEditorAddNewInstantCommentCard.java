/*
 * Represents a note-editor card for writing a new comment on a root annotation, before any comment
 * exists. It keeps the typed text in memory and always reports an editable area that takes content
 * changes. It never marks itself as needing a save. Type and color are read live from the root
 * annotation, while the icon, author and id are fixed when the card is built. The setters for
 * review summary, color, icon and review box do nothing.
 */
package com.pspdfkit.internal.instant.annotations.comments.adapter.item;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public final class NoteEditorAddNewInstantCommentCard implements NoteEditorContentCard {
   private final String authorName;
   private final long cardId;
   /**
    * Starts empty and is only replaced as a whole by setEnabledContextualMenuItems, never changed
    * in place.
    */
   private final EnumSet<NoteEditorContract.AdapterView.ContextualMenuItem> enabledMenuItems;
   private final String iconName;
   private final Annotation rootAnnotation;
   /**
    * Stays null until setContentText is first called, so getContentText returns null for a fresh
    * card.
    */
   private String text;

   public NoteEditorAddNewInstantCommentCard(String iconName, Annotation rootAnnotation, String authorName, long cardId) {
      this.iconName = iconName;
      this.rootAnnotation = rootAnnotation;
      this.authorName = authorName;
      this.cardId = cardId;
      this.enabledMenuItems = EnumSet.noneOf(NoteEditorContract.AdapterView.ContextualMenuItem.class);
   }

   public Annotation getAnnotation() {
      return this.rootAnnotation;
   }

   /**
    * Always null, because setAnnotationReviewSummary discards its argument.
    */
   public AnnotationReviewSummary getAnnotationReviewSummary() {
      return null;
   }

   public AnnotationType getAnnotationType() {
      return this.rootAnnotation.getType();
   }

   public String getAuthorName() {
      return this.authorName;
   }

   /**
    * Read from the root annotation on each call, so a color change on the annotation shows up
    * here, while setColor has no effect.
    */
   public int getColor() {
      return this.rootAnnotation.getColor();
   }

   public String getContentText() {
      return this.text;
   }

   public String getCreationDateText() {
      // Formats the current time on every call, so the shown time moves forward on each render.
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
   }

   public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
      // Returns a copy so callers cannot change the card's set; copying an EnumSet works even when
      // it is empty.
      return EnumSet.copyOf(this.enabledMenuItems);
   }

   public String getIconName() {
      return this.iconName;
   }

   public long getId() {
      return this.cardId;
   }

   public String getSubject() {
      return null;
   }

   public boolean isAddNewReplyPlaceholder() {
      return false;
   }

   public boolean isContentEditingTextAreaEnabled() {
      return true;
   }

   public boolean isReviewStatusBoxExpanded() {
      return false;
   }

   /**
    * Returns true here, whereas the card for an existing comment returns false.
    */
   public boolean prefersExplicitInteractionForCommentCreation() {
      return true;
   }

   public void setAnnotationReviewSummary(AnnotationReviewSummary summary) {
   }

   public void setColor(int color) {
   }

   public void setContentText(String text) {
      this.text = text;
   }

   public void setEnabledContextualMenuItems(Set<? extends NoteEditorContract.AdapterView.ContextualMenuItem> items) {
      // Clearing first makes the result exactly the given items, with duplicates collapsed; a null
      // set throws NullPointerException from addAll after the old items are already cleared.
      this.enabledMenuItems.clear();
      this.enabledMenuItems.addAll(items);
   }

   public void setIconName(String iconName) {
   }

   public void setReviewStatusBoxExpanded(boolean expanded) {
   }

   /**
    * Always false, so this card never flags its typed text as needing a save through this check.
    */
   public boolean shouldBeSaved() {
      return false;
   }

   public boolean shouldReceiveContentChanges() {
      return true;
   }
}
